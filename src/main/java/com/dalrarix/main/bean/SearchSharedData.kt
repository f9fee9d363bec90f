package com.dalrarix.main.bean

import java.io.Serializable

/**
 * 搜索分享数据
 */
data class SearchSharedData(
    var queryId: String = "",
    var sessionId: String = "",
    var engineType: String = "",
    var shareUrl: String = "",
    var shareTitle: String = "",
    var shareContent: String = "",
    var clickFrom: Int = 0,
    var topicName: String = "",
    var isTopicChat: Boolean = false,
    var hasFilePermission: Boolean = false,
    var isSearchChat: Boolean = false,
    var question: String = "",
    var fromTopic: Boolean = false,
    var deepResearch: Boolean = false,
    /** Where a source slide was opened from a search answer: its error text, title, search type, topic,
     *  source, question and answer mode; enableBlockEvent lets the slide report block taps. */
    var errorMessage: String = "",
    var originTitle: String = "",
    var searchType: String = "",
    var topicId: String = "",
    var sourceId: String = "",
    var originQuestion: String = "",
    var answerMode: String = "",
    var enableBlockEvent: Boolean = false,
) : Serializable
