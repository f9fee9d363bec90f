package com.dalrarix.common.model

import model.MultiItem

/**
 * 上传图片列表中的一项：上传按钮 [UploadItem]、本地图片 [PhotoItem] 或已上传的海报 [ImagePosterItem]。
 * Sealed, so a `when` over the three needs no else branch; [itemType] is the adapter's view type.
 */
sealed interface UploadPhotoItem : MultiItem {
    override val itemType: Int
}
