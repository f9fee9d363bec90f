package com.dalrarix.network.params

import java.io.Serializable

/** Where a lecture page was left: page and sentence. */
data class PptPageRecord(var pageIndex: Int = 0, var sentenceIndex: Int = 0) : Serializable {
    var sessionType: Int? = null
}
