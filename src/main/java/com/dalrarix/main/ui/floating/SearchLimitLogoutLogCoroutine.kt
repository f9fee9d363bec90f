/*
 * Records a search limit hit in the image options window while the user is logged out.
 */
package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.trackEvent

class SearchLimitLogoutLogCoroutine {
    fun invokeSuspend() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to false))
    }
}
