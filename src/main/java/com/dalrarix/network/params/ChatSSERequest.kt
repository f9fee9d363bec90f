/*
 * Builds the parameter map for a chat streaming request through chained calls that all write into
 * one shared mutable map. A later call overwrites any key an earlier call set, so the order of
 * message, requiredParams and params decides which values win. getParams hands out a copy, and the
 * builder can keep being changed after that.
 */
package com.dalrarix.network.params

import java.util.UUID

class ChatSSERequest {
    private val _params = mutableMapOf<String, Any?>()

    /**
     * 构造消息数组
     */
    fun message(content: String, role: String = "user", model: String, mode: String): ChatSSERequest {
        // Empty content still sets the key, as an empty messages list.
        if (content.isEmpty()) {
            _params["messages"] = emptyList<Any?>()
        } else {
            _params["messages"] = listOf(
                mapOf(
                    "id" to UUID.randomUUID().toString().replace("-", "").take(20),
                    "role" to role,
                    "content" to content,
                    "model" to model,
                    "mode" to mode.takeIf { it == "think-research" }
                )
            )
        }
        return this
    }

    /**
     * 添加参数
     */
    fun params(params: Map<String, Any?>): ChatSSERequest {
        _params.putAll(params)
        return this
    }

    /**
     * 必填参数
     */
    fun requiredParams(
        topicId: String,
        kind: Int,
        conversationId: String? = null,
        parentMessageId: String? = null,
        regenerateMessageId: String? = null,
        resumeMessageId: String? = null,
        mode: String? = null,
        excludeMastered: Boolean = false,
        displayContent: String? = null
    ): ChatSSERequest {
        _params["topicId"] = topicId
        // conversationId is stored even when null, so the key is always present, unlike mode,
        // excludeMastered and displayContent.
        _params["conversationId"] = conversationId
        if (mode == "think-research") {
            _params["mode"] = "think-research"
        }
        if (excludeMastered)
            _params["excludeMastered"] = true

        if (!displayContent.isNullOrEmpty()) {
            _params["displayContent"] = displayContent
        }
        // kind 0 continues from a parent message, 1 regenerates and 2 resumes, and any other kind
        // adds none of these id keys.
        when (kind) {
            0 -> _params["parentMessageId"] = parentMessageId
            1 -> _params["messageIdToRegenerate"] = regenerateMessageId
            2 -> _params["messageIdToResume"] = resumeMessageId
        }
        return this
    }

    /**
     * 获取参数
     */
    fun getParams(): Map<String, Any?> {
        return _params.toMap() // 返回只读副本
    }
}
