/*
 * Resolves color and string resource ids against the context supplied by AppHolder.provider, so
 * callers need no Context.
 */
package com.dalrarix.framework.utils

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dalrarix.framework.utils.AppHolder

fun getColor(@ColorRes id: Int): Int{
    return ContextCompat.getColor(AppHolder.provider.context(), id)
}
fun getString2(@StringRes id: Int): String{
    return AppHolder.provider.context().getString(id)
}
