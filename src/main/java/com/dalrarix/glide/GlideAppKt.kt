/*
 * Glide helpers that load images into ImageViews, read a loaded image's size, and fetch several
 * bitmaps or cached files at once. Each ImageView helper returns early when ContextChecker reports
 * the view's context invalid. The helpers then differ in placeholder, error image, memory and disk
 * caching and crop-and-round transforms. The suspend functions turn Glide's callbacks or blocking
 * futures into coroutine results. loadSize resumes a cancellable continuation from its target.
 * loadMultiBitmap and loadMultiFile run one blocking get per URL on Dispatchers.IO and wait for
 * them all.
 */
package com.dalrarix.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.Glide

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import com.bumptech.glide.request.target.CustomTarget
import session.RequestInfo
import res.IconRes

import appstate.ActivityTracker as ContextChecker

import com.bumptech.glide.load.engine.DiskCacheStrategy
/**
 * Loads through buildGlideUrl so the request carries the Cookie header, and hands the bitmap to
 * callBack, or null when Glide reports failure.
 */
fun ImageView.loadBitmap(url: String?, callBack: (bitmap: Bitmap?) -> Unit) {
    if (ContextChecker.isInvalid(context)) return
    // RGB_565 uses two bytes per pixel instead of four, and override(Int.MIN_VALUE) is Glide's
    // original-size value for both width and height.
    Glide
        .with(context)
        .asBitmap()
        .load(url?.buildGlideUrl())
        .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
        .override(Int.MIN_VALUE)
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                callBack(bitmap)
            }

            // The target holds no reference to the bitmap, so there is nothing to release here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                callBack(null)
            }
        })

}

/**
 * Resumes with intArrayOf(width, height) of the loaded drawable, or [0, 0] on failure. With an
 * explicit width and height the size is that of the centerCrop output, not the source. The
 * defaults ask for the original size.
 */
suspend fun loadSize(context: Context, url: String, width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE): IntArray {
    return suspendCancellableCoroutine { c ->
        Glide.with(context)
            .load(url)
            .centerCrop()
            .into(object : CustomTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
                    // Guards against resuming a continuation that was already cancelled or
                    // completed.
                    if (c.isActive) {
                        c.resume(intArrayOf(resource.intrinsicWidth, resource.intrinsicHeight))
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if (c.isActive) {
                        c.resume(IntArray(2))
                    }
                }
            })
    }

}

/**
 * The result has the same length and order as urlList, with null wherever a load threw. block can
 * map a URL to a GlideUrl, for example with headers; a null from it falls back to the plain
 * string.
 */
suspend fun loadMultiBitmap(
    context: Context,
    urlList: List<String>,
    width: Int = Int.MIN_VALUE,
    height: Int = Int.MIN_VALUE,
    block: ((url: String) -> com.bumptech.glide.load.model.GlideUrl?)? = null
): List<Bitmap?> {
    return coroutineScope {
        val deferredList = urlList.map { url ->
            async(Dispatchers.IO) {
                try {
                    Glide.with(context)
                        .asBitmap()
                        .load(block?.invoke(url) ?: url)
                        .submit(width, height).get()
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            }
        }
        deferredList.awaitAll()
    }
}

/**
 * Downloads each URL's source file into Glide's cache in parallel. The returned list drops
 * failures, so it can be shorter than urlList and its indices need not match it.
 */
suspend fun loadMultiFile(
    context: Context,
    urlList: List<String>,
): List<File> {
    return coroutineScope {
        val deferredList = urlList.map { url ->
            async(Dispatchers.IO) {
                try {
                    val future = Glide.with(context)
                        .downloadOnly()
                        .load(url)
                        .submit()
                    val file = future.get()
                    // The request is cleared once its file has been read, and the File is still
                    // returned.
                    Glide.with(context).clear(future)
                    file
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
            }
        }
        // Failed downloads are left out of the result
        val fileList = mutableListOf<File>()
        // Awaiting in list order keeps the surviving files in input order; the downloads
        // themselves already run concurrently.
        deferredList
            .forEach {
                val file = it.await()
                if (file != null) {
                    fileList.add(file)
                }
            }
        fileList
    }
}

fun ImageView.showBitmap(bitmap: Bitmap) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
        .load(bitmap)
        .skipMemoryCache(false)
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .into(this)
}

fun ImageView.loadUrl(url: String?) {
    if (ContextChecker.isInvalid(context)) return
    // skipMemoryCache(true) makes every load decode again rather than reuse a memory-cached image.
    // The URL is loaded as a plain string, without the Cookie header.
    Glide.with(context)
            .load(url)
            .error(IconRes.placeholder)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(this)
}

fun ImageView.loadRoundedUrl(url: String?, dp: Int = 10) {
    if (ContextChecker.isInvalid(context)) return
    // CenterCrop runs before RoundedCorners so the corners cut the cropped frame. RoundedCorners
    // takes a pixel radius, so dp = 10 rounds by 10 px.
    Glide.with(context)
            .load(url)
            .placeholder(IconRes.placeholder)
            .error(IconRes.placeholder)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .transform(
                CenterCrop(),
                RoundedCorners(dp)
            )
            .into(this)
}

fun ImageView.loadRoundedUrlWithError(url: String?, dp: Int, errorRes: Drawable) {
    if (ContextChecker.isInvalid(context)) return
    // DATA caches the original download rather than the transformed result, so calls with other
    // corner sizes reuse the same file.
    Glide.with(context)
            .load(url)
            .placeholder(errorRes)
            .error(errorRes)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .transform(
                CenterCrop(),
                RoundedCorners(dp)
            )
            .into(this)
}

/** As above, with loadRoundedUrl's default corner (10). */
fun ImageView.loadRoundedUrlWithError(url: String?, errorRes: Drawable) = loadRoundedUrlWithError(url, 10, errorRes)

fun ImageView.loadUrlWithError(url: String?, errorRes: Drawable) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
            .load(url)
            .placeholder(errorRes)
            .error(errorRes)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .into(this)
}

// Wraps the url with a "Cookie" header
fun String?.buildGlideUrl(): com.bumptech.glide.load.model.GlideUrl? {
    // A null or empty URL gives null. The header value is read once, when the GlideUrl is built.
    // Glide's cache key for a GlideUrl is the URL alone, so the same URL shares cache entries
    // whatever the cookie.
    return if (this.isNullOrEmpty()) null else com.bumptech.glide.load.model.GlideUrl(this,
        LazyHeaders.Builder()
            .addHeader("Cookie", RequestInfo.mid().toString())
            .build()
    )
}
