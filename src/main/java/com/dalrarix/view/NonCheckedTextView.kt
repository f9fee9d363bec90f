/*
 * Checked text view built from code alone, with no attributes or style, whose content cannot
 * scroll.
 */
package com.dalrarix.view

import android.content.Context
import androidx.appcompat.widget.AppCompatCheckedTextView

class NonCheckedTextView(context: Context) : AppCompatCheckedTextView(context, null, 0) {
    override fun scrollTo(x: Int, y: Int) {
        // 空实现，屏蔽滚动功能
    }
}
