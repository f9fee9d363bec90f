package com.dalrarix.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A bookshelf entry as the book endpoints return it. */
class BookInfo : Serializable {
    var id: String = ""
    var title: String = ""
    var url: String = ""
    var lastPage: Int = 1
    var groupId: String? = null
    @SerializedName("file_meta")
    var fileMeta: FileMeta? = null
}
