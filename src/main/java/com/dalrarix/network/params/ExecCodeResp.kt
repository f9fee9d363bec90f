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

    /** The run's output and error under the names the answer page uses. */
    val output: String get() = stdout
    val error: String get() = stderr
    var messageId: String = ""
    var code: String = ""
    var language: String = ""
    var returnMessage: String = ""

    /** A copy of this result with the page's fields written over it. */
    fun copy(
        messageId: String = this.messageId,
        code: String = this.code,
        language: String = this.language,
        returnMessage: String = this.returnMessage,
    ): ExecCodeResp = com.google.gson.Gson().let { it.fromJson(it.toJson(this), ExecCodeResp::class.java) }.also {
        it.messageId = messageId
        it.code = code
        it.language = language
        it.returnMessage = returnMessage
    }
}
