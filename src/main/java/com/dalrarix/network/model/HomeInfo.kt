package com.dalrarix.network.model

// 首页信息文章
data class HomeInfo(
    val id: Int?,
    val title: String?,
    val desc: String?,
    val link: String?,
    val niceDate: String?,
    val author: String?,
    val shareUser: String?,
    val chapterName: String?
)
