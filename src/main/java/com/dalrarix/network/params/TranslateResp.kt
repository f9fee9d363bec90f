package com.dalrarix.network.params

import java.io.Serializable

class TranslateResp : Serializable {
    var text: String = ""
    var result: String = ""
    /** The translated text the reader shows. */
    var translate: String = ""
}
