package com.dalrarix.network.params

/**
 * Fields start empty, zero or false; duration and ok cannot be set from outside the class.
 */
class ExecCodeResp {
    val id = ""
    val stdout = ""
    val stderr = ""
    var duration: Long = 0
        private set
    var ok: Boolean = false
        private set
    var codeId: String = ""
}
