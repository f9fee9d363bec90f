/*
 * Keeps an edit text's touch gestures from its parent. The touch listener records the y position
 * on down and asks the parent not to intercept. It asks again on any move whose y differs from
 * that recorded value.
 */
package com.dalrarix.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

@SuppressLint("ClickableViewAccessibility")
class NestedEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatEditText(context, attrs, defStyleAttr) {
    var touchPosition: Float = 0f
    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        setOnTouchListener { _, motionEvent ->
            when (motionEvent?.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchPosition = motionEvent.y
                    this.parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    if (touchPosition != motionEvent.y) {
                        this.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the normal EditText touch handling
            // still runs.
            false
        }
    }
}
