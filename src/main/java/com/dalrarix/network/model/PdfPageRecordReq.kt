/*
 * Request pairing a page number with a topic id that may be null.
 */
package com.dalrarix.network.model

data class PdfPageRecordReq(val page: Int, val topicId: String?)
