package com.dalrarix.network.model

class ResourceItem {
    var id: String = ""
    var name: String = ""
    var url: String = ""
    var type: String? = null
}
