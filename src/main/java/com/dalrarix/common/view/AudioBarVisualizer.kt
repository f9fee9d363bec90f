/*
 * Draws a row of rounded bars, centred vertically, whose heights follow an amplitude value. XML
 * attributes set the bar count and colour. onSizeChanged lays the bars out from the view size and
 * resets all heights. setAmplitude picks new target heights and starts a short animator that eases
 * the drawn heights toward them, and onDraw only reads the current heights and layout fields.
 * Before the first size pass maxBarHeight is 0, so setAmplitude then produces zero targets.
 */
package com.dalrarix.common.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dalrarix.common.R
import com.dalrarix.framework.utils.ResourceUtils2
import res.ColorRes

class AudioBarVisualizer : View {
    // 可配置参数
    private var barCount = 4
    private var barColor = ResourceUtils2.getColor(ColorRes.defaultBarColor)
    private var animationDuration = 150L

    // 绘制相关
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = barColor
    }

    // 尺寸相关
    private var barWidth = 0f
    private var barSpacing = 0f
    private var maxBarHeight = 0f
    private var startOffsetX = 0f
    private var cornerRadius = 0f

    // 动画相关
    private var currentHeights: FloatArray = FloatArray(barCount) { 0f }
    private var targetHeights: FloatArray = FloatArray(barCount) { 0f }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (attrs != null) {
            readAttributes(attrs)
        }
    }

    private fun readAttributes(attrs: AttributeSet) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.AudioBarVisualizer)
        barCount = a.getInt(R.styleable.AudioBarVisualizer_barCount, 4)
        barColor = a.getColor(R.styleable.AudioBarVisualizer_barColor, ResourceUtils2.getColor(ColorRes.defaultBarColor))
        paint.color = barColor
        a.recycle()

        // 按新的柱子数量重新初始化数据数组
        currentHeights = FloatArray(barCount)
        targetHeights = FloatArray(barCount)
    }

    private fun computeLayout(width: Int, height: Int) {
        barWidth = width * 0.15f
        barSpacing = width * 0.1f
        // Centres the group of bars; for example, width 100 with 4 bars gives bars of 15 and gaps
        // of 10, a group 90 wide and an offset of 5.
        startOffsetX = (width - (barCount * barWidth + (barCount - 1) * barSpacing)) / 2
        maxBarHeight = height * 0.8f
        cornerRadius = barWidth / 2f
        // 重置动画状态
        currentHeights.fill(0f, 0, barCount)
        targetHeights.fill(0f, 0, barCount)
    }

    private fun startAnimation() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            addUpdateListener { updateHeights(it) }
            start()
        }
    }

    private fun updateHeights(animator: ValueAnimator) {
        val fraction = animator.animatedFraction
        for (i in 0 until barCount) {
            // Each frame applies the step to the height already moved, so heights close in faster
            // than the fraction alone would; at fraction 1 they equal the target.
            currentHeights[i] = currentHeights[i] + (targetHeights[i] - currentHeights[i]) * fraction
        }
        invalidate()
    }

    fun setBarColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setAmplitude(amplitude: Float) {
        val normalizedAmp = amplitude.coerceIn(0f, 1f)
        for (i in 0 until barCount) {
            val baseRatio = when (i) {
                0 -> 0.6f
                1 -> 0.9f
                2 -> 0.8f
                3 -> 0.7f
                else -> 1.0f
            }

            // A random factor between 0.7 and 1.3 makes the bars jitter even at constant
            // amplitude; bars past the fourth use a base ratio of 1.0.
            val variation = 0.7f + (Math.random().toFloat() * 0.6f)

            targetHeights[i] = baseRatio * normalizedAmp * variation * maxBarHeight
        }
        startAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 循环绘制每个柱子
        for (i in 0 until barCount) {
            val left = startOffsetX + i * (barWidth + barSpacing)
            // The clamp is needed because base ratio times variation can reach 1.3, which exceeds
            // maxBarHeight.
            val currentHeight = currentHeights[i].coerceAtMost(maxBarHeight)
            // 垂直居中，向上下扩展
            val top = (height - currentHeight) / 2
            val bottom = top + currentHeight
            canvas.drawRoundRect(left, top, left + barWidth, bottom, cornerRadius, cornerRadius, paint)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        computeLayout(w, h)
    }

    companion object
}
