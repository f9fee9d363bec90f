/*
 * Collects reference items from a flow and passes each one, in the order emitted, to the
 * fragment's callOnReferenceItem.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector

class ReferenceCollector(private val fragment: SearchInfoFragment) : FlowCollector<SearchParams.ReferenceItem> {
    override suspend fun emit(value: SearchParams.ReferenceItem) = addReference(value)

    suspend fun addReference(it: SearchParams.ReferenceItem) {
        fragment.callOnReferenceItem(it)
    }
}
