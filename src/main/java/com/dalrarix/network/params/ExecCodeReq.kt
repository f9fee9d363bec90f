package com.dalrarix.network.params

/**
 * command defaults to "run", and version is empty unless the caller sets it.
 */
data class ExecCodeReq(
    val sandbox: String,
    val files: Map<String, String>,
    val command: String = "run",
    val version: String = ""
) {
    /** A run of [code] (file name to source) in the sandbox of [language]. */
    constructor(language: String, code: Map<String, String>) : this(sandbox = language, files = code)
}
