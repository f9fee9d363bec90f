/*
 * Extra names for ResourceUtils2's dp and px conversions, which round to the nearest pixel.
 * SizeUtils.convert goes the other way, from px to dp.
 */
package com.dalrarix.framework.utils

/** dp ⇄ px holders (rounded), as ResourceUtils2. */
object DimenUtils {
    fun dp2px(dp: Number): Int = ResourceUtils2.dpToPx(dp)
    fun dpToPx(dp: Number): Int = ResourceUtils2.dpToPx(dp)
}

object DensityUtils {
    fun dp2px(dp: Number): Int = ResourceUtils2.dpToPx(dp)
}

object SizeUtils {
    /** px → dp. */
    fun convert(px: Number): Int = ResourceUtils2.pxToDp(px)
}

fun Number.dp2px(): Int = ResourceUtils2.dpToPx(this)
