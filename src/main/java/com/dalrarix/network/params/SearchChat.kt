package com.dalrarix.network.params

import java.io.Serializable

/** The messages of a branched chat. */
class SearchChat : Serializable {
    var id: String = ""
    var title: String? = null
    var messages: List<Any>? = null
}
