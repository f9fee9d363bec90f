package com.dalrarix.network.params

import java.io.Serializable

/** A created API key: shown masked as sensitiveId. */
class CreateApiResp : Serializable {
    var id: String = ""
    var sensitiveId: String = ""
    var createdAt: Long? = null
}
