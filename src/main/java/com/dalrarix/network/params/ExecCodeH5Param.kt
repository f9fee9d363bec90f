package com.dalrarix.network.params

import java.io.Serializable

/** A code block the page asks to run. */
class ExecCodeH5Param : Serializable {
    var language: String = ""
    var code: String = ""
    var codeId: String = ""
    var messageId: String = ""
}
