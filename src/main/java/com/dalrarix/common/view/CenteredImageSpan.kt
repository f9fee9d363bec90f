package com.dalrarix.common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * An inline icon centred on the text line instead of sitting on the baseline. The drawable keeps
 * its bounds; without bounds it takes its intrinsic size.
 */
open class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    init {
        if (drawable.bounds.isEmpty) drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val font = paint.fontMetricsInt
            val fontHeight = font.descent - font.ascent
            val center = font.ascent + fontHeight / 2
            fm.ascent = minOf(font.ascent, center - rect.height() / 2)
            fm.descent = maxOf(font.descent, center + rect.height() / 2)
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = drawable
        val font = paint.fontMetricsInt
        val transY = y + (font.descent + font.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}

/** The check mark after a finished chapter's name. */
class CheckSpan(drawable: Drawable) : CenteredImageSpan(drawable)

/** The summary icon in front of a source's summary text. */
class SummarySpan(drawable: Drawable) : CenteredImageSpan(drawable)
