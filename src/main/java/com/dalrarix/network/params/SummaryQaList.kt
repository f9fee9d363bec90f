/*
 * Wraps a question list, which is empty by default when none is given.
 */
package com.dalrarix.network.params

data class SummaryQaList(
    val questions: List<Question> = emptyList()
)
