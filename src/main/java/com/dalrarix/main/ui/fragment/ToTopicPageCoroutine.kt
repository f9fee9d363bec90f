/*
 * Opens the target of a search reference. The reference's root id is looked up as a knowledge
 * topic while loading is shown. A reference into the current topic opens through PdfOpener. Any
 * other topic starts a new TopicChatActivity carrying the reference as source data.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

 class ToTopicPageCoroutine(private val item: SearchParams.ReferenceItem, private val fragment: TopicChatFragment) {
     suspend fun run(scope: CoroutineScope) {
        val rootId = item.root_id
        // Returns without showing loading when there is no root id.
        if (rootId.isNullOrEmpty()) return
        fragment.showLoading("")
        val topicResult = TopicHelper.getKnowledgeById(rootId)
        // Returns at once if the scope was cancelled during the lookup.
        if (!scope.isActive) return
        fragment.hideLoading()
        // A null lookup result ends the call after loading is hidden.
        topicResult?.let { topic ->
            if (topic.id == fragment.topicViewModel.getCurrentTopicId()) {
                PdfOpener.openReference(fragment.requireActivity(), "", item)
            } else {
                // A missing snippet is passed as an empty string.
                TopicChatActivity.start(fragment.requireActivity(), topic.id, sourceData = SourceData(item, item.snippet ?: ""))
            }
        }
    }
}
