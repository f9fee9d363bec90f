package com.dalrarix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * Thin bar across the top of a web page showing its load progress (0..100), drawn with a
 * start-to-end colour gradient. It shows itself on start and hides once the page has loaded.
 */
class WebProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var startColor = 0xFF3D7BFF.toInt()
    private var endColor = startColor
    private var progress = 0

    fun setColor(startColor: Int, endColor: Int) {
        this.startColor = startColor
        this.endColor = endColor
        paint.shader = null
        invalidate()
    }

    fun setColors(startColor: Int, endColor: Int) = setColor(startColor, endColor)

    /** Shows the bar from zero, for a page that starts loading. */
    fun start() {
        progress = 0
        show()
    }

    fun show() {
        visibility = VISIBLE
        invalidate()
    }

    fun hide() {
        visibility = GONE
    }

    fun setWebProgress(newProgress: Int) {
        progress = newProgress.coerceIn(0, 100)
        if (progress >= 100) hide() else if (visibility != VISIBLE) show()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        paint.shader = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (paint.shader == null && width > 0) {
            paint.shader = LinearGradient(0f, 0f, width.toFloat(), 0f, startColor, endColor, Shader.TileMode.CLAMP)
        }
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
