package com.dalrarix.framework.ext

import android.content.res.Resources
import android.util.TypedValue

/** dp → px truncated toward zero, as com.dalrarix.framework.utils.dpToPx; also for fractional dp. */
fun dpToPx(dp: Int): Int = com.dalrarix.framework.utils.dpToPx(dp)
fun dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
fun dpToPx(dp: Double): Int = dpToPx(dp.toFloat())
@JvmName("dpToPxOf")
fun Int.dpToPx(): Int = dpToPx(this)
@JvmName("dpToPxOf")
fun Float.dpToPx(): Int = dpToPx(this)
