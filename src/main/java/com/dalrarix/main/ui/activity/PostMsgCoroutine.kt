/*
 * Wraps msg in a BaseH5Req and serializes it with Gson. It then logs a postMessage call with
 * target origin '*' and runs it in the activity's web view, ignoring the result.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.ext.GsonExt
import logging.AppLogger

class PostMsgCoroutine(private val msg: String, private val activity: CommonWebViewActivity) {
    fun run() {
        val h5Msg = BaseH5Req(msg)
        val webView = activity.mBinding.webView
        val script = "postMessage(${GsonExt.gson(true).toJson(h5Msg)}, '*')"
        AppLogger.log(script)
        webView.evaluateJavascript(
            script,
            null
        )
    }
}
