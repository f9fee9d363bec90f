package com.dalrarix.main.ui.activity

import android.view.View

/**
 * Click handler that ignores its view; one shared instance serves every caller.
 */
internal object ViewClickNoOp : (View) -> Unit {
    override fun invoke(view: View) {}
}
