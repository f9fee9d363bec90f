/*
 * Holds one page of items with first and last flags, counts, totals, and its Pageable and Sort.
 */
package com.dalrarix.network.response

class PageableData<T>(
  val content: List<T>,
  val empty: Boolean,
  val first: Boolean,
  val last: Boolean,
  val number: Int,
  val numberOfElements: Int,
  val pageable: Pageable,
  val size: Int,
  val sort: Sort,
  val totalElements: Int,
  val totalPages: Int
)
