/*
 * One page of QuestionItem results with paging fields; Java serialization needs Pageable, Sort and
 * QuestionItem to be serializable too.
 */
package com.dalrarix.network.params

import java.io.Serializable

data class MistakesPageData(
    val content: List<QuestionItem>,
    val pageable: Pageable,
    val totalElements: Int,
    val totalPages: Int,
    val last: Boolean,
    val first: Boolean,
    val sort: Sort,
    val numberOfElements: Int,
    val size: Int,
    val number: Int, //当前第几页
    val empty: Boolean
) : Serializable
