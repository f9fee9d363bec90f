package com.dalrarix.network.model

/** The result of running a code block on the server. */
class RunCode {
    var output: String? = null
    var error: String? = null
    var images: List<String>? = null
}
