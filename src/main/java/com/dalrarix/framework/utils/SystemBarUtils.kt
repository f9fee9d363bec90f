package com.dalrarix.framework.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** System bar helpers for full-bleed pages. */
object SystemBarUtils {
    /** Content under a transparent status bar; the icon colour is left as it is. */
    fun transparentStatusBar(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        val decor = window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Whether the status bar icon colour can be switched (Android 6 and later). */
    fun shouldSetStatusBarMode(): Boolean = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M

    /** [light] true gives dark icons for a light bar; false, light icons. */
    fun setStatusBarLightMode(activity: Activity, light: Boolean) = StatusBarUtil.setStatusBarLightIcons(activity, light)
}
