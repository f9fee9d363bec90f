package com.dalrarix.common.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes

/**
 * The screens' top bar: a back icon on the left (closes the screen unless given another click), a
 * centred title, and an optional text action on the right (hidden until it has text). A double tap
 * on the bar runs the action set by [setOnDoubleClick] (scroll to top, for one).
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val leftIcon = ImageView(context)
    private val middleText = TextView(context)
    private val rightText = TextView(context)
    private var lastTap = 0L

    init {
        minimumHeight = (44 * density).toInt()
        val iconSize = (44 * density).toInt()
        val pad = (12 * density).toInt()
        leftIcon.setPadding(pad, pad, pad, pad)
        leftIcon.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
        leftIcon.contentDescription = "返回"
        leftIcon.setOnClickListener { findActivity(context)?.onBackPressed() }
        addView(leftIcon, LayoutParams(iconSize, iconSize, Gravity.START or Gravity.CENTER_VERTICAL))

        middleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        middleText.paint.isFakeBoldText = true
        middleText.maxLines = 1
        middleText.ellipsize = android.text.TextUtils.TruncateAt.END
        middleText.setPadding(iconSize, 0, iconSize, 0)
        addView(middleText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        rightText.setPadding(pad, 0, pad, 0)
        rightText.gravity = Gravity.CENTER_VERTICAL
        rightText.visibility = View.GONE
        addView(rightText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END or Gravity.CENTER_VERTICAL))
    }

    fun getLeftIconView(): ImageView = leftIcon

    fun getMiddleTextView(): TextView = middleText

    fun getRightTextView(): TextView = rightText

    fun setMiddleText(text: CharSequence?) {
        middleText.text = text
    }

    fun setMiddleText(@StringRes textId: Int) = setMiddleText(context.getText(textId))

    fun setRightText(text: CharSequence?) {
        rightText.text = text
        rightText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** [action] runs on a second tap within 300 ms of the first. */
    fun setOnDoubleClick(action: () -> Unit) {
        setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastTap < 300) {
                lastTap = 0
                action()
            } else {
                lastTap = now
            }
        }
    }

    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
