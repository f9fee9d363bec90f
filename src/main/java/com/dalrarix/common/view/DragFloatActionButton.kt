/*
 * ImageView that follows a finger vertically, and horizontally too when snapToEdge is set, keeping
 * its position inside the parent between a top offset and 50dp above the bottom. ACTION_DOWN
 * records the raw touch point, the starting position and the parent size, and ACTION_MOVE and
 * ACTION_UP then use them. On release away from an edge, the button slides to the nearer side when
 * snapToEdge is set. Clicks come from ACTION_UP when no move was seen, or from the gesture
 * detector's confirmed single tap.
 */
package com.dalrarix.common.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.dalrarix.framework.utils.DimenUtils
import theme.ThemeManager

/**
 * 自定义可拖动 FloatActionButton
 * */
@SuppressLint("AppCompatCustomView")
class DragFloatActionButton @JvmOverloads constructor(context: Context, attrs: android.util.AttributeSet? = null) : ImageView(context, attrs) {
    private var parentMaxY: Int = 0
    private var parentMaxX: Int = 0

    private var touchDownRawX: Float = 0f
    private var touchDownRawY: Float = 0f
    private var startX: Float = 0f
    private var startY: Float = 0f

    /**
     * Set to false on each ACTION_DOWN and to true on any ACTION_MOVE, so it tells whether the
     * current gesture has moved at all.
     */
    var isDragging: Boolean = false
    var snapToEdge: Boolean = true

    private val gestureDetector = GestureDetector(context, TapGestureListener())

    /**
     * True only when no gesture has moved and x is exactly 0 or exactly parentMaxX - width.
     */
    fun isAtEdge(): Boolean =
        !isDragging && (this.x == 0f || this.x == (parentMaxX - this.width).toFloat())


    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // button 按下时，改变button状态为按下状态
                isPressed = true
                isDragging = false
                // Stops parent views from intercepting later events, so a scrolling container
                // cannot take over the drag.
                parent.requestDisallowInterceptTouchEvent(true)
                touchDownRawX = event.rawX
                touchDownRawY = event.rawY
                startX = this.x
                startY = this.y
                if (parent != null) {
                    (parent as ViewGroup).let {
                        parentMaxY = it.height - DimenUtils.dpToPx(50)
                        parentMaxX = it.width
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // With snapToEdge off, dx is forced to 0 and the button moves only vertically.
                val dx = if (snapToEdge) event.rawX - touchDownRawX else 0f
                val dy = event.rawY - touchDownRawY
                isDragging = true
                if (snapToEdge && dx != 0f)
                    // Example: with a parent 1080px wide, a button 150px wide and a start x of
                    // 100, a dx of -300 clamps to 0 and a dx of 2000 clamps to 930.
                    this.x =
                        (startX + dx).coerceAtLeast(0f).coerceAtMost(parentMaxX.toFloat() - width)
                if (dy != 0f) this.y = (startY + dy).coerceAtLeast(ThemeManager.getTopOffset())
                    .coerceAtMost(parentMaxY.toFloat() - height)
            }

            MotionEvent.ACTION_UP -> {
                if (!isAtEdge()) {
                    // button弹起来时，改变button状态为非按下状态
                    isPressed = false
                    // 按钮松手实现动画自动靠近边缘
                    if (snapToEdge) {
                        // The touch position in parent coordinates is compared against half the
                        // parent width to pick the side to slide to.
                        if (event.x + this.x >= (parentMaxX / 2)) {
                            // 移动到右边
                            animate()
                                .setInterpolator(DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(parentMaxX - width - this.x)
                                .start()
                        } else {
                            // 移动到左边
                            val fab = ObjectAnimator.ofFloat(this, "x", x, 0f)
                            fab.run {
                                interpolator = DecelerateInterpolator()
                                duration = 500
                                start()
                            }
                        }
                    }
                }
                // A gesture with no ACTION_MOVE counts as a click here.
                if (!isDragging) performClick()
            }

            else -> {
            }
        }
        // Consumes the event unless the button rests at an edge, in which case ImageView's own
        // handling decides.
        return !isAtEdge() || super.onTouchEvent(event)
    }

    override fun performClick(): Boolean {
        super.performClick()
        return true
    }

    private inner class TapGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * This fires only for a tap that stayed within the touch slop with no second tap
         * following. When small moves had set isDragging, ACTION_UP skipped the click, so the
         * click is made here instead.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            // 执行点击事件
            if (isDragging) performClick()
            return true
        }
    }
}
