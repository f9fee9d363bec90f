/*
 * Applies a fetched knowledge list to FileListActivity: it ends loading, requests upload progress,
 * toggles the empty view and header, then replaces the adapter data sorted folders-first and
 * resets the selection. While upload jobs exist, or when the list matches what is shown, the later
 * steps are skipped.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.network.params.KnowledgeList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class KnowledgeListCollector(private val activity: FileListActivity) : FlowCollector<KnowledgeList> {
    override suspend fun emit(value: KnowledgeList) = handleKnowledgeList(value)

    suspend fun handleKnowledgeList(value: KnowledgeList) {
        // Only dismissLoading is forced onto the main dispatcher; the rest runs in the collector's
        // context.
        withContext(Dispatchers.Main) { activity.dismissLoading() }
        activity.queryFileProgress()

        if (activity.uploadJobs.any()) return

        if (value.content.isEmpty()) {
            activity.mBinding.llEmpty.show(); activity.mBinding.recyclerView.gone()
            activity.updateHeader(emptyList())
        } else {
            activity.mBinding.llEmpty.gone(); activity.mBinding.recyclerView.show()
            activity.updateHeader(value.content)
        }

        // An unchanged list returns here, so the current selection survives a refresh.
        if (activity.isSameList(value.content, activity.fileAdapter.data)) return

        activity.fileAdapter.selectedFiles.clear()
        activity.selectedItems = arrayListOf()
        activity.updateBottomMenu(activity.selectedItems)
        activity.fileAdapter.notifyDataSetChanged()
        // sortedWith is stable, so files keep their incoming order among themselves after the
        // folders.
        activity.fileAdapter.setDataWithDefaults(value.content.sortedWith(FolderFirstComparator()))
        activity.uploadFileIdList.clear()
    }
}
