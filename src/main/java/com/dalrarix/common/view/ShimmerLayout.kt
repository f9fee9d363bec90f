package com.dalrarix.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A loading placeholder: its children (grey bars) with a light band sweeping across them, left to
 * right, while the layout is shown. [stopShimmer] freezes it; showing it again restarts it.
 */
open class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) }
    private val shaderMatrix = Matrix()
    private var progress = 0f
    private var animator: ValueAnimator? = null

    /** Sweep length in ms. */
    var duration = 1200L

    init {
        setWillNotDraw(false)
    }

    val isShimmerStarted: Boolean get() = animator?.isRunning == true

    fun startShimmer() {
        if (isShimmerStarted || width == 0) {
            // Waits for a layout that gives it a width (re-posting at once spins the main thread while it stays 0).
            if (width == 0) addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, l: Int, t: Int, r: Int, b: Int, ol: Int, ot: Int, orr: Int, ob: Int) { v.removeOnLayoutChangeListener(this); if (isShown) startShimmer() }
            })
            return
        }
        paint.shader = LinearGradient(0f, 0f, width / 2f, 0f,
            intArrayOf(0x00FFFFFF, 0x88FFFFFF.toInt(), 0x00FFFFFF), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@ShimmerLayout.duration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopShimmer() {
        animator?.cancel()
        animator = null
        invalidate()
    }

    fun stop() = stopShimmer()

    override fun dispatchDraw(canvas: Canvas) {
        if (animator == null || paint.shader == null) {
            super.dispatchDraw(canvas)
            return
        }
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        val dx = -width / 2f + progress * (width * 1.5f)
        shaderMatrix.setTranslate(dx, 0f)
        paint.shader.setLocalMatrix(shaderMatrix)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(save)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == VISIBLE && isShown) startShimmer() else if (visibility != VISIBLE) stopShimmer()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isShown) startShimmer()
    }

    override fun onDetachedFromWindow() {
        stopShimmer()
        super.onDetachedFromWindow()
    }
}

/** The shine over a thumbnail or a thinking step while it loads: the same sweep. */
class ShineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ShimmerLayout(context, attrs, defStyleAttr)
