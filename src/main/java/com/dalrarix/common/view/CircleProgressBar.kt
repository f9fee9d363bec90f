/*
 * Draws a circular progress ring: a full background circle, a progress arc that starts at the top
 * and runs clockwise, a small dot at the arc's end and the percentage in the centre. Colours and
 * text size come from XML attributes, while both stroke widths are fixed at 4dp. Progress is an
 * integer percentage that onDraw reads each time it draws.
 */
package com.dalrarix.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.dalrarix.common.R
import kotlin.math.cos
import kotlin.math.sin

class CircleProgressBar : View {
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var progress = 0
    private var arcRect = RectF()
    /**
     * A radius of 2dp, converted to pixels; dpToPx uses resources, which are already available
     * while the view is being constructed.
     */
    private val thumbRadius = dpToPx(2)

    constructor(context: Context):this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?):this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {

        val a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar)

        progressPaint.color = a.getColor(R.styleable.CircleProgressBar_progressColor, Color.LTGRAY)
        backgroundPaint.color =
            a.getColor(R.styleable.CircleProgressBar_backgroundColor, Color.DKGRAY)
        thumbPaint.color = a.getColor(R.styleable.CircleProgressBar_thumbColor, Color.WHITE)
        textPaint.color = a.getColor(R.styleable.CircleProgressBar_textColor, Color.WHITE)
        textPaint.textSize =
            a.getDimension(R.styleable.CircleProgressBar_textSize, 40f)

        a.recycle()

        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = dpToPx(4).toFloat()
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = dpToPx(4).toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
        thumbPaint.style = Paint.Style.FILL
    }

    private fun dpToPx(dp: Int): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            resources.displayMetrics
        )
    }

    fun setProgress(progress: Int) {
        // Clamping to 0..100 keeps the sweep within one full turn, and invalidate then schedules a
        // redraw.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun getCirProgress(): Int = progress

    /**
     * Stores the value as given, without the clamp or the invalidate that setProgress applies, so
     * the ring shows it only on the next draw.
     */
    fun setCirProgress(progress: Int) {
        this.progress = progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var centerX = width / 2f
        var centerY = height / 2f
        // The radius comes from the shorter side, and the 8dp inset keeps the 4dp stroke and the
        // thumb inside the view.
        val radius = minOf(width, height) / 2f - dpToPx(8)

        // 绘制背景圆环
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint)

        // 绘制进度圆弧
        arcRect.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius)
        // The sweep is 360 × progress / 100 degrees from -90°; for example, 25 gives a 90° arc
        // ending at three o'clock.
        canvas.drawArc(arcRect, -90f, 360f * progress / 100, false, progressPaint)

        // 计算小圆点的位置
        var angle = (360f * progress / 100 - 90).toDouble()
        // Uses the same end angle as the arc so the dot sits on the arc's tip; at 0 the angle is
        // -90° and the dot is at the top.
        val dotX1 = centerX + radius * cos(Math.toRadians(angle)).toFloat()
        val dotY1 = centerY + radius * sin(Math.toRadians(angle)).toFloat()
        // 绘制小圆点
        canvas.drawCircle(dotX1, dotY1, thumbRadius, thumbPaint)

        // 绘制百分比
        val text = "$progress%"
        val textWidth = textPaint.measureText(text)
        // Shifting the baseline by half of ascent plus descent puts the vertical middle of the
        // text on centerY.
        val textY = centerY - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, centerX - textWidth / 2, textY, textPaint)

    }
}
