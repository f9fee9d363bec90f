package com.dalrarix.network.model

class DefaultSearchTemplate {
    var id: String = ""
    var name: String = ""
    var query: String = ""
    /** "new" marks a template the app should switch users to; [value] is its beauty style. */
    var type: String = ""
    var value: String = ""
}
