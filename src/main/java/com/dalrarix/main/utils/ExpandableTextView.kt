/*
 * A ConstraintLayout that inflates a layout with a text view and a toggle text view, reads the
 * text, color, size, line limit, initial expanded flag and two icons from XML attributes, and
 * shows the text. Tapping the right side of the toggle calls setExpand with the flag inverted.
 * setExpand swaps the toggle's end icon between the expanded and collapsed drawables and writes
 * the stored text again. setText keeps the current flag while it replaces the text.
 */
package com.dalrarix.main.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.dalrarix.R

class ExpandableTextView : ConstraintLayout {

    private val firstTextView: TextView

    /**
     * Holds the state icon at its right edge, and its right-side click listener flips the expanded
     * state.
     */
    private val toggleView: ClickRightTextView
    /**
     * Read by setText so that new text keeps the current state, and inverted by the toggle
     * listener.
     */
    private var expanded: Boolean
    private var collapsedDrawable: Drawable?

    private var expandedDrawable: Drawable?

    var expandLabel: String = ""
        set(value) {
            field = value
        }

    var collapseLabel: String = ""
        set(value) {
            field = value
        }

    var expandState: Int = 0

    /**
     * 最大行数，最小为1.
     */
    var maxLines: Int

    private var text: String

    constructor(context: Context) : this(context, null)

    /**
     * The order matters because the children must be found before the color, size and text setters
     * touch them, and the drawables need bounds before setExpand passes them to
     * setCompoundDrawables.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        maxLines = 3
        text = ""
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.view_expand_text, this)
        firstTextView = view.findViewById<TextView>(R.id.tv_first)!!
        toggleView = view.findViewById<ClickRightTextView>(R.id.tv_second)!!

        val attributes = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        text = attributes.getString(R.styleable.ExpandableTextView_android_text) ?: ""
        val textColor =
            attributes.getColor(
                R.styleable.ExpandableTextView_android_textColor,
                ContextCompat.getColor(context, R.color.gray31)
            )
        setTextColor(textColor)
        // The default is 16sp in pixels, so a scaled density of 2.0 gives 32 px; setTextSize
        // applies it as pixels, so it is not scaled a second time.
        val textSize =
            attributes.getDimension(
                R.styleable.ExpandableTextView_android_textSize,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    16f,
                    context.resources.displayMetrics
                )
            )
        setTextSize(textSize)
        // The attribute default of 2 replaces the 3 set above, and 0 or negative values are
        // clamped to 1.
        maxLines = attributes.getInteger(R.styleable.ExpandableTextView_android_maxLines, 2)
        if (maxLines < 1) {
            maxLines = 1
        }
        expanded = attributes.getBoolean(R.styleable.ExpandableTextView_expanded, false)
        collapsedDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_collapsedDrawable)
        expandedDrawable = attributes.getDrawable(R.styleable.ExpandableTextView_expandedDrawable)
        if (collapsedDrawable == null) collapsedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_nr_show)
        // setCompoundDrawables draws only within explicit bounds, so each icon gets its intrinsic
        // size.
        collapsedDrawable?.setBounds(
            0,
            0,
            collapsedDrawable!!.intrinsicWidth,
            collapsedDrawable!!.intrinsicHeight
        )
        if (expandedDrawable == null) expandedDrawable = ContextCompat.getDrawable(context, R.mipmap.ic_nr_close)
        expandedDrawable?.setBounds(
            0,
            0,
            expandedDrawable!!.intrinsicWidth,
            expandedDrawable!!.intrinsicHeight
        )
        // Shows the initial text and the icon that matches the attribute's starting state.
        setText(text)
        toggleView.setOnClickRightListener(object : ClickRightTextView.OnClickRightListener {
            override fun onClickRight() {
                setExpand(!expanded)
            }
        })
        attributes.recycle()
    }

    /**
     * The icon follows the requested state even when that state is already current.
     */
    private fun setExpand(isExpanded: Boolean) {
        toggleView.setCompoundDrawables(
            null, null, if (isExpanded) expandedDrawable else collapsedDrawable, null
        )
        if (expanded != isExpanded) {
            // 如果状态和当前不一致，先赋值
            expanded = isExpanded
        }
        firstTextView.text = text
        firstTextView.post {
        }
    }

    fun setText(text: String) {
        val expand = expanded
        this.text = text
        setExpand(expand)

    }

    private fun setTextColor(color: Int) {
        firstTextView.setTextColor(color)
        toggleView.setTextColor(color)
    }

    private fun setTextSize(size: Float) {
        // The size arrives in pixels from the constructor, so it is applied without conversion.
        firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        toggleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
