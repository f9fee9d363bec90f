/*
 * Waits one second, then wraps the shared Event.events list in an EventRep, serializes it with
 * Gson, and runs it in the web view as the argument to PostMessage.
 */
package com.dalrarix.main.ui.activity

import com.google.gson.Gson
import com.dalrarix.network.bean.EventRep
import com.dalrarix.network.event.Event
import kotlinx.coroutines.delay

class PageFinishedPostEventsCoroutine(
    private val activity: CommonWebViewActivity
) {

    suspend fun run() {
        delay(1000)
        val bean = EventRep().apply {
            events = Event.events
        }
        val gson = Gson()
        var listJson: String = gson.toJson(bean)
        listJson = "PostMessage($listJson);"
        activity.mBinding.webView.evaluateJavascript(listJson, null)
    }
}
