/*
 * Every field is nullable and defaults to null, so a request can be built with only some fields
 * set.
 */
package com.dalrarix.network.params

data class ModifyTopicReq(
    val title: String? = null,
    val ownerPanel: IslandOwnerInfo? = null,
    val recommendedQuestions: List<String>? = null,
    val personalityPrompt: TopicPersonality? = null,
    val initialConversation: String? = null,
    val displayMoment: Boolean? = null
)
