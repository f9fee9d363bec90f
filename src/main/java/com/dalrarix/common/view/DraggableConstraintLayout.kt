/*
 * Moves the view by changing its own x and y inside the parent. A down records the raw finger
 * position and the view's start position. Children keep their touches until the finger passes the
 * touch slop; then the layout takes the stream, moves by the raw delta clamped to the parent, and
 * on release snaps sideways or counts the touch as a click.
 */
package com.dalrarix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * A floating entry (mind map, deep thinking, knowledge map…) the user can drag within its parent,
 * kept [topOffset] below the top bar and [bottomOffset] above the bottom bar. Horizontal dragging
 * can be switched off; on release it snaps to the nearer side. A touch that doesn't move is a click.
 */
class DraggableConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Distance in px the finger must move before the touch counts as a drag rather than a tap.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var topOffset = 0f
    private var bottomOffset = 0f
    private var horizontalDrag = true
    /**
     * Raw screen coordinates are used because the view moves under the finger, which would shift
     * any view-local coordinates.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * Set by moved() once past the slop, and cleared on up, cancel or the next down.
     */
    private var dragging = false

    fun setTopOffset(offset: Float) {
        topOffset = offset
    }

    fun setTopOffset(offset: Int) = setTopOffset(offset.toFloat())

    fun setBottomOffset(offset: Float) {
        bottomOffset = offset
    }

    fun setBottomOffset(offset: Int) = setBottomOffset(offset.toFloat())

    fun setEnableHorizontalDrag(enable: Boolean) {
        horizontalDrag = enable
    }

    /**
     * Returning true on the first move past the slop takes the rest of the gesture away from a
     * child, so tapping a child still works but dragging it moves the whole layout.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> begin(ev)
            MotionEvent.ACTION_MOVE -> if (moved(ev)) return true
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                begin(event)
                return true
            }
            // Once dragging is true, the slop test is skipped and every move repositions the view.
            MotionEvent.ACTION_MOVE -> if (dragging || moved(event)) {
                moveTo(event)
                return true
            }
            MotionEvent.ACTION_UP -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (dragging) {
                    dragging = false
                    snap()
                } else {
                    // A gesture that never passed the slop is delivered as a click.
                    performClick()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun performClick(): Boolean = super.performClick()

    private fun begin(ev: MotionEvent) {
        downRawX = ev.rawX
        downRawY = ev.rawY
        startX = x
        startY = y
        dragging = false
    }

    private fun moved(ev: MotionEvent): Boolean {
        // With horizontal drag off, sideways motion never counts toward the slop, so only vertical
        // movement starts a drag.
        val dx = if (horizontalDrag) abs(ev.rawX - downRawX) else 0f
        val dy = abs(ev.rawY - downRawY)
        if (dx > touchSlop || dy > touchSlop) {
            dragging = true
            // Keeps a scrolling parent from stealing the drag; this is released on up or cancel.
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return dragging
    }

    private fun moveTo(ev: MotionEvent) {
        val p = parent as? ViewGroup ?: return
        if (horizontalDrag) {
            // If the view is wider than the parent, the upper bound is 0, so x is pinned at 0.
            x = (startX + ev.rawX - downRawX).coerceIn(0f, (p.width - width).toFloat().coerceAtLeast(0f))
        }
        // E.g. parent 1000 tall, view 100, bottomOffset 50, topOffset 80 gives y in 80..850;
        // coerceAtLeast keeps the range valid when the parent is too short, pinning y at
        // topOffset.
        val maxY = (p.height - height - bottomOffset).coerceAtLeast(topOffset)
        y = (startY + ev.rawY - downRawY).coerceIn(topOffset, maxY)
    }

    private fun snap() {
        if (!horizontalDrag) return
        val p = parent as? ViewGroup ?: return
        // Compares the view's centre with the parent's, e.g. parent 1080, view 200: at x 300 the
        // centre is 400, below 540, so it snaps to 0; at x 500 the centre is 600, so it snaps to
        // 880.
        val target = if (x + width / 2f < p.width / 2f) 0f else (p.width - width).toFloat()
        animate().x(target).setDuration(200).start()
    }
}
