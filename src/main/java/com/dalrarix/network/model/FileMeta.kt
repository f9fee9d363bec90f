/*
 * Describes file metadata whose main logic picks a preview address. An absolute previewUrl is used
 * as is. A relative previewUrl gets the file host prepended. Without a previewUrl, internal files
 * use url and others get a PDF preview path built from _id.
 */
package com.dalrarix.network.model

import java.io.Serializable

class FileMeta : Serializable {

    var _id = ""
    var url = ""
    var source: String? = ""
    var author: String? = ""
    var publish_date: String? = ""
    var type = ""

    var file_path = ""
    var previewUrl: String? = null
    var downloadUrl: String? = null
    var summary: String? = ""
    var credit: Int? = null
    var internalFile: Boolean? = false

    var chapterSourceId: String? = null
    var chapterSourceType: Int? = null

    /**
     * Renaming the JVM getter avoids a signature clash with the getPreviewUrlWrapper function
     * declared below.
     */
    @get:JvmName("previewUrlWrapperValue")
    val previewUrlWrapper: String get() = getPreviewUrlWrapper()

    fun getPreviewUrlWrapper(): String {
        // An empty previewUrl counts as missing. For example, "/p/1.png" becomes the host followed
        // by "/p/1.png".
        return if (!previewUrl.isNullOrEmpty()) {
            if (previewUrl?.startsWith("http") == true) {
                previewUrl ?: ""
            } else {
                "https://files.example$previewUrl"
            }
        } else {
            // Only an explicit true selects the url path, so a null internalFile falls through to
            // the PDF preview built from _id.
            if (internalFile == true) {
                "https://files.example$url"
            } else {
                "https://files.example/api/public-file/preview?fileName=${_id}.pdf"
            }
        }
    }
}
