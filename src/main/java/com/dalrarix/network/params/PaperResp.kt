package com.dalrarix.network.params

import java.io.Serializable

/** One page of papers (citing or cited). */
class PaperResp : Serializable {
    var total: Int = 0
    var list: List<SearchParams.ReferenceItem>? = null
}
