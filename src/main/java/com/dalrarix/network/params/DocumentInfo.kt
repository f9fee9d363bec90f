/*
 * Describes a document: its id, title, authors, summary, date, links, page count and source
 * reference, as the document endpoints return them.
 */
package com.dalrarix.network.params

import java.io.Serializable

/** The description of a document. */
class DocumentInfo : Serializable {
    var docId: String = ""
    var title: String = ""
    var author: String? = null
    var authors: String? = null
    var summary: String = ""
    var date: String? = null
    var originUrl: String? = null
    var thumbUrl: String? = null
    var pageCount: Int = 0
    var reference: SearchParams.ReferenceItem? = null
    var ownerBook: Boolean = false
}
