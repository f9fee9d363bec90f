package com.dalrarix.login.thirdparty.wx

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import logging.AppLogger
import toast.ToastUtils

/**
 * 微信登录: asks WeChat for an auth code; the code (or null when the user refused, cancelled or
 * WeChat could not be reached) goes to the callback once.
 */
object WxLogin {

    /** Hears the outcome of one WeChat sign-in. */
    fun interface Callback {
        fun onAuthCode(code: String?)
    }

    private const val SCOPE = "snsapi_userinfo"
    private var pending: Callback? = null
    private var state = ""

    private val handler = object : IWXAPIEventHandler {
        override fun onReq(req: BaseReq?) {}

        override fun onResp(resp: BaseResp?) {
            if (resp !is SendAuth.Resp || resp.state != state) return
            finish(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else null)
        }
    }

    fun login(callback: Callback) {
        val helper = WxHelper.instance
        pending?.let { finish(null) }
        if (!helper.isWxInstalled()) {
            ToastUtils.show("请先安装微信")
            callback.onAuthCode(null)
            return
        }
        pending = callback
        state = "dalrarix_" + System.currentTimeMillis()
        helper.register(handler)
        val req = SendAuth.Req().apply {
            scope = SCOPE
            state = this@WxLogin.state
        }
        if (!helper.sendReq(req)) {
            AppLogger.logWarn("WeChat sign-in request not sent")
            finish(null)
        }
    }

    private fun finish(code: String?) {
        val callback = pending
        pending = null
        WxHelper.instance.unregister(handler)
        callback?.onAuthCode(code)
    }
}
