package com.dalrarix

import appcontext.ContextHelper
import cn.jpush.android.api.JPushInterface
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.utils.SdkInitCallback
import com.dalrarix.main.utils.SdkInitializer
import logging.AppLogger

/**
 * The app's answer to the SDK starts: once push is up, a signed-in user's push alias is set (once;
 * signing out deletes it and clears the flag); failures are only logged.
 */
class SdkCallback : SdkInitCallback {

    override fun onSdkInitialized(sdk: String) {
        if (sdk != SdkInitializer.SDK_PUSH || AppPreferences.hasSetAlias) return
        val uid = UserServiceProvider.getUserInfo()?.uid
        if (uid.isNullOrEmpty()) return
        JPushInterface.setAlias(ContextHelper.context, System.currentTimeMillis().toInt(), uid)
        AppPreferences.hasSetAlias = true
    }

    override fun onSdkFailed(sdk: String, error: Throwable) {
        AppLogger.error("SDK $sdk did not start", error)
    }
}
