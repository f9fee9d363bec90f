/*
 * Holds a paging summary: position, size, totals and neighbour-page flags.
 */
package com.dalrarix.network.params

data class Page(
    val pageNumber: Int,
    val pageSize: Int,
    val totalElements: Int,
    val totalPages: Int,
    val hasPrevious: Boolean,
    val hasNext: Boolean
)
