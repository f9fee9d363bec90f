/*
 * Sends the tracking event for a long click on the microphone icon of the search result page.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

object MicLongClickAction : Function0<Unit> {
    override fun invoke() {
        trackEvent("SearchResultPage-LongClickMicIcon")
    }
}
