package com.dalrarix.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout

/**
 * Row of single-character cells for a verification code. Typing fills the cells left to right and
 * moves the focus on; backspace in an empty cell steps back. The listener gets the whole code
 * after every change.
 */
class VerifyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    cellCount: Int = 4
) : LinearLayout(context, attrs) {

    private val cells = List(cellCount) { createCell() }
    private var afterTextChanged: ((String) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        cells.forEachIndexed { index, cell ->
            addView(cell, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            cell.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (!s.isNullOrEmpty() && index < cells.size - 1) cells[index + 1].requestFocus()
                    afterTextChanged?.invoke(getContent())
                }
            })
            cell.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN &&
                    cell.text.isNullOrEmpty() && index > 0
                ) {
                    cells[index - 1].apply { text = null; requestFocus() }
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun createCell() = EditText(context).apply {
        gravity = Gravity.CENTER
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(1))
        isSingleLine = true
    }

    fun setAfterTextChanged(listener: (String) -> Unit) {
        afterTextChanged = listener
    }

    /** The code typed so far, the cells' characters in order. */
    fun getContent(): String = cells.joinToString("") { it.text?.toString().orEmpty() }
}
