/*
 * Mutable chapter of generated slides holding settings, outline and pages, which asPptWebChapter
 * turns into the web form.
 */
package com.dalrarix.network.params

class GPptChapter {
    var style: String? = null
    var id: String = ""
    var theme: String = ""
    var imgStyle: String? = null
    var contentDensity: Int = 0
    var lang: String = ""
    var uid: String = ""
    var pages: MutableList<PptPage> = arrayListOf()
    var title: String? = null
    var pageNum:Int = 0
    var curHtmlPage: PptPage? = null
    var outLines: List<String>? = null
    var generateType = 0
    var extraInfo: ExtraInfo? = null

    /**
     * Keeps only style, empty when null, and the pages in order, each converted by asPptWebPage.
     */
    fun asPptWebChapter(): PptWebChapter {
        return PptWebChapter(style.orEmpty(), pages.map { it.asPptWebPage() })
    }
}
