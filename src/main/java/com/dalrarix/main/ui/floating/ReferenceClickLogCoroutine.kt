/*
 * Records a reference click, keyed by the window's current search session id and the position of
 * the clicked reference.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class ReferenceClickLogCoroutine(
    private val imageOptionsWindow: ImageOptionsWindow,
    private val position: Int,
) {
    fun invokeSuspend() {
        trackEvent(
            " SearchDetail-clickReference",
            mapOf(
                "sessionId" to imageOptionsWindow.searchSession.sessionId,
                "index" to position,
            )
        )
    }
}
