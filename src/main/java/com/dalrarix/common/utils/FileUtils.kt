package com.dalrarix.common.utils

import android.content.Context
import java.io.File

/** Files in the app's cache. */
object FileUtils {

    /**
     * Writes [data] (a base64 picture, with or without a data-URL prefix) to [name] in the cache;
     * the file, or null when the data isn't a picture.
     */
    fun saveToCache(context: Context, data: String, name: String): File? {
        val bitmap = BitmapUtils.decodeBase64(data) ?: return null
        val file = File(File(context.cacheDir, "images").apply { mkdirs() }, name)
        return if (BitmapUtils.saveBitmap(bitmap, file, recycle = true)) file else null
    }
}
