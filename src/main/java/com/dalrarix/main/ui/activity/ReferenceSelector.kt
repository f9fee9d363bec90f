/*
 * Selects one reference of a chat message by its global index. The list scrolls that reference to
 * the center, and the message's WebView is told which reference is selected. The message, its list
 * position and the WebView are fixed per instance.
 */
package com.dalrarix.main.ui.activity

import android.webkit.WebView
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.network.bean.SearchMessage
import logging.AppLogger

class ReferenceSelector(
    private val item: SearchMessage,
    private val activity: SearchChatActivity,
    private val itemIndex: Int,
    private val webView: WebView
) : (Int) -> Unit {

    override fun invoke(globalIndex: Int) {
        onReferenceIndexSelected(globalIndex)
    }

    fun onReferenceIndexSelected(globalIndex: Int) {
        // An index outside referencePosList returns early; with three entries, index 3 neither
        // scrolls nor runs a script.
        val info = item.referencePosList.getOrNull(globalIndex) ?: return
        activity.smoothMoveReferenceToCenter(info, itemIndex)
        if (with(activity) { item.shouldUseHtml() }) {
            // HTML pages receive the selection as a posted message
            val baseReq = BaseH5Req("selectReferenceByIndex", globalIndex)
            val json = GsonExt.gson(true).toJson(baseReq)
            val script = "postMessage($json, '*')"
            AppLogger.log(script)
            webView.evaluateJavascript(script, null)
        } else {
            webView.evaluateJavascript("selectReferenceByIndex($globalIndex)", null)
        }
    }
}
