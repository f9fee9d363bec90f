/*
 * Serializes a received flow-item list to JSON with Gson and stores it under "workflow" in
 * MmkvStore.
 */
package com.dalrarix.main.ui.fragment

import com.google.gson.Gson
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.network.params.SearchParams

object WorkflowSaver : kotlin.Function1<List<SearchParams.FlowItem>?, Unit> {

    fun saveWorkflow(it: List<SearchParams.FlowItem>?) {
        // Null input writes nothing, so the last stored workflow remains.
        it?.let {
            val json = Gson().toJson(it)
            MmkvStore.put("workflow", json)
        }
    }

    override fun invoke(it: List<SearchParams.FlowItem>?) = saveWorkflow(it)
}
