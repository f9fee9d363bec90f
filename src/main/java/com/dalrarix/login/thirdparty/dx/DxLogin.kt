package com.dalrarix.login.thirdparty.dx

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dalrarix.network.bean.DxLoginResult
import logging.AppLogger

/**
 * 一键登录 (carrier sign-in with the phone number of the SIM). It needs the carrier's auth service
 * and a mobile-data connection, which this build has none of: pre-login never gets an access code,
 * so [isReady] stays false and sign-in goes through the login screen (phone + code, WeChat).
 */
class DxLogin(context: Context) {

    private val appContext = context.applicationContext ?: context

    /** The access code fetched by [preLogin], used once by [login]. */
    private var prefetched: DxLoginResult? = null

    fun isReady(): Boolean = prefetched != null

    /** 预取号: asks the carrier for an access code; [callback] hears whether one-tap can be offered. */
    fun preLogin(callback: (Boolean) -> Unit) {
        prefetched = null
        AppLogger.info("one-tap sign-in unavailable: no carrier auth service", tag = "DxLogin")
        callback(false)
    }

    /**
     * Shows the one-tap sheet for [type]. [onOtherWay] gets "wechat" or "phone" when the user picks
     * another way; [onResult] the access code, or null when none is at hand or the user backs out.
     */
    fun login(
        type: LoginType,
        activity: FragmentActivity,
        onOtherWay: (String) -> Unit,
        onResult: (DxLoginResult?) -> Unit,
    ) {
        val result = prefetched
        prefetched = null
        if (result == null) {
            onResult(null)
            return
        }
        AppLogger.info("one-tap sign-in ($type) with ${result.data.operatorType}", tag = "DxLogin")
        onResult(result)
    }
}
