package com.dalrarix.network.params

import java.io.Serializable

class KnowledgeTitle : Serializable {
    var id: String = ""
    var title: String = ""
}
