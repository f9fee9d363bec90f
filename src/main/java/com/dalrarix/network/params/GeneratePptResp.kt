/*
 * Chapters and their settings stay null until set, while the id starts empty.
 */
package com.dalrarix.network.params

class GeneratePptResp {
    var chapters: List<PptChapterVO>? = null
    var config: ChapterSetting? = null
    var id: String = ""
}
