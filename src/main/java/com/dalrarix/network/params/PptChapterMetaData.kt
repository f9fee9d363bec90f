/*
 * Bundles a chapter's answer state, title, cover and chapter data; only canAnswer can change.
 */
package com.dalrarix.network.params

data class PptChapterMetaData(
    val answered: Boolean,
    val documentTitle: String,
    val goldenSentence: List<String>?,
    val chapterVO: PptChapterVO,
    val coverImageBase64: String,
    val authors: String?,
    var canAnswer: Boolean
)
