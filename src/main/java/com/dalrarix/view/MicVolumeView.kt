package com.dalrarix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Microphone button that shows the current input volume as a translucent ring around its icon.
 * A level of 0 draws no ring; 1 fills the space up to the view's edge.
 */
class MicVolumeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x333D7BFF }
    private var level = 0f

    /** [volumeLevel] is clamped to 0..1. */
    fun setVolumeLevel(volumeLevel: Float) {
        level = volumeLevel.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (level > 0f) {
            val max = minOf(width, height) / 2f
            val inner = max * 0.6f
            canvas.drawCircle(width / 2f, height / 2f, inner + (max - inner) * level, ringPaint)
        }
        super.onDraw(canvas)
    }
}
