/*
 * Records the clickKnow item of the image options window for a logged-in user.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class AdvanceKnowLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "clickKnow", "isLogin" to true))
    }
}
