package com.dalrarix.network.model

class ResourceItem {
    var id: String = ""
    var name: String = ""
    var url: String = ""
    var type: String? = null
    /** What the resource is (e.g. "KNOWLEDGE", "MOMENT") and its id there. */
    var sourceType: String? = null
    var sourceId: String? = null
}
