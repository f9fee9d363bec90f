/*
 * Sends the given properties as a web view render stage analytics event.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.event.trackEvent

internal class WebViewRenderStageTracker(
    private val properties: HashMap<String, Any?>
) {
    fun track() {
        trackEvent("search_chat_webview_render", properties)
    }
}
