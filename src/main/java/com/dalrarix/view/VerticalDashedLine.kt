/*
 * A view that draws one 1 dp dashed line, with 2 dp dashes and 2 dp gaps, from top to bottom down
 * its horizontal centre. The color comes from ColorIds.dashedLineColor unless the layout sets the
 * verticalDashedLineColor attribute, which then overrides it.
 */
package com.dalrarix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.AttrStyleables
import com.dalrarix.main.ColorIds

class VerticalDashedLine @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var lineColor: Int
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 1.dp.toFloat()
        pathEffect = DashPathEffect(floatArrayOf(2.dp.toFloat(), 2.dp.toFloat()), 0f)
    }

    init {
        lineColor = ResourceUtils2.getColor(ColorIds.dashedLineColor)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, AttrStyleables.verticalDashedLine)
            lineColor = typedArray.getColor(AttrStyleables.verticalDashedLineColor, lineColor)
            // The TypedArray is recycled right after the one read, as obtainStyledAttributes
            // requires of its callers.
            typedArray.recycle()
        }
        linePaint.color = lineColor
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val x = width / 2f
        canvas.drawLine(x, 0f, x, height.toFloat(), linePaint)
    }
}
