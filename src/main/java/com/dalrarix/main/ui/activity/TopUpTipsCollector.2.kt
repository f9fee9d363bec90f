/*
 * On a true value, records a TopicPageTopUp event with item showTopUpTips, then shows the
 * activity's login tips. False values do nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

class TopUpTipsCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<Boolean> {
    override suspend fun emit(it: Boolean) {
        if (it) {
            trackEvent(
                event = "TopicPageTopUp",
                rawData = mapOf("item" to "showTopUpTips"),
            )
            activity.showLoginTips()
        }
    }
}
