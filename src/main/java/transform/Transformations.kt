package transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

/** Glide's centre crop under the app's name. */
typealias CenterCropTransform = CenterCrop

/** The app's Glide bitmap transformations; [key] names each one with its parameters for Glide's caches. */
abstract class AppTransformation : BitmapTransformation() {
    protected abstract val key: String

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(key.toByteArray())
    override fun equals(other: Any?) = other is AppTransformation && other.key == key
    override fun hashCode() = key.hashCode()

    /** Draws [src] clipped to a rounded rect of radii [rx]/[ry], with an optional inner border. */
    protected fun rounded(pool: BitmapPool, src: Bitmap, rx: Float, ry: Float, border: Float = 0f, color: Int = 0): Bitmap {
        val out = pool.get(src.width, src.height, src.config ?: Bitmap.Config.ARGB_8888)
        out.setHasAlpha(true)
        val canvas = Canvas(out)
        val rect = RectF(0f, 0f, src.width.toFloat(), src.height.toFloat())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) }
        canvas.drawRoundRect(rect, rx, ry, paint)
        if (border > 0f) {
            val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = border; this.color = color }
            rect.inset(border / 2, border / 2)
            canvas.drawRoundRect(rect, rx, ry, stroke)
        }
        return out
    }
}

/** Rounds the corners with radii [radiusX] and [radiusY] px. */
class RoundedCornersTransform(radiusX: Number, radiusY: Number = radiusX) : AppTransformation() {
    private val rx = radiusX.toFloat()
    private val ry = radiusY.toFloat()
    override val key = "transform.Rounded:$rx:$ry"
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int) = rounded(pool, toTransform, rx, ry)
}

/** Rounds the corners by [cornerSize] px and draws a [borderSize] px border of [borderColor] along them. */
open class RoundedBorderTransformation(cornerSize: Number, borderSize: Number, private val borderColor: Int) : AppTransformation() {
    private val radius = cornerSize.toFloat()
    private val border = borderSize.toFloat()
    protected open val circle = false
    override val key get() = "transform.RoundedBorder:$radius:$border:$borderColor:$circle"
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        if (!circle) return rounded(pool, toTransform, radius, radius, border, borderColor)
        val side = minOf(outWidth, outHeight)
        val square = TransformationUtils.centerCrop(pool, toTransform, side, side)
        return rounded(pool, square, side / 2f, side / 2f, border, borderColor)
    }
}

/** A circle (centre-cropped square, [size] px nominal) with a [borderWidth] px border of [borderColor]. */
class CircleBorderTransformation(size: Number, borderWidth: Number, borderColor: Int) :
    RoundedBorderTransformation(size, borderWidth, borderColor) {
    override val circle = true
}

/** Centre-crops to exactly [width] × [height] px. */
class ResizeTransformation(width: Number, height: Number) : AppTransformation() {
    private val w = width.toInt()
    private val h = height.toInt()
    override val key = "transform.Resize:$w:$h"
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.centerCrop(pool, toTransform, w, h)
}

/** A PDF page as a cover: scaled to the target width, the top of the page kept, corners rounded by [radius] px. */
class PdfCoverTransformation(radius: Number) : AppTransformation() {
    private val r = radius.toFloat()
    override val key = "transform.PdfCover:$r"
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = outWidth.toFloat() / toTransform.width
        val cropped = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        Canvas(cropped).drawBitmap(toTransform, Matrix().apply { setScale(scale, scale) }, Paint(Paint.FILTER_BITMAP_FLAG))
        return rounded(pool, cropped, r, r)
    }
}
