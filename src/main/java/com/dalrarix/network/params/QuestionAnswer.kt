/*
 * Immutable question-and-answer record; id is required, and every other field is nullable,
 * defaulting to an empty string.
 */
package com.dalrarix.network.params

data class QuestionAnswer(
    val id: String,
    val question: String? = "",
    val answer: String? = "",
    val sessionId: String? = "",
    val resultId: String? = "",
    val fileName: String? = "",
    val url: String? = "",
    val coverUrl: String? = "",
    val engineType: String? = "",
    val updateTime: String? = "",
    val createTime: String? = "",
)
