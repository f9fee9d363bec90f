package com.dalrarix.network.model

import android.net.Uri
import java.io.Serializable

/** A shared bookshelf/lecture link: the chapter and the share key it carries. */
class BookShelfData : Serializable {
    var chapterId: String = ""
    var shareKey: String = ""

    companion object {
        /** Reads `chapterId` and `shareKey` from a link's query. */
        fun fromUrl(url: String): BookShelfData = BookShelfData().apply {
            val uri = Uri.parse(url)
            chapterId = uri.getQueryParameter("chapterId").orEmpty()
            shareKey = uri.getQueryParameter("shareKey").orEmpty()
        }
    }
}
