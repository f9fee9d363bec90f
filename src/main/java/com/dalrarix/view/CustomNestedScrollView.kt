/*
 * Remembers the nested-scrolling child that last reported a fling to this view and, on the next
 * touch down, stops that child's fling before normal interception runs, so a new touch halts
 * momentum scrolling still going on inside the child.
 */
package com.dalrarix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.view.NestedScrollingChild2
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

class CustomNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    NestedScrollView(context, attrs, defStyleAttr) {

    private var nestedScrollChild: NestedScrollingChild2? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // TYPE_NON_TOUCH ends only the fling phase; clearing the reference afterwards means
            // each recorded child is stopped at most once.
            nestedScrollChild?.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
            nestedScrollChild = null
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onNestedFling(
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        if (target is NestedScrollingChild2) {
            nestedScrollChild = target
        }
        return super.onNestedFling(target, velocityX, velocityY, consumed)
    }
}
