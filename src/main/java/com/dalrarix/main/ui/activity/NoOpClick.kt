/*
 * Click listener that receives the view and does nothing with it.
 */
package com.dalrarix.main.ui.activity

import android.view.View

// 无操作点击监听器
internal object NoOpClick: (View) -> Unit {
    override fun invoke(view: View) {
    }
}
