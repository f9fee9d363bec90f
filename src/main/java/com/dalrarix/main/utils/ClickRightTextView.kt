/*
 * A text view that treats a finger lifted over its right-hand drawable as a click of its own and
 * reports it to the listener set with `setOnClickRightListener`. Every other touch is handled as a
 * normal text view touch.
 */
package com.dalrarix.main.utils

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose right compound drawable (the expand arrow) is a button of its own. */
class ClickRightTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnClickRightListener {
        fun onClickRight()
    }

    private var onClickRightListener: OnClickRightListener? = null

    fun setOnClickRightListener(listener: OnClickRightListener?) {
        onClickRightListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Index 2 of `compoundDrawables` is the right drawable, in the order left, top, right,
        // bottom.
        val right = compoundDrawables[2]
        // Only the lift is checked. The hit area is the drawable's width just inside the right
        // padding: width 300, padding 10 and a 24 px drawable give x ≥ 266.
        if (right != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingRight - right.bounds.width()
        ) {
            onClickRightListener?.onClickRight()
            // The touch is consumed even when no listener is set.
            return true
        }
        return super.onTouchEvent(event)
    }
}
