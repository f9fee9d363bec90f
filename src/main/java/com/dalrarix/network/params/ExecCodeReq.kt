package com.dalrarix.network.params

/**
 * command defaults to "run", and version is empty unless the caller sets it.
 */
data class ExecCodeReq(
    val sandbox: String,
    val files: Map<String, String>,
    val command: String = "run",
    val version: String = ""
)
