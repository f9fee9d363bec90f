/*
 * A serializable chapter record whose asPptChapter builds a PptChapter by copying its fields one
 * at a time.
 */
package com.dalrarix.network.params

import java.io.Serializable

class PptChapterVO : Serializable {
    var id: String = ""
    /**
     * This is nullable here; asPptChapter turns null into an empty string.
     */
    var name: String? = null
    var docId: String = ""
    var chapterNo: String = ""
    var startPage: Int = 0
    var endPage: Int = 0
    var custom: Boolean = false
    var pptId: String = ""
    var style: String = ""
    var progress: Int = 0
    var sourceType: Int = 0
    var sourceId: String? = null
    var horizontalDocument: Boolean = false

    /**
     * Each call creates a new PptChapter, so reassigning its fields later leaves this object
     * unchanged.
     */
    fun asPptChapter(): PptChapter {
        val chapter = PptChapter()
        chapter.id = this.id
        // orEmpty turns a null name into "", because PptChapter's name is given a plain string
        // here.
        chapter.name = this.name.orEmpty()
        chapter.docId = this.docId
        chapter.chapterNo = this.chapterNo
        chapter.startPage = this.startPage
        chapter.endPage = this.endPage
        chapter.custom = this.custom
        chapter.pptId = this.pptId
        chapter.style = this.style
        chapter.progress = this.progress
        chapter.sourceId = this.sourceId
        chapter.horizontalDocument = this.horizontalDocument
        return chapter
    }
}
