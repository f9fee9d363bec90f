package com.dalrarix.view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/** A title TextView whose icon (its start or end compound drawable) is sized and swapped from code. */
class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /** The icon the layout gave, used again whenever setIcon is called without one. */
    private val defaultIcon: Drawable? = compoundDrawablesRelative.let { it[2] ?: it[0] }

    /**
     * Shows [drawable] (or the layout's icon when null) [width] x [height] px at the end when
     * [isRight], else at the start; the other side is cleared. Without any icon nothing changes.
     */
    fun setIcon(isRight: Boolean, width: Int, height: Int, drawable: Drawable? = null) {
        val icon = (drawable ?: defaultIcon)?.mutate() ?: return
        icon.setBounds(0, 0, width, height)
        spin?.cancel(); spin = null
        if (isRight) setCompoundDrawablesRelative(null, null, icon, null)
        else setCompoundDrawablesRelative(icon, null, null, null)
    }

    private var spin: ObjectAnimator? = null
    private var onIconClick: (() -> Unit)? = null

    /** Runs [listener] when a tap ends on the icon (the start or end drawable). */
    fun setOnIconClickListener(listener: () -> Unit) { onIconClick = listener }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val d = compoundDrawablesRelative
        val onIcon = d[2] != null && event.x >= width - totalPaddingEnd || d[0] != null && event.x <= totalPaddingStart
        if (onIconClick != null && onIcon) {
            if (event.action == MotionEvent.ACTION_UP) onIconClick?.invoke()
            return true
        }
        return super.onTouchEvent(event)
    }

    /** Turns the icon round and round (work in progress) until the next setIcon. */
    fun startSpin() {
        val d = compoundDrawablesRelative
        val icon = d[2] ?: d[0] ?: return
        val rotate = RotateDrawable().apply {
            drawable = icon; fromDegrees = 0f; toDegrees = 360f; bounds = icon.bounds
        }
        if (d[2] != null) setCompoundDrawablesRelative(null, null, rotate, null)
        else setCompoundDrawablesRelative(rotate, null, null, null)
        spin?.cancel()
        spin = ObjectAnimator.ofInt(rotate, "level", 0, 10000).apply {
            duration = 1000; repeatCount = ObjectAnimator.INFINITE; start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        spin?.takeIf { !it.isStarted }?.start()
    }

    override fun onDetachedFromWindow() {
        spin?.cancel()
        super.onDetachedFromWindow()
    }

    /** A recycled row may carry a fixed height from before: go back to wrapping the text. */
    fun resetLayoutHeight() {
        layoutParams?.let { it.height = ViewGroup.LayoutParams.WRAP_CONTENT; layoutParams = it }
    }
}
