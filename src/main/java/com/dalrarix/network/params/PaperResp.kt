package com.dalrarix.network.params

import java.io.Serializable

/** One page of papers (citing or cited). */
class PaperResp : Serializable {
    var totalElements: Int = 0
    var content: List<SearchParams.ReferenceItem>? = null
}
