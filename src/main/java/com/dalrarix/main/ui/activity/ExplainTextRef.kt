/*
 * Adapts the activity's selected-text dialog to a three-argument function, passing the JSON
 * payload, the WebView and the message through in order.
 */
package com.dalrarix.main.ui.activity

import android.webkit.WebView
import com.dalrarix.network.bean.SearchMessage
import org.json.JSONObject

class ExplainTextRef(private val activity: SearchChatActivity) : (JSONObject, WebView, SearchMessage) -> Unit {

    override fun invoke(arg1: JSONObject, arg2: WebView, arg3: SearchMessage) {
        dispatchExplainText(arg1, arg2, arg3)
    }

    fun dispatchExplainText(arg1: JSONObject, arg2: WebView, arg3: SearchMessage) {
        activity.showSelectTextDialog(arg1, arg2, arg3)
    }
}
