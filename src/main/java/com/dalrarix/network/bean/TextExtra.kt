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
    var email: List<EmailItem>? = null
    var code: List<CodeItem>? = null
    var image: List<com.dalrarix.network.params.SearchParams.ImageInfo>? = null
    var images: List<String>? = null
    var video: List<com.dalrarix.network.params.SearchParams.ReferenceItem>? = null
    var image_editing: List<String>? = null
    var draw_image: List<String>? = null
    var finished: Boolean? = null
    @set:JvmName("setIsFinished") var isFinished: Boolean? = null
}
