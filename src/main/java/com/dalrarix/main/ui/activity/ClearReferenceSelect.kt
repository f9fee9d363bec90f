/*
 * Clears the reference selection in a chat message's WebView and drops the chat list's bottom
 * padding. As a no-argument function it can be passed as a callback, and invoking it does the same
 * as calling the method.
 */
package com.dalrarix.main.ui.activity

import android.webkit.WebView
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.network.bean.SearchMessage
import logging.AppLogger

class ClearReferenceSelect(
    private val binding: ActivitySearchChatBinding,
    private val activity: SearchChatActivity,
    private val item: SearchMessage,
    private val webView: WebView
) : () -> Unit {

    override fun invoke() {
        clearReferenceSelection()
    }

    fun clearReferenceSelection() {
        binding.rvChat.run { setPadding(paddingLeft, paddingTop, paddingRight, 0) }
        // shouldUseHtml is resolved with the activity as receiver, and it picks between a posted
        // message and direct script calls.
        if (with(activity) { item.shouldUseHtml() }) {
            // HTML pages receive the clear request as a posted message
            val baseReq = BaseH5Req("clearReferenceSelect")
            val json = GsonExt.gson(true).toJson(baseReq)
            val script = "postMessage($json, '*')"
            AppLogger.log(script)
            webView.evaluateJavascript(script, null)
        } else {
            webView.evaluateJavascript("clearReferenceSelect();clearSelectExplain();", null)
        }
    }
}
