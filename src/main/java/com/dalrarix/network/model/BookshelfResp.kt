package com.dalrarix.network.model

import com.dalrarix.network.params.SearchParams
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One page of the bookshelf: its entries and the page counts. */
class BookshelfResp : Serializable {
    var content: List<Content>? = null
    var totalElements: Int = 0
    var totalPages: Int = 0
    var number: Int = 0
    var size: Int = 0
    var last: Boolean = true
    var first: Boolean = true

    /** A bookshelf entry: a document (book, paper, uploaded file or web page) or a group of them. */
    class Content : Serializable {
        var id: String = ""
        var title: String = ""
        var url: String = ""
        var fullUrl: String? = null
        var type: String? = null
        var contentType: String? = null
        var fileName: String? = null
        var size: Long = 0
        var docId: String? = null
        var chapterId: String? = null
        var shareKey: String? = null
        var thumbImg: String? = null
        var element: String? = null
        var authors: String? = null
        var publish_date: String? = null
        var date: String? = null
        var createTime: String? = null
        var updateTime: String? = null
        var lastPage: Int = 1
        var page: Int = 1
        var progress: Int = 0
        var sourceType: Int = 1
        var hasPpt: Boolean = false
        var folder: Boolean = false
        var originIndex: Int = 0
        var children: MutableList<Content>? = null
        var reference: SearchParams.ReferenceItem? = null
        @SerializedName("file_meta")
        var fileMeta: FileMeta? = null

        /** Local state of the list. */
        @Transient var isSelect: Boolean = false
        @Transient var isUploading: Boolean = false

        var file_meta: FileMeta?
            get() = fileMeta
            set(value) {
                fileMeta = value
            }

        fun getAuthorWrapper(): String = fileMeta?.author?.takeIf { it.isNotEmpty() } ?: authors.orEmpty()
    }

    /** The bookshelf as the WeChat mini program lists it. */
    class WxBookshelfResp : Serializable {
        var content: List<Content>? = null
        var totalElements: Int = 0
        val dataList: List<Content> get() = content.orEmpty()
    }
}
