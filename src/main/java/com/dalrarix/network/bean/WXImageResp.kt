package com.dalrarix.network.bean

class WXImageResp {
    var url: String = ""
    var mediaId: String? = null
}
