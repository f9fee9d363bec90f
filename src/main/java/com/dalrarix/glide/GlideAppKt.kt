package com.dalrarix.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import b8.e_2

import com.bumptech.glide.Glide

import e8.g0_2
import e8.k_2

import java.io.File

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

import n8.c_2

import network.RequestInfo

import util.ContextChecker

import x7.j_2

/**
 * callBack gets null on failure and isn't called at all when the context is invalid.
 */
fun ImageView.loadBitmap(url: String?, callBack: (bitmap: Bitmap?) -> Unit) {
    if (ContextChecker.isInvalid(context)) return
    Glide
        .with(context)
        .k()
        .M0(url?.buildGlideUrl())
        .format(v7.b_2.PREFER_RGB_565)
        .Y(Int.MIN_VALUE)
        .g()
        .diskCacheStrategy(j_2.c)
        .into(object : c_2<Bitmap>() {
            override fun l(bitmap: Bitmap, transition: o8.b_2<in Bitmap>?) {
                callBack(bitmap)
            }

            override fun f(placeholder: Drawable?) {
            }

            override fun h(errorDrawable: Drawable?) {
                super.h(errorDrawable)
                callBack(null)
            }
        })

}

/**
 * Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the source size is asked for. Gives [width, height],
 * or [0, 0] on failure.
 */
suspend fun loadSize(context: Context, url: String, width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE): IntArray {
    return suspendCancellableCoroutine { c ->
        Glide.with(context)
            .load(url)
            .c()
            .into(object : c_2<Drawable>(width, height) {
                override fun l(resource: Drawable, transition: o8.b_2<in Drawable>?) {
                    // The isActive check keeps a cancelled continuation from being resumed.
                    if (c.isActive) {
                        c.resume(intArrayOf(resource.intrinsicWidth, resource.intrinsicHeight))
                    }
                }

                override fun f(placeholder: Drawable?) {
                }

                override fun h(errorDrawable: Drawable?) {
                    super.h(errorDrawable)
                    if (c.isActive) {
                        c.resume(IntArray(2))
                    }
                }
            })
    }

}

suspend fun loadMultiBitmap(
    context: Context,
    urlList: List<String>,
    width: Int = Int.MIN_VALUE,
    height: Int = Int.MIN_VALUE,
    block: ((url: String) -> b8.b_2?)? = null
): List<Bitmap?> {
    // Results keep urlList order, and a failed url leaves null at its index. submit().get()
    // blocks, hence Dispatchers.IO.
    return coroutineScope {
        val deferredList = urlList.map { url ->
            async(Dispatchers.IO) {
                try {
                    Glide.with(context)
                        .k()
                        .M0(block?.invoke(url) ?: url)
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

suspend fun loadMultiFile(
    context: Context,
    urlList: List<String>,
): List<File> {
    return coroutineScope {
        val deferredList = urlList.map { url ->
            async(Dispatchers.IO) {
                try {
                    val future = Glide.with(context)
                        .n()
                        .load(url)
                        .submit()
                    val file = future.get()
                    // The request is cleared once the file is read, and the File itself is still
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
        // Awaiting in order keeps urlList order, but after a failure the indices no longer line up
        // with urlList.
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
        .m0(false)
        .diskCacheStrategy(j_2.d)
        .into(this)
}

fun ImageView.loadUrl(url: String?) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
            .load(url)
            .i(SearchRequest.placeholder)
            .m0(true)
            .diskCacheStrategy(j_2.d)
            .into(this)
}

fun ImageView.loadRoundedUrl(url: String?, dp: Int = 10) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
            .load(url)
            .b0(SearchRequest.placeholder)
            .i(SearchRequest.placeholder)
            .m0(false)
            .diskCacheStrategy(j_2.d)
            .s0(
                k_2(),
                g0_2(dp)
            )
            .into(this)
}

fun ImageView.loadRoundedUrlWithError(url: String?, dp: Int, errorRes: Drawable) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
            .load(url)
            .c0(errorRes)
            .j(errorRes)
            .m0(false)
            .diskCacheStrategy(j_2.c)
            .s0(
                k_2(),
                g0_2(dp)
            )
            .into(this)
}

fun ImageView.loadUrlWithError(url: String?, errorRes: Drawable) {
    if (ContextChecker.isInvalid(context)) return
    Glide.with(context)
            .load(url)
            .c0(errorRes)
            .j(errorRes)
            .m0(false)
            .diskCacheStrategy(j_2.d)
            .into(this)
}

// Wraps the url with a "Cookie" header
fun String?.buildGlideUrl(): b8.b_2? {
    // A null or empty url gives null, so no header is built. The Cookie value is read from
    // RequestInfo.mid() on each call.
    return if (this.isNullOrEmpty()) null else b8.b_2(this,
        e_2.a_2()
            .b("Cookie", RequestInfo.mid().toString())
            .c()
    )
}
