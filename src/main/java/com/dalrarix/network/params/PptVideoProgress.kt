package com.dalrarix.network.params

import java.io.Serializable

/** Progress of an export job: 0–100, negative when it failed. */
class PptVideoProgress : Serializable {
    var progress: Int = 0
    var status: String? = null
    var url: String? = null
}
