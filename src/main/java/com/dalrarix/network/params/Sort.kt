/*
 * Three required boolean flags, compared by value as a data class.
 */
package com.dalrarix.network.params

data class Sort(
    val sorted: Boolean,
    val unsorted: Boolean,
    val empty: Boolean
)
