/*
 * A click handler that ignores the view and does nothing.
 */
package com.dalrarix.main.ui.activity

import android.view.View

object ViewClickHandler : Function1<View, Unit> {
    override fun invoke(view: View) {}
}
