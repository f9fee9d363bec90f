package com.dalrarix.network.params

import java.io.Serializable

/** A custom picture style and its preview. */
class ImageStyleData : Serializable {
    var id: String = ""
    var style: String = ""
    var image: String? = null
    var status: String? = null
}
