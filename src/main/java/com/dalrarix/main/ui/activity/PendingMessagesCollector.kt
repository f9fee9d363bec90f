/*
 * Sends each loading message that is not yet marked sent, skipping the whole list when the
 * activity is destroyed or loading is not ready.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptLoadingMessage
import kotlinx.coroutines.flow.FlowCollector

internal class PendingMessagesCollector(val activity: SearchPptActivity) : FlowCollector<List<PptLoadingMessage>> {
    override suspend fun emit(value: List<PptLoadingMessage>) {
        if (activity.destroyed.get() || !activity.isLoadingReady) return
        value.forEach { pendingMessage ->
            if (!activity.destroyed.get() && !pendingMessage.hasSent) {
                activity.sendLoadingMessage(pendingMessage)
            }
        }
    }
}
