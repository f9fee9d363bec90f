package com.dalrarix.main.ui.floating

import com.dalrarix.network.params.SearchParams

class ReferenceIdReverseComparator<T : SearchParams.ReferenceItem> : Comparator<T> {
    /**
     * Nulls sort last here, and a missing display counts as a null refer_id.
     */
    override fun compare(o: T, o1: T): Int = compareValues(o1.display?.refer_id, o.display?.refer_id)
}
