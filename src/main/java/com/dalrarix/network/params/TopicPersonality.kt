/*
 * Mode defaults to "default"; both prompt fields are nullable, only systemPrompt is read-only.
 */
package com.dalrarix.network.params

data class TopicPersonality(
    var mode: String = "default",
    var customPrompt: String? = null,
    val systemPrompt: String? = null
)
