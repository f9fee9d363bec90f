/*
 * Mutable recent-update record with empty-string defaults; file, article and moment stay null
 * unless set.
 */
package com.dalrarix.network.params

class TopicRecentUpdate() {
    var id: String = ""
    var name: String = ""
    var contentType: String = ""
    var sourceTime: String = ""
    var file: FileContent? = null
    var article: NewArticleItem? = null
    var moment: TopicMomentContentItem? = null
}
