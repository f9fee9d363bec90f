/*
 * Pairs a question with an optional list of QuestionData items, which may be null.
 */
package com.dalrarix.network.params

data class ReWriteQuestionReq(
    val question: String,
    val questionnaire: List<QuestionData>?,
)
