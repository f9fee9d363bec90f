package com.dalrarix.main.viewmodel

import com.dalrarix.network.bean.TopicMessage

/**
 * All arguments except the generation pass unchanged to sendChatMessage.
 */
internal fun TopicViewModel.startChatContinuation(startSiblingGeneration: Long, query: String, topicMessage: TopicMessage, userMessage: TopicMessage, regenerateId: String, type: Int, excludeMastered: Boolean, originText: String) {
    // Only continue while this generation is still the current one
    if (!searchJobs.isCurrent(startSiblingGeneration)) return
    // Stale generations send nothing.
    sendChatMessage(query, topicMessage, userMessage, regenerateId, type, excludeMastered, originText)
}
