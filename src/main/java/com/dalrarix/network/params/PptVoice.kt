/*
 * Mutable audio result for one sentence, keyed by page and sentence, with timing, type and error
 * fields.
 */
package com.dalrarix.network.params

class PptVoice {
    var pageId: String = ""
    var pageIndex = 0
    var sentenceId = 0

    var audio = ""

    var taskId: String = ""

    var timestamp: Long = 0

    var duration = 0.0
    /**
     * Set independently of the Double duration; both start at zero.
     */
    var durationLong: Long = 0
    var type: String = ""

    var sentenceText: String = ""

    var chunkId: Int = 0

    var errorMsg: String = ""

    /**
     * Prints only page, sentence, duration and error fields; audio, task and text are left out.
     */
    override fun toString(): String {
        return "PptVoice(pageId=$pageId, pageIndex=$pageIndex, sentenceId=$sentenceId, duration=$duration, errorMsg=$errorMsg)"
    }
}
