package com.dalrarix.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * The playback-speed slider: one step for each of [speedValues], each labelled ("1.0x") under its
 * tick. The progress is the index of the speed.
 */
class SpeedSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle,
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    companion object {
        private val SPEEDS = listOf(0.5f, 0.75f, 0.8f, 0.9f, 1.0f, 1.25f, 1.5f, 1.75f, 2.0f)

        /** The speeds offered, slowest first; 1.0 is at index 4. */
        fun speedValues(): List<Float> = SPEEDS
    }

    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 11 * resources.displayMetrics.scaledDensity
        color = 0xFF888888.toInt()
    }

    init {
        max = SPEEDS.size - 1
        val extra = (labelPaint.textSize * 1.6f).toInt()
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + extra)
    }

    /** Light labels on the dark sheet, grey ones on the light sheet. */
    fun setForceDark(dark: Boolean) {
        labelPaint.color = if (dark) 0xFFD0D5DD.toInt() else 0xFF888888.toInt()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val track = (width - paddingLeft - paddingRight).toFloat()
        val y = height - labelPaint.descent()
        SPEEDS.forEachIndexed { index, speed ->
            val x = left + track * index / (SPEEDS.size - 1)
            labelPaint.isFakeBoldText = index == progress
            canvas.drawText("${speed}x", x, y, labelPaint)
        }
    }
}
