package com.dalrarix.network.bean

class WXImageResp {
    var url: String = ""
    var mediaId: String? = null
    /** What the mini program sent back: "image" or "file". */
    var type: String? = null
}
