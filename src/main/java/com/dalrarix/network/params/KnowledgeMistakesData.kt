/*
 * Holds a fileId and topicId pair as an immutable data value.
 */
package com.dalrarix.network.params

data class KnowledgeMistakesData(
    val fileId: String,
    val topicId: String
)
