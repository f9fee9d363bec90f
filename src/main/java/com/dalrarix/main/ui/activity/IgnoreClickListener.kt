/*
 * A singleton View callback that does nothing, for use where a handler is required.
 */
package com.dalrarix.main.ui.activity

import android.view.View

/**
 * 空实现的 View 回调。
 */
internal object IgnoreClickListener : (View) -> Unit {
    override fun invoke(view: View) {}
}
