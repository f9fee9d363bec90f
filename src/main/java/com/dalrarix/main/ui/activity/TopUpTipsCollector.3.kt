/*
 * On a true emission, logs a TopicPageTopUp event with item showTopUpTips and then shows the login
 * tips; false does nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.flow.FlowCollector

// 充值提示收集器类
internal class TopUpTipsCollector(private val activity: TopicManageActivity) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        handleTopUpTips(value)
    }

    private suspend fun handleTopUpTips(show: Boolean) {
        if (show) {
            trackEvent(
                "TopicPageTopUp", mapOf("item" to "showTopUpTips")
            )
            activity.showLoginTips()
        }
    }
}
