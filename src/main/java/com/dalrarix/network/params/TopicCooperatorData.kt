package com.dalrarix.network.params

import java.io.Serializable

/** The cooperators of a topic, one page of them. */
class TopicCooperatorData : Serializable {
    var content: List<TopicCooperator>? = null
    var totalElements: Int = 0
    var totalPages: Int = 0
    var number: Int = 0
    var size: Int = 0
    var last: Boolean = true

    val list: List<TopicCooperator> get() = content.orEmpty()
    val page: Page get() = Page(number, size, totalElements, totalPages, number > 0, !last)
}
