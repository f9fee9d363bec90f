package com.dalrarix.main.ui.floating

import com.dalrarix.network.params.SearchParams

// Orders references by their refer_id, items without a display first
class ReferenceIdComparator<T : SearchParams.ReferenceItem> : Comparator<T> {
    /**
     * A null display and a null refer_id compare equal, both before any id.
     */
    override fun compare(o1: T, o2: T): Int = compareValues(o1.display?.refer_id, o2.display?.refer_id)
}
