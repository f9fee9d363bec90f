/*
 * Lets a MarkdownView keep vertical drags away from a scrolling parent while horizontal drags may
 * go to it. A drag counts as horizontal until some move shows more vertical than horizontal travel
 * from the down point. After that it stays vertical until up or cancel.
 */
package com.dalrarix.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import br.ixdavio.markdownview.MarkdownView
import kotlin.math.abs

/**
 * 嵌套在垂直滚动控件中时，在 onTouchEvent 中根据手指滑动的方向（垂直 or 水平）
 * 判断是否需要由自身处理：
 *
 * 1. 手指按下时，记录初始坐标，并请求父容器不要拦截事件。
 * 2. 移动时，先计算 x、y 方向的位移差值：
 *    - 如果 Y 位移 > X 位移 -> 判定为垂直滑动，设置 disallowIntercept = true，
 *      阻止外层滚动控件拦截事件。
 *    - 否则判定为水平滑动，允许外层控件继续处理。
 * 3. 手指抬起或取消时，恢复 parent 的事件拦截权限。
 */
class VerticalMarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MarkdownView(context, attrs, defStyleAttr) {

    private var downX = 0f
    private var downY = 0f
    private var isVerticalDrag = false

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                isVerticalDrag = false
                // 初始按下时，先阻止父容器拦截事件，待方向确定后再调整
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(event.x - downX)
                val deltaY = abs(event.y - downY)

                // 根据滑动方向判断是否为垂直拖动
                if (!isVerticalDrag) {
                    isVerticalDrag = deltaY > deltaX
                    // 若是垂直滑动，阻止父容器接管事件
                    parent?.requestDisallowInterceptTouchEvent(isVerticalDrag)
                }
                // Every event still goes to MarkdownView's own handling; this code only changes
                // whether the parent may intercept and consumes nothing by itself.
                return super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 恢复父容器拦截权限
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }


}
