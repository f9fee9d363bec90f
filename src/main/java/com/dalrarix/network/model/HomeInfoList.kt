package com.dalrarix.network.model

// 首页信息文章列表
data class HomeInfoList(
    val curPage: Int = 0,
    val offset: Int = 0,
    val pageCount: Int = 0,
    val size: Int = 0,
    val total: Int = 0,
    val over: Boolean = false,
    val datas: List<HomeInfo>? = ArrayList()
)
