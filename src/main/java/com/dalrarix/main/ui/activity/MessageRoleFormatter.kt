/*
 * Formats a message for display, prefixing an interviewer label for role system and a self label
 * for role user; any other role returns the bare text.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

class MessageRoleFormatter : Function1<AnswerQaVoiceStreamReq.Message, String> {
    override fun invoke(message: AnswerQaVoiceStreamReq.Message): String {
        return when (message.role) {
            "system" -> "面试官：${message.text}"
            "user" -> "我：${message.text}"
            else -> message.text
        }
    }
}
