package com.dalrarix.framework.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import framework.R
import logging.AppLogger
import toast.ToastUtils

/**
 * 通用双击返回退出处理工具
 *
 * 功能：
 * 1. 第一次按返回键显示提示
 * 2. 2秒内第二次按返回键关闭当前页面
 * 3. 超过2秒重置状态，重新计时
 *
 * 使用方法：
 * ```kotlin
 * override fun onBackPressed() {
 *     DoubleBackExit.handleBackPress(this)
 * }
 * ```
 */
object DoubleBackExit {

    /**
     * This flag is shared by every Activity: a tip shown on one page arms exit on another within 2
     * s.
     */
    private var tipShown = false

    private val handler = Handler(Looper.getMainLooper()) {
        tipShown = false
        true
    }

    /**
     * 处理返回键按下事件
     *
     * @param activity 当前Activity实例
     * @param tipCallback 第一次按返回键时执行，默认弹出退出提示
     * @param exitCallback 第二次按返回键、关闭页面前执行
     */
    fun handleBackPress(
        activity: Activity,
        tipCallback: () -> Unit = {
            val message = activity.getString(R.string.exitTip)
            ToastUtils.show(message, 0)
        },
        exitCallback: () -> Unit = {}
    ) {
        if (!tipShown) {
            // 第一次按返回键
            tipShown = true
            tipCallback()
            // 2秒后重置状态
            handler.sendEmptyMessageDelayed(0, 2000)
        } else {
            // The pending reset is not removed, so the flag stays set until the 2 s message clears
            // it.
            exitCallback()
            // 2秒内第二次按返回键，关闭当前页面
            AppLogger.logInfo()
            activity.finish()
        }
    }
}
