/*
 * Click handler that logs a top-up click event, then opens the Android top-up page in
 * CommonWebViewActivity with an empty third argument.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

class TopUpClickAction(private val activity: TopicInfoActivity) : () -> Unit {
    override fun invoke() {
        trackEvent("TopicPageClick", mapOf("clickItem" to "clickTopUp"))
        CommonWebViewActivity.startActivity2(
            activity,
            "https://app.example/top-up?client=android",
            ""
        )
    }
}
