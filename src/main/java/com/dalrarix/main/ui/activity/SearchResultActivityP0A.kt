/*
 * Collects pairs of an index and optional reference info, and forwards both unchanged to the
 * activity's scroll-to-reference routine.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivityP0A(private val activity: SearchResultActivity) : FlowCollector<Pair<Int, SearchParams.ReferenceIndexInfo?>> {
    /**
     * The info half may be null and is passed on as is.
     */
    suspend fun showReferenceIndex(value: Pair<Int, SearchParams.ReferenceIndexInfo?>) =
        activity.scrollToReferenceInfo(value.first, value.second)


    override suspend fun emit(value: Pair<Int, SearchParams.ReferenceIndexInfo?>) =
        showReferenceIndex(value)
}
