/*
 * Holds six mutable counters, each starting at zero until assigned.
 */
package com.dalrarix.network.params

class KnowledgeStat {
    var subscriptionCount: Int = 0
    var articleCount: Int = 0
    var chatQaCount: Int = 0
    var videoAudioCount: Int = 0
    var knowledgeCount: Int = 0
    var momentCount: Int = 0
}
