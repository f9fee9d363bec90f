/*
 * Receives reference lists from a flow and shows them in the record adapter as image entries.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.FlowCollector

class ReferencesCollector(private val fragment: SearchInfoFragment) :
    FlowCollector<List<SearchParams.ReferenceItem>> {
    override suspend fun emit(value: List<SearchParams.ReferenceItem>) {
        updateReferences(value)
    }

    private suspend fun updateReferences(list: List<SearchParams.ReferenceItem>) {
        // An empty emission is ignored, so the previous list and all flags stay as they were.
        if (list.isEmpty()) return
        getSearchViewModel(fragment).isLoggedIn = true
        fragment.isEndTexting = false
        fragment.bindingSafe
        // Binding lookups use safe calls, so these view steps are skipped when no binding is
        // available, while the flags and adapter still update.
        getSearchInfoBinding(fragment)?.rvImg.show()
        getSearchInfoBinding(fragment)?.layoutAnswerStatus?.imageSwtich?.isChecked = false
        getSearchViewModel(fragment).isShareKeyFlag = false
        // Each ReferenceItem becomes one image entry in the same order, replacing the adapter's
        // data.
        fragment.callGetRecordAdapter().setData(list.map {
            it.toImageInfo()
        })
    }
}
