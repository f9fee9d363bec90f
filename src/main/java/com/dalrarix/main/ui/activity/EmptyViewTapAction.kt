/*
 * View tap handler with an empty body, so taps have no effect.
 */
package com.dalrarix.main.ui.activity

import android.view.View

internal object EmptyViewTapAction : (View) -> Unit {
    override fun invoke(view: View) {
        // No action
    }
}
