/*
 * Records a sensitive words event for the image options window, without a login flag.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class SensitiveWordsLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "sensitiveWords"))
    }
}
