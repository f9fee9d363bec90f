package com.dalrarix.network.model

/** The search templates: the system's and the user's own. */
class SearchTemplateData {
    var system: List<CustomDataItem>? = null
    var customized: List<CustomDataItem>? = null
}
