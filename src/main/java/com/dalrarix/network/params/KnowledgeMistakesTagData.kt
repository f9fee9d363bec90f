/*
 * Holds a tag with its count as an immutable data value.
 */
package com.dalrarix.network.params

data class KnowledgeMistakesTagData(
    val tag: String,
    val count: Int
)
