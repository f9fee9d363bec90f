/*
 * Holds an optional Delta and index, and both default to null when absent.
 */
package com.dalrarix.network.model

data class Choice(
    val delta: Delta? = null,
    val index: Int? = null
)
