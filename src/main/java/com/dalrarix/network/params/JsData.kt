package com.dalrarix.network.params

/** A message of the web page's JS bridge. */
class JsData {
    var type: String = ""
    var data: String? = null
    var url: String? = null
}
