/*
 * Records a node's 0-based position among its siblings and derives whether, and to which sibling,
 * the user can step backward or forward.
 */
package com.dalrarix.network.bean

data class NavigationInfo(
    val nodeId: String,
    val siblingCount: Int,
    val currentIndex: Int,
    val siblingIds: List<String>
) {
    val hasPrevious: Boolean get() = currentIndex > 0
    /**
     * With siblingCount 3, index 2 is the last, so hasNext is false and displayIndex is 3.
     */
    val hasNext: Boolean get() = currentIndex < siblingCount - 1
    val displayIndex: Int get() = currentIndex + 1 // 显示用的1-based索引
    /**
     * getOrNull returns null when siblingIds is shorter than siblingCount implies.
     */
    val previousSiblingId: String? get() = if (hasPrevious) siblingIds.getOrNull(currentIndex - 1) else null
    val nextSiblingId: String? get() = if (hasNext) siblingIds.getOrNull(currentIndex + 1) else null
}
