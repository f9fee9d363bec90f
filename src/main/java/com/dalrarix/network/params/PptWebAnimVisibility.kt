package com.dalrarix.network.params

/**
 * 动画显隐变化事件
 * @param pageIndex 页码
 * @param visible 是否可见
 */
data class PptWebAnimVisibility(
    val pageIndex: Int,
    val visible: Boolean,
)
