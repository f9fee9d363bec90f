/*
 * Sentence-splitting options; only language and talkMode can change after creation.
 */
package com.dalrarix.network.bean

data class SentenceSplitterOptions(
    val preserveOptions: Boolean = false,
    val preserveAbbreviations: Boolean = false,
    val preserveNumbers: Boolean = false,
    var language: String = "mixed",
    var talkMode: Boolean = false,
)
