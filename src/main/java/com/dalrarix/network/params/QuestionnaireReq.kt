/*
 * Pairs a question text with a knowledge_base value; both are required, non-null strings.
 */
package com.dalrarix.network.params

data class QuestionnaireReq(
    val question: String,
    val knowledge_base: String,
)
