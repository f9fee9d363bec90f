package com.dalrarix.main.editor.controlbar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The editor's formatting toolbar: a horizontal row of tool buttons under the page. */
class ControlBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
    }
}
