/*
 * Draws a text range as a tag: getSize reserves the width, and draw paints the box centred on the
 * line, then the text centred in it.
 */
package com.dalrarix.common.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

/** How a [RoundBackgroundSpan] draws its box. */
enum class BackgroundStyle {
    FILL,
    BORDER_ONLY,
    FILL_AND_BORDER,
}

/**
 * A tag drawn inside a rounded box: [bgColor] fill (or a [borderColor] outline, per [style]),
 * [textColor] text of [textSize] px, [radius] corners, [paddingH] inside left and right, and
 * [marginH] before the box.
 */
class RoundBackgroundSpan(
    private val bgColor: Int,
    private val textColor: Int,
    private val radius: Int,
    private val paddingH: Int,
    private val marginH: Int,
    private val textSize: Int,
    private val style: BackgroundStyle = BackgroundStyle.FILL,
    private val borderColor: Int = bgColor,
    private val borderWidth: Float = 1f,
) : ReplacementSpan() {

    /**
     * Works on a copy, so the size and colour never touch the paint shared with the surrounding
     * text; getSize and draw measure alike.
     */
    private fun textPaint(paint: Paint) = Paint(paint).apply {
        textSize = this@RoundBackgroundSpan.textSize.toFloat()
        color = textColor
        isAntiAlias = true
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val width = textPaint(paint).measureText(text ?: "", start, end)
        // E.g. text 40 px, paddingH 8, marginH 4 gives 60. fm is left unchanged, so the line
        // height follows the surrounding text.
        return (width + paddingH * 2 + marginH).toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val tp = textPaint(paint)
        val width = tp.measureText(text ?: "", start, end)
        val font = tp.fontMetrics
        val lineCenter = (top + bottom) / 2f
        // Vertical padding is paddingH / 4 on each side.
        val boxHeight = font.descent - font.ascent + paddingH / 2f
        val rect = RectF(x + marginH, lineCenter - boxHeight / 2, x + marginH + width + paddingH * 2, lineCenter + boxHeight / 2)
        val box = Paint().apply { isAntiAlias = true }
        if (style != BackgroundStyle.BORDER_ONLY) {
            box.style = Paint.Style.FILL
            box.color = bgColor
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), box)
        }
        if (style != BackgroundStyle.FILL) {
            box.style = Paint.Style.STROKE
            box.strokeWidth = borderWidth
            box.color = borderColor
            // Insets by half the stroke so the outline stays inside the box instead of half
            // spilling outside it.
            rect.inset(borderWidth / 2, borderWidth / 2)
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), box)
        }
        // Places the text's vertical middle on the line centre, matching the box.
        val baseline = lineCenter - (font.ascent + font.descent) / 2
        canvas.drawText(text ?: "", start, end, x + marginH + paddingH, baseline, tp)
    }
}
