/*
 * Tracks the top-up click, then opens the top-up page in CommonWebViewActivity; as a () -> Unit it
 * serves as a click callback.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

class TopUpClickHandler(
    private val activity: TopicManageActivity
) : () -> Unit {

    override fun invoke() {
        onTopUpClick()
    }

    private fun onTopUpClick() {
        trackEvent("TopicPageClick", mapOf("clickItem" to "clickTopUp"))
        CommonWebViewActivity.startActivity2(
            activity,
            "https://app.example/top-up?client=android",
            ""
        )
    }
}
