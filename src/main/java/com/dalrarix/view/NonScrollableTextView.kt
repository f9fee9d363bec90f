/*
 * Text view whose scroll position stays fixed; View.scrollBy goes through scrollTo, so calls to it
 * are ignored as well.
 */
package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class NonScrollableTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    override fun scrollTo(x: Int, y: Int) {
        // 空实现，屏蔽滚动功能
    }
}
