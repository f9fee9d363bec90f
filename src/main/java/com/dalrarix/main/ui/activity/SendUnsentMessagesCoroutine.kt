/*
 * Sends each not-yet-sent loading message held by the view model, and does nothing when the
 * activity is destroyed or getOrNull returns no list.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.getOrNull

internal fun sendUnsentMessagesCoroutine(activity: SearchPptActivity) {
    if (activity.destroyed.get()) return
    getOrNull(activity.mViewModel.loadingMessages)?.forEach { pendingMessage ->
        if (!activity.destroyed.get() && !pendingMessage.hasSent) {
            activity.sendLoadingMessage(pendingMessage)
        }
    }
}
