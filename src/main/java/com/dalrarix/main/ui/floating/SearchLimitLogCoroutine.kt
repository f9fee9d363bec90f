/*
 * Records that the image options window hit the search limit for a logged-in user.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class SearchLimitLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to true))
    }
}
