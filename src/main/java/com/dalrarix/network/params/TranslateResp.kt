package com.dalrarix.network.params

import java.io.Serializable

class TranslateResp : Serializable {
    var text: String = ""
    var result: String = ""
}
