package com.dalrarix.common.model

/**
 * The "+" tile of an upload-photo list. It carries no data; lists keep at most one, first or last.
 */
class UploadItem : UploadPhotoItem {
    override val itemType: Int = UploadPhotoType.Upload.type
}
