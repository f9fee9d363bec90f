package com.dalrarix.network.model

/** Renders a page (url) to an image on the server. */
open class RenderImageReq {
    var url: String = ""
    var width: Int? = null
    var height: Int? = null
}
