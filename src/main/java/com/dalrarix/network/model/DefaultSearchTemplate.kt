package com.dalrarix.network.model

class DefaultSearchTemplate {
    var id: String = ""
    var name: String = ""
    var query: String = ""
}
