/*
 * Click handler function object that ignores the clicked view and does nothing.
 */
package com.dalrarix.main.ui.activity

import android.view.View

object NoOpClickListener : (View) -> Unit {
    override operator fun invoke(view: View) {
        // No-op click listener
    }
}
