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
    var isSearchChat: Boolean = false
) : Serializable
