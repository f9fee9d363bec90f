/*
 * Scroll view whose own touch handler consumes nothing, so drags on it do not scroll it, while
 * code and nested children can still scroll it.
 */
package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class NoTouchNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr){
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
