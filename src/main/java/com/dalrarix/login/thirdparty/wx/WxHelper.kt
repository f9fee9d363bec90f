package com.dalrarix.login.thirdparty.wx

import android.content.Context
import android.content.Intent
import appcontext.ContextHelper
import com.dalrarix.main.utils.SdkInitializer
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 微信 SDK 的入口: the one IWXAPI of the app, and the screens that want WeChat's answers (sign-in,
 * mini-program results). The WeChat callback screen passes its intent to [handleIntent]; every
 * registered handler then gets the request or response.
 */
class WxHelper private constructor() : IWXAPIEventHandler {

    companion object {
        @JvmStatic
        val instance: WxHelper by lazy { WxHelper() }
    }

    private val handlers = CopyOnWriteArraySet<IWXAPIEventHandler>()

    private var registered: IWXAPI? = null
    /** Made on first use, unless a screen registered its own first. */
    var api: IWXAPI
        get() = registered ?: WXAPIFactory.createWXAPI(ContextHelper.context, SdkInitializer.WX_APP_ID, true).also {
            it.registerApp(SdkInitializer.WX_APP_ID)
            registered = it
        }
        set(value) { registered = value }

    /** Asks WeChat for a sign-in code; its answer reaches the registered handlers' onResp. */
    fun sendLogin(context: Context) = sendReq(SendAuth.Req().apply { scope = "snsapi_userinfo"; state = context.packageName })

    fun isWxInstalled(): Boolean = api.isWXAppInstalled

    fun register(handler: IWXAPIEventHandler) {
        handlers.add(handler)
    }

    fun unregister(handler: IWXAPIEventHandler) {
        handlers.remove(handler)
    }

    fun sendReq(req: BaseReq): Boolean = api.sendReq(req)

    fun handleIntent(intent: Intent?): Boolean = intent != null && api.handleIntent(intent, this)

    override fun onReq(req: BaseReq?) {
        handlers.forEach { it.onReq(req) }
    }

    override fun onResp(resp: BaseResp?) {
        handlers.forEach { it.onResp(resp) }
    }
}
