/*
 * Keeps vertical drags inside this scroll view while it has content to scroll. On a down event
 * while intercepting, and on down or move while handling touches, it asks the parent not to
 * intercept. It releases the parent whenever it cannot scroll either way.
 */
package com.dalrarix.common.view

import android.content.Context
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

/**
 * 自定义嵌套滚动视图，继承自支持NestedScroll的NestedScrollView。
 */
class InnerNestedScrollView(context: Context) : NestedScrollView(context, null) {

    /**
     * 重写onInterceptTouchEvent方法，按下时若自身可纵向滚动则禁止父View拦截触摸事件。
     *
     * @param ev 触摸事件对象
     * @return 如果应拦截触摸事件，则返回true；否则返回false。
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // This is true if scrolling up (-1) or down (1) is possible.
            val canScrollDown = canScrollVertically(-1) || canScrollVertically(1)
            parent.requestDisallowInterceptTouchEvent(canScrollDown)
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 重写onTouchEvent方法，根据子View是否可以滚动来决定是否允许父View拦截触摸事件的处理。
     *
     * @param ev 触摸事件对象
     * @return 如果视图已消耗触摸事件，则返回true；否则返回false。
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val canScrollDown = canScrollVertically(-1) || canScrollVertically(1)

        if (!canScrollDown) {
            // The content fits, so the parent may take the gesture.
            parent.requestDisallowInterceptTouchEvent(false)
        } else {
            // 可滚动时，按下或移动过程中禁止父View拦截触摸事件
            if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_MOVE) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }

        return super.onTouchEvent(ev)
    }
}
