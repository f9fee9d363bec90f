package com.dalrarix.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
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
        if (isRight) setCompoundDrawablesRelative(null, null, icon, null)
        else setCompoundDrawablesRelative(icon, null, null, null)
    }
}
