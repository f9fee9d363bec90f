/*
 * Holds a paging request: sort, page number, size, offset and paged flags.
 */
package com.dalrarix.network.params

data class Pageable(
    val sort: Sort,
    val pageNumber: Int,
    val pageSize: Int,
    val offset: Int,
    val paged: Boolean,
    val unpaged: Boolean
)
