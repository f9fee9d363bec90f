package com.dalrarix.network.model

/** The PDF conversion state of an uploaded file. */
class PDFStatus {
    var status: String? = null
    var size: String? = null
    var pageCount: Int = 0
}
