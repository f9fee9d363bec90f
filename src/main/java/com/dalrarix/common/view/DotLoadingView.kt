/*
 * Draws three dots in a row around the view's center, each pulsing in radius as a shared animator
 * sweeps from 0 to 1 every second, repeating while the view is attached. Every animation frame
 * invalidates the view, and onDraw shifts each dot's phase by a third of the cycle, so the pulse
 * travels across the dots.
 */
package com.dalrarix.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dalrarix.common.R
import kotlin.math.sin

class DotLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var dotColor: Int = Color.parseColor("#666666")
    private var maxDotRadius = dpToPx(8f)
    private var dotSpacing = dpToPx(12f)
    private var blurRadius = dpToPx(4f)

    // 绘制点的画笔
    private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dotColor
        style = Paint.Style.FILL
        maskFilter = BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL)
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = dotColor
        style = Paint.Style.FILL
    }

    // 动画设置
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener { invalidate() }
    }

    init {
        // Software layer rendering is set because BlurMaskFilter is not applied under hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        attrs?.let { readAttributes(it) }
    }

    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density
    
    private fun readAttributes(attrs: AttributeSet) {
        // The paints are built by property initializers that run before this init block, so the
        // color read here has to be copied into them afterwards.
        context.obtainStyledAttributes(attrs, R.styleable.DotLoadingView, 0, 0).apply {
            dotColor = getColor(R.styleable.DotLoadingView_dot_color, dotColor)
            maxDotRadius = getDimension(R.styleable.DotLoadingView_dot_max_radius, maxDotRadius)
            dotSpacing = getDimension(R.styleable.DotLoadingView_dot_spacing, dotSpacing)
            blurRadius = getDimension(R.styleable.DotLoadingView_blur_radius, blurRadius)
        }.recycle()

        // 更新画笔颜色
        blurPaint.color = dotColor
        dotPaint.color = dotColor
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animation runs only while the view is attached; cancelling on detach stops the
        // update listener's invalidate calls.
        animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val totalProgress = animator.animatedValue as Float

        // 绘制三个点
        for (i in 0 until 3) {
            // 计算每个点的相位差（120度间隔）
            val dotProgress = (totalProgress * 3 + i) % 3

            // 根据正弦函数计算缩放比例
            val sineValue = sin(dotProgress / 3 * Math.PI).toFloat()
            // Over half a cycle the sine stays between 0 and 1, so the radius ranges from half to
            // full maxDotRadius. Example at progress 0.5: dot 0 has phase 1.5 and sine 1 (full
            // radius), while dots 1 and 2 have phases 2.5 and 0.5, sine 0.5 and radius 0.75 of the
            // maximum.
            val radius = maxDotRadius * (0.5f + sineValue * 0.5f)
            // i - 1 gives offsets -1, 0 and 1, which puts the middle dot at the horizontal center.
            val centerX = width / 2f + (i - 1) * dotSpacing

            blurPaint.alpha = ((0.5f + sineValue * 0.5f) * 200).toInt()
            dotPaint.alpha = 255

            canvas.apply {
                // 绘制实心点
                drawCircle(centerX, centerY, radius, dotPaint)
            }
        }
    }


}
