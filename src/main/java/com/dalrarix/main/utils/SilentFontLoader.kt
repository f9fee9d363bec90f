/*
 * Looks up a font by url in memory, then in the app's fonts folder. Failing both, it queues one
 * download on a single background thread and returns null, so a later call finds the saved file.
 */
package com.dalrarix.main.utils

import android.content.Context
import android.graphics.Typeface
import logging.AppLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Title fonts of the lecture dialogs, fetched from the CDN in the background: [getTypeface] gives
 * the font once it is in the app's files, and null (keep the layout's font) while it is not.
 */
class SilentFontLoader private constructor() {

    private val typefaces = ConcurrentHashMap<String, Typeface>()
    /**
     * Urls with a download queued or running; add refuses duplicates, so each url is fetched once
     * at a time.
     */
    private val loading = ConcurrentHashMap.newKeySet<String>()
    private val executor = Executors.newSingleThreadExecutor()
    private val client by lazy { OkHttpClient() }

    fun getTypeface(context: Context, fontUrl: String): Typeface? {
        val url = fontUrl
        typefaces[url]?.let { return it }
        // Named by the url's last path segment, so two urls ending alike share one file.
        val file = File(File(context.filesDir, "fonts"), url.substringAfterLast('/'))
        if (file.length() > 0) {
            runCatching { Typeface.createFromFile(file) }.getOrNull()?.let {
                typefaces[url] = it
                return it
            }
        }
        if (loading.add(url)) executor.execute {
            runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
                    if (!resp.isSuccessful) error("font ${resp.code}")
                    file.parentFile?.mkdirs()
                    // Written to a .tmp file and renamed, so a half-written font is never read.
                    val tmp = File(file.path + ".tmp")
                    tmp.outputStream().use { out -> resp.body!!.byteStream().copyTo(out) }
                    tmp.renameTo(file)
                }
            }.onFailure { AppLogger.logError(it) }
            // Cleared after success or failure, so a failed url is tried again on the next call.
            loading.remove(url)
        }
        return null
    }

    companion object {
        val instance by lazy { SilentFontLoader() }
        @JvmName("obtain") fun getInstance() = instance
    }
}
