/*
 * An edit text that shows a clear icon at its right edge only while it has focus and holds text,
 * and empties the field when a tap is released over that icon. The init block takes the icon from
 * the right compound drawable set in XML, or a fallback resource, sizes it, hides it and registers
 * the view as its own focus and text listener. onFocusChange and onTextChanged then show or hide
 * the icon through setClearIconVisible.
 */
package com.dalrarix.framework.weights

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import res.Drawables

class ClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle), View.OnFocusChangeListener, TextWatcher {

    private var clearIcon: Drawable? = null
    private var focused = false

    init {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the right drawable.
        clearIcon = compoundDrawables[2]
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, Drawables.clearIcon)
        }
        // setCompoundDrawables draws a drawable within the bounds it already has, so the icon
        // needs bounds set to its intrinsic size or it would draw with empty bounds.
        clearIcon?.setBounds(0, 0, clearIcon?.intrinsicWidth ?: 0, clearIcon?.intrinsicHeight ?: 0)
        // 默认隐藏清楚按钮
        setClearIconVisible(false)
        setOnFocusChangeListener(this)
        addTextChangedListener(this)
    }

    override fun onFocusChange(v: View, hasfocus: Boolean) {
        this.focused = hasfocus
        if (hasfocus) {
            setClearIconVisible(text!!.isNotEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
        if (focused) {
            // Fetches and sizes the icon again if it is still null, so a later show has something
            // to draw.
            clearIcon = clearIcon ?: ContextCompat.getDrawable(context, Drawables.clearIcon)
            clearIcon?.setBounds(0, 0, clearIcon?.intrinsicWidth ?: 0, clearIcon?.intrinsicHeight ?: 0)
            setClearIconVisible(text.isNotEmpty())
        }
    }

    override fun afterTextChanged(s: Editable) {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A tap released on the right drawable clears the text
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null) {
            // The icon's zone runs from width minus totalPaddingRight to width minus paddingRight;
            // for width 500, paddingRight 20, a 40 px icon and 10 px drawable padding, taps with x
            // between 430 and 480 clear.
            if (event.x > width - totalPaddingRight && event.x < width - paddingRight) {
                // Setting empty text runs onTextChanged, which hides the icon while focused.
                this.setText("")
            }
        }

        // Still passed to super so cursor placement and other normal touch handling go on.
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right one.
     */
    fun setClearIconVisible(visible: Boolean) {
        val rightDrawable = if (visible) clearIcon else null
        setCompoundDrawables(
            compoundDrawables[0], compoundDrawables[1], rightDrawable, compoundDrawables[3]
        )
    }
}
