/*
 * Request body that puts a document on the bookshelf; Gson sends fileMeta under the key file_meta.
 */
package com.dalrarix.network.model

import com.google.gson.annotations.SerializedName

/** Puts a document on the bookshelf. */
class BookshelfMoveInReq {
    var title: String = ""
    var url: String = ""
    var base64: String = ""
    @SerializedName("file_meta")
    var fileMeta: FileMeta? = null
    var groupId: String? = null
}
