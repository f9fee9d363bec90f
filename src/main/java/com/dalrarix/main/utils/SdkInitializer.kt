package com.dalrarix.main.utils

import android.content.Context
import appcontext.ContextHelper
import cn.jpush.android.api.JPushInterface
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import logging.AppLogger
import net.security.device.api.SecurityDevice

/**
 * Told how each outside SDK's start went (DalraRixApplication sets one).
 */
interface SdkInitCallback {
    fun onSdkInitialized(sdk: String)
    fun onSdkFailed(sdk: String, error: Throwable)
}

/**
 * 第三方 SDK 初始化. Nothing here runs before the user has agreed to the privacy policy: SplashActivity
 * and ImportFileActivity call [initSdks] once "agree" is stored. Push (JPush), WeChat and the
 * device-security token each start on their own; one failing doesn't stop the others. (Umeng share
 * is not started here: its stand-in needs no start.) A second call does nothing.
 */
object SdkInitializer {

    const val SDK_PUSH = "jpush"
    const val SDK_WECHAT = "wechat"
    const val SDK_DEVICE = "device"

    const val WX_APP_ID = "WECHAT_APP_ID_PLACEHOLDER"
    private const val DEVICE_APP_KEY = ""

    private var callback: SdkInitCallback? = null

    @Volatile
    var isInitialized = false
        private set

    fun setCallback(callback: SdkInitCallback?) {
        this.callback = callback
    }

    @Synchronized
    fun initSdks() {
        if (isInitialized) return
        isInitialized = true
        val context = ContextHelper.context
        start(SDK_PUSH) {
            JPushInterface.setDebugMode(false)
            JPushInterface.init(context)
        }
        start(SDK_WECHAT) {
            WXAPIFactory.createWXAPI(context, WX_APP_ID, true).registerApp(WX_APP_ID)
        }
        initDevice(context)
    }

    /** The device token (read by the topic chat and the Alipay flow) is ready once the listener hears 0. */
    private fun initDevice(context: Context) {
        try {
            SecurityDevice.getInstance().init(context, DEVICE_APP_KEY, object : SecurityDevice.SecurityInitListener {
                override fun onInitFinish(code: Int) {
                    if (code == 0) callback?.onSdkInitialized(SDK_DEVICE)
                    else callback?.onSdkFailed(SDK_DEVICE, IllegalStateException("device security init code $code"))
                }
            })
        } catch (e: Throwable) {
            AppLogger.error("$SDK_DEVICE init failed", e)
            callback?.onSdkFailed(SDK_DEVICE, e)
        }
    }

    private inline fun start(sdk: String, block: () -> Unit) {
        try {
            block()
            AppLogger.info("$sdk initialized")
            callback?.onSdkInitialized(sdk)
        } catch (e: Throwable) {
            AppLogger.error("$sdk init failed", e)
            callback?.onSdkFailed(sdk, e)
        }
    }
}
