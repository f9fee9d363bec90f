package com.dalrarix.network.bean

import java.io.Serializable

/** What a text item of an answer carries besides its text (tool actions and their results). */
class TextExtra : Serializable {
    /** A video a text item shows. */
    class VideoItem : Serializable {
        var link: String = ""
        var pic: String = ""
        var title: String = ""
        var duration: Long? = null
    }

    var id: String? = null
    var action: List<String>? = null
    var email: EmailItem? = null
    var code: String? = null
    var image: String? = null
    var images: List<String>? = null
    var video: List<VideoItem>? = null
    var image_editing: Any? = null
    var draw_image: Any? = null
    var finished: Boolean? = null
    var isFinished: Boolean? = null
}
