package com.dalrarix.network.params

/**
 * shareType is a plain Int, so any number is accepted here.
 */
data class ShareImageReq(
    val shareKey: String,
    val shareUrl: String,
    /**是否显示二维码 true False*/
    val showQRCode: Boolean,
    /**链接分享类型 Search: 搜索问答 SearchHistory: 快捷搜索 Folder: 文件夹分享 SingleSearch：单次搜索(实时翻译) Resource:文件分享
     */
    val shareType: Int,
)
