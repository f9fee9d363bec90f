package com.dalrarix.framework.utils

import android.util.TypedValue
import com.dalrarix.framework.utils.AppHolder

/**
 * dp转像素px.
 *
 * @param dp dp
 * @return int 像素px
 */
fun dpToPx(dp: Int): Int {
    // The float result is truncated toward zero: 3dp at density 2.75 gives 8.25, which becomes 8.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        AppHolder.provider.context().resources.displayMetrics
    ).toInt()
}
