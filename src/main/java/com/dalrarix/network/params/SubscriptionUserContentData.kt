package com.dalrarix.network.params

import java.io.Serializable

/** One page of a topic's subscribers. */
class SubscriptionUserContentData : Serializable {
    var content: List<SubscriptionUserData>? = null
    var totalElements: Int = 0
    var last: Boolean = true
}
