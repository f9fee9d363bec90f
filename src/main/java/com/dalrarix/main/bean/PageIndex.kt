/*
 * Pairs an index with a reference item, deriving its display fields once at construction.
 */
package com.dalrarix.main.bean

import com.dalrarix.network.params.SearchParams

/** 预览的 index 和 页面的 index 对应关系 */
data class PageIndex(
        val index: Int,
        val refItem: SearchParams.ReferenceItem,
) {
    val isPdf: Boolean = refItem.isPdf()
    val type: String = refItem.file_meta?.getTypeFormat() ?: ""
    val typeName: String = refItem.file_meta?.getTypeNameFormat() ?: ""
    /**
     * Without a refer_id, this falls back one-based: index 2 yields referId 3.
     */
    val referId: Int = refItem.display?.refer_id ?: (index + 1)
}
