/*
 * Serializes a received list of sub-items to JSON with Gson and stores it under "recentWorkflow"
 * in MmkvStore.
 */
package com.dalrarix.main.ui.fragment

import com.google.gson.Gson
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.params.SearchParams

object RecentWorkflowSaver : kotlin.Function1<List<SearchParams.SubItem>?, Unit> {

    fun saveRecentWorkflow(it: List<SearchParams.SubItem>?) {
        // A null list leaves the stored value unchanged, while an empty list is stored as [].
        it?.let { update ->
            val json = Gson().toJson(update)
            MmkvStore.put("recentWorkflow", json)
        }
    }

    override fun invoke(it: List<SearchParams.SubItem>?) = saveRecentWorkflow(it)
}
