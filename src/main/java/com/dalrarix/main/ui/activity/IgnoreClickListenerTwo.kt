/*
 * A second no-op singleton View callback that ignores the view it receives.
 */
package com.dalrarix.main.ui.activity

import android.view.View

/**
 * 空实现的 View 回调。
 */
internal object IgnoreClickListenerTwo : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
