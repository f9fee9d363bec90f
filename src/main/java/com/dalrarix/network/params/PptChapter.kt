/*
 * Holds one chapter's pages and metadata together with live stream and socket handles;
 * asPptWebChapter exports only finished pages, while clear tears down connections and empties the
 * pages.
 */
package com.dalrarix.network.params

import com.dalrarix.network.base.PptWebSocket
import com.dalrarix.network.base.StreamApi

class PptChapter {
    var id: String = "" // 章节id
    var name: String = ""
    var pageCount: Int = 0
    var sourceId: String? = null
    var sourceType: Int? = null
    var docId: String = "" // 文档id
    var chapterNo: String = "" // 章节号
    var index: Int = 0
    val pageList: MutableList<PptPage> by lazy { mutableListOf<PptPage>() }
    var style: String = ""
    var startPage:Int = 0
    var endPage:Int = 0
    var horizontalDocument: Boolean = false
    var pptId: String = ""
    var progress: Int = 0

    // 流式 (live handles, never part of the JSON)
    @Transient var streamApi: StreamApi? = null
    @Transient var pptWSC: PptWebSocket? = null

    var custom: Boolean = false

    var curAnimPage: PptPage? = null
    var curVoicePage: PptPage? = null
    var curHtmlPage: PptPage? = null

    fun asPptWebChapter(): PptWebChapter {
        // Unfinished pages are skipped, so five pages with three finished give a three-page web
        // chapter.
        return PptWebChapter(style, pageList.filter { it.isFinish }.map { it.asPptWebPage() })
    }

    /**
     * Each handle is closed before being nulled, so a repeated call skips it; id, progress and the
     * current pages stay.
     */
    fun clear() {
        this.streamApi?.close()
        this.streamApi = null

        this.pptWSC?.disconnect()
        this.pptWSC = null

        this.pageCount = 0
        this.pageList.clear()
    }
}
