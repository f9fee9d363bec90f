package com.dalrarix.network.params

import java.io.Serializable

/** The chapters of a lecture and the chapter last played. */
class ChapterResp : Serializable {
    var chapters: MutableList<PptChapter>? = null
    var recentChapter: PptChapter? = null
    var errMsg: String = ""
}
