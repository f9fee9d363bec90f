/*
 * Request body pairing a page's pasted text with an optional highlight that defaults to null.
 */
package com.dalrarix.network.model

data class PdfHighlightReq(
    val id: String,//pdf对应的bookId
    val index: Int,//当前页码
    val content: String,//pdf对应的黏贴文案
    val highlight: String?=null,
)
