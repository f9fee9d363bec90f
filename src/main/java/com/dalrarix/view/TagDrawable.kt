/*
 * Draws a tag scaled to its bounds' width w: a filled body with rounded corners of radius 0.1w and
 * a diagonal cut at the top right, a translucent white fold over that cut, and centred text. One
 * Paint serves all three parts, so its color and alpha are reset before each one. Every part is
 * scaled by the alpha given to setAlpha.
 */
package com.dalrarix.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

/**
 * Tag shape with a folded top-right corner, filled with color. The type text is centred in white
 * at the drawable's alpha.
 */
class TagDrawable(
    private val type: String,
    @ColorInt private val color: Int,
) : Drawable() {
    private val paint: Paint =
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    private var drawAlpha: Int = 255

    override fun draw(canvas: Canvas) {
        val mWidth = bounds.width().toFloat()
        val mHeight = bounds.height().toFloat()

        // 使用传入颜色绘制背景
        paint.color = color
        // This multiplies the color's alpha by the drawable alpha: a color with alpha 128 drawn at
        // alpha 128 gives 64.
        paint.alpha = Color.alpha(color) * drawAlpha / 255


        val round  =  mWidth * 0.1f
        val startX = round
        val startY = 0f
        // Corner diameter. The same square rect is moved to each corner before arcTo; for example,
        // w 100 gives radius 10 and a 20 px square.
        val R = round * 2
        val rect = RectF(0f, 0f, R, R)
        val path = Path()
        // 绘制左上角圆角
        rect.offset(startX, startY)
        path.arcTo(rect, 180f, 90f)
        // 绘制右上边缘
        path.lineTo(0.6f*mWidth, startY)
        // 绘制右边底部
        path.lineTo(0.9f*mWidth, startY + 0.3f*mWidth)
        // 绘制右下角圆角
        rect.offsetTo(0.7f*mWidth, mHeight - 0.2f*mWidth)
        // The square spans x 0.7w to 0.9w, so this bottom-right quarter starts at x 0.9w, straight
        // below the end of the cut.
        path.arcTo(rect, 0f, 90f)
        // 绘制底部右边
        rect.offsetTo(startX, mHeight - 0.2f*mWidth)
        path.arcTo(rect, 90f, 90f)
        // 左边收尾
        path.lineTo(startX, startY)
        path.close()
        canvas.drawPath(path, paint)
        // 右上角折角
        paint.color = Color.WHITE
        // The fold is white at 40% (alpha 102) of the drawable's alpha; alpha goes back to the
        // drawable's alpha afterwards for the text.
        paint.alpha = (255 * 0.4f).toInt() * drawAlpha / 255 // 更改透明度
        val foldPath = Path()
        foldPath.moveTo(0.6f*mWidth, startY)
        // startX (0.1w) is used as the top here, so the fold curves from (0.6w, 0.2w) to (0.7w,
        // 0.3w) and closes via (0.9w, 0.3w).
        rect.offsetTo(0.6f*mWidth, startX)
        foldPath.arcTo(rect, 180f, -90f)
        foldPath.lineTo(0.9f*mWidth, startY + 0.3f*mWidth)
        foldPath.close()
        canvas.drawPath(foldPath, paint)
        paint.alpha = drawAlpha

        // 绘制文字
        paint.textSize = mWidth / 35 * 9
        val textWidth = paint.measureText(type)
        val textX = (mWidth - textWidth) / 2

        // 文字基线位于 85% 高度处
        val textY = mHeight * 0.85f

        canvas.drawText(type, textX, textY, paint)
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
