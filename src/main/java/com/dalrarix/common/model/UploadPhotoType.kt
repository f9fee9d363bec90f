package com.dalrarix.common.model

/**
 * View types of the upload-photo lists: the "+" tile and a picture.
 */
sealed class UploadPhotoType(val type: Int) {
    /** 上传按钮 */
    object Upload : UploadPhotoType(0)

    /** 图片 */
    object Photo : UploadPhotoType(1)
}
