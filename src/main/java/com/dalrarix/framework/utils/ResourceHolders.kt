/*
 * Older helper names kept as thin forwards to ResourceUtils2, so they read the same application
 * context and resources. Only AppUtils.log and ColorUtils.setAlphaComponent do work of their own.
 */
package com.dalrarix.framework.utils

import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes

/** ResourceUtils2 under the names some pages use. */
typealias ResUtils = ResourceUtils2
typealias UiUtils = ResourceUtils2
typealias ResourceTools = ResourceUtils2

object ResourceUtils {
    fun getString(@StringRes id: Int): String = ResourceUtils2.getString(id)
    fun getString2(@StringRes id: Int): String = ResourceUtils2.getString(id)
    /**
     * The args are spread back into a vararg; passing the array itself would format it as a single
     * argument.
     */
    fun getFormattedString(@StringRes id: Int, vararg args: Any?): String = ResourceUtils2.getString(id, *args)
    fun getColor(@ColorRes id: Int): Int = ResourceUtils2.getColor(id)
    fun colorOf(@ColorRes id: Int): Int = ResourceUtils2.getColor(id)
    fun getDrawable(id: Int) = ResourceUtils2.getDrawable(id)
    fun hideKeyboard(view: View) = ResourceUtils2.hideKeyboard(view)
}

object AppUtils {
    fun getString(@StringRes id: Int): String = ResourceUtils2.getString(id)
    fun hideKeyboard(view: View) = ResourceUtils2.hideKeyboard(view)
    fun log(msg: Any?) {
        // On a null msg, toString gives the text "null" rather than throwing.
        android.util.Log.i("AppUtils", msg.toString())
    }
}

object ColorUtils {
    fun getColor(@ColorRes id: Int): Int = ResourceUtils2.getColor(id)
    /**
     * The alpha (0 to 255) replaces the colour's own alpha; a value outside that range throws
     * IllegalArgumentException.
     */
    fun setAlphaComponent(color: Int, alpha: Int): Int = androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha)
}

fun getResColor(@ColorRes id: Int): Int = ResourceUtils2.getColor(id)

/** A string resource, filled with [args] when given: `StringRes.x.getString()`. */
fun Int.getString(vararg args: Any?): String = ResourceUtils2.getString(this, *args)
