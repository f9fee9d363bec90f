/*
 * Labels a chat message by role: "system" as the interviewer, "user" as me, and any other role
 * returns the text unprefixed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.bean.AnswerQaVoiceStreamReq

internal object QuestionRoleFormatter : (AnswerQaVoiceStreamReq.Message) -> CharSequence {
    override fun invoke(message: AnswerQaVoiceStreamReq.Message): CharSequence {
        return when (message.role) {
            "system" -> "面试官：${message.text}"
            "user" -> "我：${message.text}"
            else -> message.text
        }
    }
}
