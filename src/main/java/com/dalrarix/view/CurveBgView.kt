/*
 * Draws a filled panel whose top edge is straight, or after showCurve a quadratic arc rising above
 * its corners. The path is rebuilt on every draw from the current size and the curved flag.
 */
package com.dalrarix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** The press-to-talk panel's background: flat until showCurve, then its top edge bulges up in an arc. */
class CurveBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFF2F4F7.toInt() }
    private val path = Path()
    private var curved = false

    fun showCurve() {
        curved = true
        visibility = VISIBLE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        val edge = if (curved) h * 0.25f else 0f
        path.reset()
        path.moveTo(0f, edge)
        // With h = 200 the edge is 50, so both corners sit at y = 50 and the control point sits at
        // y = -50. The curve's midpoint is then 0.25·50 + 0.5·(-50) + 0.25·50 = 0, so the peak
        // just touches the top. When flat, all three points lie at y = 0.
        path.quadTo(w / 2, -edge, w, edge)
        path.lineTo(w, h)
        path.lineTo(0f, h)
        path.close()
        canvas.drawPath(path, paint)
    }
}
