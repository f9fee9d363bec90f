/*
 * Orders reference items by display.refer_id; compareValues places null ids, including a missing
 * display, before any non-null id.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams

/**
 * 按照 id 顺序排序
 */
class ReferenceIdComparator : Comparator<SearchParams.ReferenceItem> {
    override fun compare(o1: SearchParams.ReferenceItem, o2: SearchParams.ReferenceItem): Int =
        compareValues(o1.display?.refer_id, o2.display?.refer_id)
}
