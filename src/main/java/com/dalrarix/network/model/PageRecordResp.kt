package com.dalrarix.network.model

/** The answer to saving the page a book was left at: the page the server now keeps. */
class PageRecordResp : BaseFlatResponse() {
    var page: Int = 0
}
