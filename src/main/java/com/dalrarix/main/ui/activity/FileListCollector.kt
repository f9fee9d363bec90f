/*
 * Passes each non-null file list from the flow to the activity's bottom menu update. Null
 * emissions trigger no update.
 */
package com.dalrarix.main.ui.activity

class FileListCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<List<com.dalrarix.network.params.FileContent>?> {
    override suspend fun emit(list: List<com.dalrarix.network.params.FileContent>?) {
        if (list != null) {
            activity.updateBottomMenu(list)
        }
    }
}
