package com.dalrarix.network.params

import java.io.Serializable

/** The cooperators of a topic. */
class TopicCooperatorData : Serializable {
    var content: List<SubscriptionUserData>? = null
    var totalElements: Int = 0
}
