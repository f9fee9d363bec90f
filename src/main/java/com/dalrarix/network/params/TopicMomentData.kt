package com.dalrarix.network.params

/**
 * One page of moments; the paging fields are kept as received, never checked against content.
 */
data class TopicMomentData (
    val content:List<TopicMomentContentItem>,
    val pageable: Pageable, //分页
    val totalElements: Int, //总数量
    val totalPages: Int,  //总页数
    val last: Boolean, //是否为最后一页
    val first: Boolean, //是否为第一页
    val sort: Sort, //排序
    val size: Int, //每页大小
    val number: Int, // 当前页码
    val numberOfElements: Int, //请求数量
    val empty: Boolean //返回的数据是否为空
)
