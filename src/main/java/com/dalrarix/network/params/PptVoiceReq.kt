/*
 * Request with a non-null action string; every other field is nullable and starts as null.
 */
package com.dalrarix.network.params

class PptVoiceReq {
    var action: String = ""
    var text: String? = null
    var pageIndex: Int? = null
    var pageId: String? = null
    var sentenceId: Int? = null

    var taskId: String? = null

    var tts_args: TtsArgs? = null

    var current_playing_index: Int? = null

    var allowCache: String? = null
}
