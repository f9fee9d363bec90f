package com.dalrarix.network.model

/** The rendered image as a data URL (`data:image/png;base64,...`). */
class RenderImageResponse {
    var success: Boolean = false
    var image: String = ""
    var message: String? = null
}
