package com.dalrarix.network.params

import java.io.Serializable

/** The messages of a branched chat. */
class SearchChat : Serializable {
    var id: String = ""
    var title: String? = null
    var messages: List<Any>? = null
    /** Every message of the conversation, branches included. */
    var messageTree: List<com.dalrarix.network.bean.SearchMessage>? = null
    /** The messages on the branch path currently shown, oldest first. */
    var activePathMessages: List<com.dalrarix.network.bean.SearchMessage>? = null
}
