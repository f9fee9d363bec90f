/*
 * Records that the image options window was shown, without a login flag.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class ShowLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "show"))
    }
}
