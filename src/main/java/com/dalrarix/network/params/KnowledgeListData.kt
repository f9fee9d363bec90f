/*
 * Has the same paging shape as KnowledgeList, but each entry in content is a KnowledgeBase, not a
 * FileContent.
 */
package com.dalrarix.network.params

data class KnowledgeListData(
    val content: List<KnowledgeBase>,
    val pageable: Pageable,
    val last: Boolean,
    val totalElements: Int,
    val totalPages: Int,
    val first: Boolean,
    val numberOfElements: Int,
    val sort: Sort,
    val size: Int,
    val number: Int,
    val empty: Boolean
)
