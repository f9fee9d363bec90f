/*
 * Mutable record tying a sentence's text to a page, with an optional voice and send and playback
 * flags.
 */
package com.dalrarix.network.params

import java.util.UUID

class PptSentence {
    var id:Int = 0
    var index = 0
    var text = ""
    var isWelcome:Boolean = false
    /**
     * Assigned a random value once at construction and read-only, unlike the numeric id.
     */
    val uuid: UUID = UUID.randomUUID()
    var pageId: String = ""

    var pageIndex  = 0

    var isMale: Boolean? = false
    var voice: PptVoice? = null
    var hasSent:Boolean = false


    // 是否是最后一个播放的句子
    var isLastPlay = false
}
