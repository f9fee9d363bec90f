/*
 * Records a search limit hit in the image options window for a logged-in user.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class SearchLimitLoginLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to true))
    }
}
