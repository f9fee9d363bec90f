/*
 * Adjusts the status and navigation bars of an Activity's window, both their colour and their icon
 * contrast, mostly through decorView systemUiVisibility bits and window flags. setLightSystemBars
 * overwrites the whole visibility value, while most other helpers set or clear single bits on the
 * current value. applyStatusBarMode and detectStatusBarMode run the generic path, then try the
 * MIUI and Meizu reflection paths, and return the code of the path that won. Each reflection
 * helper logs the error and returns false when the vendor class or field is missing.
 */
package com.dalrarix.framework.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.annotation.ColorInt
import logging.AppLogger

/**
 * 状态栏工具类
 *
 * 模式返回值：0 未设置，1 MIUI，2 魅族，3 通用 systemUiVisibility
 */
object StatusBarUtil {
    class StatusBarView(context: Context) : View(context)

    /**
     * 设置状态栏外观
     * @param act 页面
     * @param needLight 是否使用浅色状态栏（深色图标、文字）
     * @param backgroundColor 状态栏背景色
     * @param setBgToSystemBar 是否追加 LAYOUT_STABLE 与 FULLSCREEN 标志
     */
    fun setStatusBarAppearance(
        act: Activity,
        needLight: Boolean,
        @ColorInt backgroundColor: Int,
        setBgToSystemBar: Boolean
    ) {
        // 获取窗口根视图
        val rootView = act.window.decorView
        // 获取当前状态栏可见性
        val flags = rootView.systemUiVisibility

        /**
         * Clearing translucency and enabling bar background drawing is what lets the
         * statusBarColor below take effect.
         */
        act.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        act.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        act.window.statusBarColor = backgroundColor

        /**
         * Only the light-status bit changes and all other current bits pass through. For example,
         * with flags 0 and needLight true, the result is just SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
         */
        val tempFlags = if (needLight && View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) {
            // 状态栏改为浅色，图标、文字等内容为深色
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        /**
         * When true, LAYOUT_STABLE and FULLSCREEN are added, and FULLSCREEN hides the status bar.
         * When false, neither flag is cleared; whatever was already set stays.
         */
        rootView.systemUiVisibility = if (setBgToSystemBar) {
            tempFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            tempFlags
        }
    }

    /**
     * 设置导航栏
     *
     * @param activity
     * @param backgroundColor
     * @param needWhiteIcon   是否需要黑色的图标、文字
     */
    fun setNavigationBarStyle(activity: Activity, @ColorInt backgroundColor: Int, needWhiteIcon: Boolean) {
        val decorView = activity.window.decorView
        val vis = decorView.systemUiVisibility
        // From API 30, the light-navigation appearance is set through WindowInsetsController and
        // masked to that one bit. If insetsController is null, only the colour changes. Below API
        // 30, the same toggle uses SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR on the current visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.window.insetsController?.setSystemBarsAppearance(
                if (needWhiteIcon) WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS else 0,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS)
            activity.window.navigationBarColor = backgroundColor
        } else {
            activity.window.navigationBarColor = backgroundColor
            decorView.systemUiVisibility = if (needWhiteIcon) {
                vis or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                vis and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
        }
    }

    /**
     * 取消深色状态栏字体
     *
     * @param activity The activity to set.
     * @return 最终生效的模式
     */
    fun detectStatusBarMode(activity: Activity?): Int {
        var mode = 0
        if (activity != null) {
            // setLightSystemBars runs first even when a vendor path later wins, so the visibility
            // is first reduced to LAYOUT_FULLSCREEN alone. The result is 1 if MIUI succeeds, else
            // 2 for Meizu, else 3 when the window is non-null. A null activity gives 0.
            val fallback = if (setLightSystemBars(activity.window, false)) 3 else 0
            mode = if (setMiuiDarkStatusBar(activity.window, false)) {
                1
            } else if (setMeizuDarkStatusBar(activity.window, false)) {
                2
            } else {
                fallback
            }
        }
        return mode
    }

    /**
     * 设置深色状态栏字体
     *
     * @param activity The activity to set.
     * @return 最终生效的模式
     */
    fun applyStatusBarMode(activity: Activity?): Int {
        var mode = 0
        if (activity != null) {
            // The order matches detectStatusBarMode, but the assignment is stepwise: mode becomes
            // 3 after the generic call, and a later MIUI or Meizu success overwrites it with 1 or
            // 2. Meizu is tried only when MIUI fails.
            if (setLightSystemBars(activity.window, true)) {
                mode = 3
            }
            if (setMiuiDarkStatusBar(activity.window, true)) {
                mode = 1
            } else if (setMeizuDarkStatusBar(activity.window, true)) {
                mode = 2
            }
        }
        return mode
    }

    /**
     * 设置浅色状态栏
     *
     * @param window 页面窗口
     * @param needLight 是否使用浅色状态栏（深色图标、文字）
     * @return 是否成功设置
     */
    fun setLightSystemBars(window: Window?, needLight: Boolean): Boolean {
        if (window != null) {
            // This replaces the whole visibility value instead of toggling one bit, so earlier
            // bits such as LIGHT_NAVIGATION_BAR or FULLSCREEN are dropped. It returns true for any
            // non-null window.
            window.decorView.systemUiVisibility = if (needLight) {
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            return true
        }
        return false
    }

    /**
     * 设置魅族暗黑状态栏-适用于魅族
     * @param window 页面窗口
     * @param enable 是否启用
     * @return 是否成功设置
     */
    fun setMeizuDarkStatusBar(window: Window?, enable: Boolean): Boolean {
        var result = false
        if (window != null) {
            try {
                val lp = window.attributes
                // Both fields are looked up by name on the platform LayoutParams class. Where they
                // do not exist, getDeclaredField throws, the exception is logged, and false is
                // returned with the window untouched.
                val darkFlag =
                    WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags =
                    WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                // getInt(null) reads the flag as a static field. The bit is then set or cleared in
                // meizuFlags on this window's own LayoutParams.
                val bit = darkFlag.getInt(null)
                var value = meizuFlags.getInt(lp)
                value = if (enable) {
                    value or bit
                } else {
                    value and bit.inv()
                }
                meizuFlags.setInt(lp, value)
                // Reassigning attributes is what makes the window apply the edited LayoutParams.
                window.attributes = lp
                result = true
            } catch (ex: Exception) {
                AppLogger.logError(ex)
            }
        }
        return result
    }

    /**
     * 设置小米暗黑状态栏-适用于小米
     * @param window 页面窗口
     * @param enable 是否启用
     * @return 是否成功设置
     */
    fun setMiuiDarkStatusBar(window: Window?, enable: Boolean): Boolean {
        var result = false
        if (window != null) {
            val clazz: Class<*> = window.javaClass
            try {
                @SuppressLint("PrivateApi") val layoutParams =
                    Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                val darkModeFlag = field.getInt(layoutParams)
                val extraFlagField = clazz.getMethod(
                    "setExtraFlags",
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
                if (enable) {
                    // Enabling passes the flag as both arguments. Disabling passes 0 with the flag
                    // as the second argument, so only that bit is switched.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag)
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag)
                }
                val visibility = window.decorView.systemUiVisibility
                // FLAG_TRANSLUCENT_STATUS is added here and cleared again below. When the method
                // ends, the window draws the bar background itself, and the light-status bit
                // matches enable.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                val flags = if (enable) {
                    visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                window.decorView.systemUiVisibility = flags

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                // Whenever the MIUI path succeeds, this overwrites any statusBarColor set earlier,
                // for example by setStatusBarAppearance.
                window.statusBarColor = Color.TRANSPARENT
                result = true
            } catch (ex: Exception) {
                AppLogger.logError(ex)
            }
        }
        return result
    }

    /**
     * 切换 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR 标志
     */
    fun setStatusBarLightIcons(activity: Activity, useLightIcons: Boolean) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        // True sets the LIGHT_STATUS_BAR bit and false clears it; every other bit is kept.
        decorView.systemUiVisibility = if (useLightIcons) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    /**
     * An opaque status bar of [color]; its icons turn dark on a light colour unless [darkMode]
     * (a dark theme keeps light icons).
     */
    fun setColorNoTranslucentByDarkMode(activity: Activity, @ColorInt color: Int, darkMode: Boolean) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
        // Luminance runs from 0 to 1. White gives 1.0 and sets the bit for dark icons, black gives
        // 0.0 and clears it, and darkMode true always clears it.
        setStatusBarLightIcons(activity, !darkMode && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5)
    }
}
