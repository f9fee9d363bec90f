/*
 * Builds an analytics event for a failed render from the message's ids, status, output flags and
 * text lengths, plus the reason, the attempt number and the HTML flag, and then sends it under one
 * fixed event name.
 */
package com.dalrarix.main.adapter

import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.event.trackEvent

internal class RenderExceptionTracker(
    private val reason: String,
    private val item: SearchMessage,
    private val isHtml: Boolean,
    private val attempt: Int
) {
    fun track() {
        // Lengths are sent instead of the text itself, and a null html, markdown or stage list is
        // reported as length 0.
        val params = mapOf(
            "reason" to reason,
            "messageId" to item.id,
            "conversationId" to item.conversationId,
            "chatId" to item.chatId,
            "messageStatus" to item.status,
            "isAnswerEnd" to item.isAnswerEnd,
            "isHtml" to isHtml,
            "attempt" to attempt,
            "outputHtml" to item.outputHtml,
            "outputTheme" to item.outputTheme,
            "answerLen" to item.answer.length,
            "renderAnswerLen" to item.renderAnswer.length,
            "htmlLen" to (item.html ?: "").length,
            "markdownLen" to (item.markdownContent ?: "").length,
            "stageSize" to (item.content?.stages?.size ?: 0)
        )
        trackEvent("search_chat_render_exception", params)
    }
}
