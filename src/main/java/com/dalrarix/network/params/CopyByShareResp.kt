package com.dalrarix.network.params

import java.io.Serializable

/** The chat copied from a share link. */
class CopyByShareResp : Serializable {
    var conversationId: String = ""
    var id: String = ""
    var topicId: String? = null
}
