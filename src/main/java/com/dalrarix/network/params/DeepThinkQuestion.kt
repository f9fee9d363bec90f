package com.dalrarix.network.params

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/** A sub-question of a deep-think step and its streamed answer. */
data class DeepThinkQuestion(val id: String, val question: String) : Serializable {
    var index: Int = 0
    var answer: String = ""
    val htmlText = StringBuilder()
    var isFinished: Boolean = false
    val links = CopyOnWriteArrayList<SearchParams.ReferenceItem>()

    /** The value of the page's "updateNodeRef" call: this question's node and its links. */
    fun asUpdateNodeRefData(): UpdateNodeRefData = UpdateNodeRefData(id, links.size, links.map { LinkTitle(it.title.orEmpty()) })
}
