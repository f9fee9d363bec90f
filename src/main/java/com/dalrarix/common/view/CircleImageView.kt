/*
 * Draws the current drawable cropped to a circle. Each onDraw turns the drawable into a bitmap and
 * wraps it in a clamped BitmapShader. It scales the shader to fill the padded area and paints a
 * circle through it.
 */
package com.dalrarix.common.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max
import kotlin.math.min

class CircleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 用于填充 ImageView 实际绘制区域
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 用于缩放 setImageDrawable 传递的 drawable（转换为 Bitmap 后）绘制到 ImageView 区域时的矩阵
    private val matrix: Matrix = Matrix()

    override fun onDraw(canvas: Canvas) {
        // 获取图片
        val drawable = drawable

        // 转换成 bitmap
        val bitmap = (if (drawable == null) {
            // 没有设置图片
            null
        } else if (drawable is BitmapDrawable) {
            // 直接设置 bitmap
            drawable.bitmap
        } else {
            // 通过 drawable 转 bitmap，按图片原始尺寸绘制
            runCatching {
                // This uses the drawable's intrinsic size. A drawable reporting zero or negative
                // size makes createBitmap throw, runCatching turns that into null, and nothing is
                // drawn.
                val newBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val bitmapCanvas = Canvas(newBitmap)
                drawable.setBounds(0, 0, bitmapCanvas.width, bitmapCanvas.height)
                drawable.draw(bitmapCanvas)
                newBitmap
            }.getOrNull()
        }) ?: return // 没有设置图片

        // 获取 BitmapShader，修改并设置 paint
        val bitmapShader: BitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = bitmapShader

        // 获取填充区域的长宽（去除 padding 后的区域）
        val w = this.width - paddingLeft - paddingRight
        val h = this.height - paddingTop - paddingBottom

        // 获取填充区域的半径，与此同时确定了 ImageView 显示区域是正方形，取较短边作为半径
        val realWidthRadius = min(w, h) / 2.0f

        // 将 bitmap 缩放至适配 ImageView
        // 这里的缩放比取 ImageView 与图片各自长宽比值的较大值
        val widthScale = w.toFloat() / bitmap.width
        val heightScale = h.toFloat() / bitmap.height
        // The larger ratio makes the image cover the area and crops the overflow. For a 100x100
        // area and a 200x100 bitmap, the ratios 0.5 and 1.0 give 1.0, so the bitmap stays 200
        // wide.
        val scale = max(widthScale, heightScale)
        matrix.setScale(scale, scale)

        // 将 bitmap 平移至 ImageView 中心
        val dx = (w.toFloat() - (bitmap.width.toFloat() * scale)) / 2.0f + paddingLeft.toFloat()
        // These are centering offsets. In the example above, dx is -50 plus paddingLeft, so equal
        // overflow falls off each side.
        val dy = (h.toFloat() - (bitmap.height.toFloat() * scale)) / 2.0f + paddingTop.toFloat()
        matrix.postTranslate(dx, dy)

        // The shader samples through this matrix, so the circle shows the scaled, centered bitmap
        // rather than its raw pixels.
        bitmapShader.setLocalMatrix(matrix)

        // 画圆，参数：（圆心x，圆心y，半径，画笔）
        canvas.drawCircle(this.width / 2.0f, this.height / 2.0f, realWidthRadius, paint)
    }
}
