/*
 * Holds a document created on the bookshelf from a URL, in the shape Gson maps from JSON. The file
 * meta is read under its JSON key, and the author line is derived from it. The class implements
 * Serializable, so the types it references must be Serializable too for Java serialization of it
 * to succeed.
 */
package com.dalrarix.network.model

import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PptChapterVO
import com.dalrarix.network.params.SearchParams
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The document created on the bookshelf from a URL. */
class AddUrlLocalData : Serializable {
    var id: String = ""
    var fileId: String = ""
    var docId: String? = null
    var topicId: String? = null
    var title: String = ""
    var url: String = ""
    var fileName: String? = null
    var type: String? = null
    var contentType: String? = null
    var authors: String? = null
    var publish_date: String? = null
    var date: String? = null
    var lastPage: Int = 1
    var page: Int = 1
    var totalPage: Int = 0
    var progress: Int = 0
    var sourceType: Int = 1
    var reference: SearchParams.ReferenceItem? = null
    var file: FileContent? = null
    var documentInfo: LearnParams.DocumentData? = null
    var chapter: PptChapterVO? = null
    /**
     * Gson reads and writes this field under the key file_meta. The file_meta property below is
     * only an alias with no backing field, so Gson sees the key once.
     */
    @SerializedName("file_meta")
    var fileMeta: FileMeta? = null

    var file_meta: FileMeta?
        get() = fileMeta
        set(value) {
            fileMeta = value
        }

    /**
     * Returns the file meta's author when it is non-null and non-empty, else authors, else "". For
     * example, author "" with authors "A, B" gives "A, B".
     */
    fun getAuthorWrapper(): String = fileMeta?.author?.takeIf { it.isNotEmpty() } ?: authors.orEmpty()
}
