/*
 * Holds one question with its answer, citations, highlights, an end flag and ids for follow-up
 * questions, plus view state for collapsing long answers.
 */
package com.dalrarix.network.params

import com.dalrarix.framework.ext.dpToPx

data class Question(
    val question: String = "",
    val type: String = "",

    var answer: String = "",
    var citation: List<SearchParams.ReferenceItem>? = null,
    var highlights: List<String>? = null,
    var isAnswerEnd: Boolean = false,

    // 追问用的参数
    var conversationId: String? = null,
    var parentId: String? = null,
){
    /**
     * Declared in the body, so height and isExpand are excluded from equals, hashCode and copy.
     */
    var height = 0
    var isExpand = false

    /**
     * True only when height exceeds 209.dpToPx(); the default height of 0 gives false.
     */
    fun getCanExpand(): Boolean {
        return height > 209.dpToPx()
    }
}
