package com.dalrarix.main.ui.activity

import android.view.View

/**
 * A single shared click handler that ignores the view it receives.
 */
object ViewClickNoOp : (View) -> Unit { override fun invoke(view: View) {} }
