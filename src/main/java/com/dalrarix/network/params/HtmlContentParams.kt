package com.dalrarix.network.params

/** What the answer page renders: body, whether it is complete, theme, highlights, citations. */
data class HtmlContentParams(
    val content: String,
    val isAnswerEnd: Boolean,
    val theme: String?,
    val highlight: List<String?>?,
    val citation: List<SearchParams.ReferenceItem>?,
    val extra: Any? = null,
)
