package com.dalrarix.common.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.Base64
import android.view.View
import android.widget.ImageView
import appcontext.ContextHelper
import logging.AppLogger
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/** Pictures: taking a view's picture, saving, scaling uploads down, and base64 in and out. */
object BitmapUtils {

    /** Uploads are scaled so the longer side is at most this many px. */
    private const val UPLOAD_MAX_SIDE = 1400
    private const val JPEG_QUALITY = 85

    /** What [view] shows now, at its size (a white 1×1 picture before it is laid out). */
    fun captureView(view: View): Bitmap {
        if (view.width <= 0 || view.height <= 0) return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.background?.draw(canvas) ?: canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /** Writes [bitmap] to [file] in [format]; [recycle] frees the bitmap afterwards. True when written. */
    fun saveBitmap(bitmap: Bitmap?, file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, recycle: Boolean = false): Boolean {
        if (bitmap == null || bitmap.isRecycled) return false
        return try {
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(format, if (format == Bitmap.CompressFormat.PNG) 100 else JPEG_QUALITY, it) }
        } catch (e: Exception) {
            AppLogger.error("saveBitmap failed", e)
            false
        } finally {
            if (recycle && !bitmap.isRecycled) bitmap.recycle()
        }
    }

    /** [bitmap] stretched to [width] × [height]. */
    fun resize(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width.coerceAtLeast(1), height.coerceAtLeast(1), true)

    /**
     * A JPEG copy of the picture in [file] whose longer side is at most [maxSide] px, in the cache.
     * The original is returned when it is already small enough or can't be decoded.
     */
    fun compressImage(file: File, maxSide: Int = UPLOAD_MAX_SIDE): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        val longer = max(bounds.outWidth, bounds.outHeight)
        if (longer <= 0) return file
        if (longer <= maxSide && file.length() <= 1024 * 1024) return file
        var sample = 1
        while (longer / (sample * 2) >= maxSide) sample *= 2
        val decoded = BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return file
        val scale = maxSide.toFloat() / max(decoded.width, decoded.height)
        val scaled = if (scale < 1f) resize(decoded, (decoded.width * scale).toInt(), (decoded.height * scale).toInt()) else decoded
        val out = File(File(ContextHelper.context.cacheDir, "compress").apply { mkdirs() }, "${file.nameWithoutExtension}_${System.currentTimeMillis()}.jpg")
        val ok = saveBitmap(scaled, out, Bitmap.CompressFormat.JPEG, recycle = true)
        if (scaled !== decoded) decoded.recycle()
        return if (ok) out else file
    }

    fun scaleImage(file: File, maxSide: Int = UPLOAD_MAX_SIDE): File = compressImage(file, maxSide)

    fun compress(file: File): File = compressImage(file, UPLOAD_MAX_SIDE)

    /** The picture in a base64 string (with or without a "data:image/…;base64," prefix), or null. */
    fun decodeBase64(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    fun decodeBitmap(base64: String?): Bitmap? = decodeBase64(base64)

    /** The picture in [base64]; an empty 1×1 picture when there is none. */
    fun createBitmap(base64: String?): Bitmap =
        decodeBase64(base64) ?: Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** Shows the base64 picture in [imageView]; nothing changes when it can't be decoded. */
    fun showBase64Image(base64: String?, imageView: ImageView) {
        decodeBase64(base64)?.let { imageView.setImageBitmap(it) }
    }

    /** A 96 px PNG icon of [cover] as base64 (no line breaks); "" without a cover. */
    fun createBase64Icon(cover: Bitmap?): String {
        if (cover == null || cover.isRecycled) return ""
        val scale = 96f / max(cover.width, cover.height)
        val icon = if (scale < 1f) resize(cover, (cover.width * scale).toInt(), (cover.height * scale).toInt()) else cover
        val out = ByteArrayOutputStream()
        icon.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
