/*
 * Loads the knowledge topic named by a reference's root id. It then opens the topic chat screen on
 * that topic, passing the reference and its snippet as the viewed source.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 主题页加载：根据 rootId 获取主题数据并跳转到主题聊天页。
 */
internal class TopicPageJob(
    private val item: SearchParams.ReferenceItem,
    private val activity: SearchChatActivity,
) {
    suspend fun run(scope: CoroutineScope) {
        val rootId = item.root_id
        // A null or empty root id ends the job before loading is shown.
        if (rootId.isNullOrEmpty()) return

        activity.showLoading("")
        val topicData = TopicHelper.getKnowledgeById(rootId)
        // Cancellation during the lookup stops before loading is dismissed; a null topic dismisses
        // loading and opens nothing.
        if (!scope.isActive) return
        activity.dismissLoading()
        topicData?.let { topic ->
            val snippet = item.getSnippet() ?: ""
            TopicChatActivity.start4(
                activity,
                topic.id,
                viewedSourceData = SourceData(item, snippet)
            )
        }
    }
}
