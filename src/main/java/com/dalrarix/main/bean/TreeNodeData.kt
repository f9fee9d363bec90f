package com.dalrarix.main.bean

import java.io.Serializable

/**
 * One entry of a PDF's outline: its title, 0-based page, depth and children. Equality leaves out
 * the expanded flag, so a node stays the same while it is folded and unfolded.
 */
data class TreeNodeData(
    var name: String? = null,
    var pageNum: Int = 0,
    var treeLevel: Int = 0,
    var subset: List<TreeNodeData>? = null,
) : Serializable {
    var isExpanded: Boolean = false
    var expanded: Boolean
        get() = isExpanded
        @JvmName("setExpandedValue")
        set(value) { isExpanded = value }
}
