/*
 * On a true emission, logs a TopicPageTopUp tracking event, then shows the login tips; false
 * emissions do nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.flow.FlowCollector

class TopUpTipsCollector(private val activity: FileListActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) = handleTopUp(value)

    suspend fun handleTopUp(value: Boolean) {
        if (value) {
            trackEvent("TopicPageTopUp", mapOf("item" to "showTopUpTips"))
            activity.showLoginTips()
        }
    }
}
