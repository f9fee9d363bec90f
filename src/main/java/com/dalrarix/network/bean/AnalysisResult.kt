/*
 * Result of a sentence analysis: sentence list, counts per kind, detected options and protected
 * elements.
 */
package com.dalrarix.network.bean

data class AnalysisResult(
    val sentences: List<Sentence>,
    val totalSentences: Int,
    val questionSentences: Int,
    val exclamationSentences: Int,
    val statementSentences: Int,
    val optionsDetected: List<String>,
    val protectedElements: List<Map<String, String>>
)
