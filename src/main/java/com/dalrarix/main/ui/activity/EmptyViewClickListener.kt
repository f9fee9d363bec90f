/*
 * Singleton click handler whose invoke forwards to onViewClick, which does nothing.
 */
package com.dalrarix.main.ui.activity

import android.view.View

// 空点击监听器
internal object EmptyViewClickListener : (View) -> Unit {
    fun onViewClick(it: View) {
        // 空实现
    }

    override fun invoke(it: View) = onViewClick(it)
}
