/*
 * A ViewPager whose paging by touch can be turned off through scrollable; when it is off, touches
 * are neither intercepted nor consumed and pass on to other views. An IllegalArgumentException
 * thrown by ViewPager's touch handling is caught and treated as not handled.
 */
package com.dalrarix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 支持通过外部控制的 ViewPager 的滑动效果
 */
class ControlledViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    var scrollable = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollable) {
            // 如果可以滚动，正常传递给父类处理
            try {
                super.onInterceptTouchEvent(ev)
            } catch (_: IllegalArgumentException) {
                // 处理触摸事件时的异常忽略即可
                false
            }
        } else {
            // 不拦截任何触摸事件，让事件继续传递给后续视图
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // 如果不可滚动，直接返回false，不消费事件
        return if (scrollable) {
            try {
                super.onTouchEvent(ev)
            } catch (_: IllegalArgumentException) {
                false
            }
        } else {
            false
        }
    }
}
