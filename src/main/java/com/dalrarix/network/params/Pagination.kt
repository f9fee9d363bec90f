/*
 * Fixed page metadata; previous and next have no set type and may be null.
 */
package com.dalrarix.network.params

data class Pagination(
    val total: Int,
    val previous: Any?,
    val current: Int,
    val next: Any?,
    val pages: Int,
    val per_page: Int
)
