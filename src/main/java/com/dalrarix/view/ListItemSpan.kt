package com.dalrarix.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

/**
 * Put by ListItemTagHandler where an `<li>` opens; [level] is how many list items were open there
 * (1 for a top-level item). The paragraph is indented by its level and its first line gets a bullet.
 */
class ListItemSpan(val level: Int) : LeadingMarginSpan {

    override fun getLeadingMargin(first: Boolean): Int = level * INDENT

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout?
    ) {
        if (!first || (text as? Spanned)?.getSpanStart(this) != start) return
        c.drawText("•", (x + dir * (level - 1) * INDENT).toFloat(), baseline.toFloat(), p)
    }

    private companion object {
        const val INDENT = 40
    }
}
