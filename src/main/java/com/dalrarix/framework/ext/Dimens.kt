package com.dalrarix.framework.ext

import android.content.res.Resources

/*
 * dp ⇄ px with the screen density, rounded to the nearest pixel. `dp(12)`, `12.dp`, `12.dp()`,
 * `dp2px(12)`, `12.toPx()` … all give px.
 */
private val density: Float get() = Resources.getSystem().displayMetrics.density

fun dp(value: Number): Int = (value.toFloat() * density + 0.5f).toInt()
val Number.dp: Int get() = dp(this)
@JvmName("dpOf")
fun Number.dp(): Int = dp(this)

fun dp2px(value: Number): Int = dp(value)
@JvmName("dp2pxOf")
fun Number.dp2px(): Int = dp(this)

fun toPx(value: Number): Int = dp(value)
@JvmName("toPxOf")
fun Number.toPx(): Int = dp(this)
fun Number.toDp(): Int = dp(this)

fun pxToDp(px: Number): Int = (px.toFloat() / density + 0.5f).toInt()
val Number.pxToDp: Int get() = pxToDp(this)
@JvmName("pxToDpOf")
fun Number.pxToDp(): Int = pxToDp(this)

/** Holder form: `ViewUtils.dpToPx(4)`. */
object ViewUtils {
    fun dpToPx(value: Number): Int = dp(value)
}
