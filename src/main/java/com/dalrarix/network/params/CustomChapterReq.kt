/*
 * Request that marks part of a document as a chapter by giving the document id, a name, a start
 * page and an end page.
 */
package com.dalrarix.network.params

data class CustomChapterReq(
    val docId: String,
    val name: String,
    val startPage: Int,
    val endPage: Int
)
