package com.dalrarix.network.params

/** Renders a message's HTML as a share image. */
data class ShareImageReq2(val html: String, val theme: String)
