package com.dalrarix.network.params

import java.io.Serializable

class KnowledgeTitle : Serializable {
    var id: String = ""
    var title: String = ""
    /** 0 when the title was found. */
    var code: Int = 0
}
