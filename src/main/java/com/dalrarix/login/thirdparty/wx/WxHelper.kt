package com.dalrarix.login.thirdparty.wx

import android.content.Intent
import appcontext.ContextHelper
import com.dalrarix.main.utils.SdkInitializer
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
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

    val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(ContextHelper.context, SdkInitializer.WX_APP_ID, true).also {
            it.registerApp(SdkInitializer.WX_APP_ID)
        }
    }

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
