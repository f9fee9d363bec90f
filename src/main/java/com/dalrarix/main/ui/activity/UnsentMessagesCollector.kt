/*
 * Forwards each message in the emitted list whose hasSent is false, but only once the loading page
 * is ready. Lists emitted before that point are ignored by this collector.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptMessage
import kotlinx.coroutines.flow.FlowCollector

internal class UnsentMessagesCollector(private val activity: GeneratePptActivity) :
    FlowCollector<List<PptMessage>> {
    override suspend fun emit(value: List<PptMessage>) {
        if (activity.loadingPageReady) {
            value.forEach { message ->
                if (!message.hasSent) {
                    activity.forwardStreamMessage(message)
                }
            }
        }
    }
}
