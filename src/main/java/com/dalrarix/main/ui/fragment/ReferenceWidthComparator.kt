/*
 * Sort order for references, reading the imageWidth that cover measurement stores.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams

// Orders references by cover width, widest first
class ReferenceWidthComparator : Comparator<SearchParams.ReferenceItem> {
    /**
     * Swapped arguments reverse the order; compareValues ranks null lowest, so unmeasured
     * references land last.
     */
    override fun compare(first: SearchParams.ReferenceItem, second: SearchParams.ReferenceItem) =
        compareValues(second.file_meta?.imageWidth, first.file_meta?.imageWidth)
}
