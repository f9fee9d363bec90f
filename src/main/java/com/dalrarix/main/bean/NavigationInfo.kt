package com.dalrarix.main.bean

/**
 * 导航信息数据模型
 */
data class NavigationInfo(
    val nodeId: String,                    // 当前节点ID
    val siblingCount: Int,                 // 兄弟节点总数
    val currentIndex: Int,                 // 当前节点在兄弟节点中的索引
    val siblingIds: List<String>           // 兄弟节点ID列表（按顺序）
) {
    /**
     * 是否有上一个兄弟节点
     */
    val hasPrevious: Boolean
        get() = currentIndex > 0
    
    /**
     * 是否有下一个兄弟节点
     */
    val hasNext: Boolean
        get() = currentIndex < siblingCount - 1
    
    /**
     * 获取上一个兄弟节点ID
     */
    val previousSiblingId: String?
        get() = if (hasPrevious) siblingIds.getOrNull(currentIndex - 1) else null
    
    /**
     * 获取下一个兄弟节点ID
     */
    val nextSiblingId: String?
        get() = if (hasNext) siblingIds.getOrNull(currentIndex + 1) else null
    
    /**
     * 显示用的序号（当前索引 + 1）
     */
    val displayIndex: Int
        get() = currentIndex + 1
}
