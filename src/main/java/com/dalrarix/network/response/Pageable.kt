/*
 * Holds page position, page size, paging flags and sort state.
 */
package com.dalrarix.network.response

class Pageable(
  val offset: Int,
  val pageNumber: Int,
  val pageSize: Int,
  val paged: Boolean,
  val sort: Sort,
  val unpaged: Boolean
)
