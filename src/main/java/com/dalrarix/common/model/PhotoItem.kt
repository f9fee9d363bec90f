/*
 * A named photo path with optional base64 text and a settable imageId, typed Photo.
 */
package com.dalrarix.common.model

data class PhotoItem(
    val name: String,
    val path: String,
    val base64: String = ""
) : UploadPhotoItem {
    override val itemType: Int = UploadPhotoType.Photo.type
    var imageId: String = ""
}
