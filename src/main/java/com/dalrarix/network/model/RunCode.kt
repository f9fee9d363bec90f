package com.dalrarix.network.model

/**
 * The result of running a code block on the server; in the upgrade config, the languages that can be run.
 */
class RunCode {
    var output: String? = null
    var error: String? = null
    var images: List<String>? = null
    var languages: List<String>? = null
}
