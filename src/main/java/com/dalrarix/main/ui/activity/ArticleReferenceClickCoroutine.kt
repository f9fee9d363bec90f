/*
 * Decides where a clicked reference item leads: a plain PDF or web link, a topic chat screen, or a
 * topic video screen at a start time. The fallback conditions are tested first and use only local
 * data. Only items that have both ids and are video sources or come from the knowledge_base engine
 * reach the network lookups. After each suspending lookup the scope is checked again, so a
 * cancelled click opens nothing.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.SearchParams.ReferenceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class ArticleReferenceClickCoroutine(
    private val item: ReferenceItem,
    private val activity: CommonWebViewActivity
) {

    suspend fun run(scope: CoroutineScope) {
        val topicId = item.root_id
        val docId = item.file_meta?._id
        val intentUrl = activity.intent?.getStringExtra("url")

        // The fallback path is taken when the host page URL contains knowledge-universe, when
        // either id is null or empty, or when the item is neither a video source nor from
        // knowledge_base.
        if (intentUrl?.contains("knowledge-universe") == true || topicId.isNullOrEmpty() || docId.isNullOrEmpty()
            || (!item.isVideoSource() && item.engine != "knowledge_base")
        ) {
            if (item.isPdf()) {
                PdfOpener.openReference(activity, "", item)
            } else {
                item.link?.takeIf { it.isNotEmpty() }?.let {
                    WebViewActivity.start(activity, it, "")
                }
            }
            return
        }
        val data = TopicHelper.getKnowledgeById(topicId)
        if (!scope.isActive || data == null) return
        if (!item.isVideoSource()) {
            if (item.engine == "knowledge_base") {
                TopicChatActivity.start4(
                    activity = activity, mTopicId = data.id, sourceData = SourceData(item, item.abstractWrapper)
                )
            }
            return
        }
        if (data.checkFilePermission { it.canViewFile }.not()) {
            activity.showToast("岛主暂未开放查看文件")
            return
        }
        val videoInfoById = TopicHelper.getVideoInfoById(docId)
        if (!scope.isActive || videoInfoById == null || videoInfoById.isVideo.not()) return
        // the first word of the snippet holds the start time
        val startTime = item.snippet?.split(" ")?.getOrNull(0) ?: ""
        // A null snippet passes an empty start time to parseTime.
        TopicVideoActivity.launch(
            activity, data.id, PdfProtocol.wrap(item), TimeUtils.parseTime(startTime).toInt()
        )

    }

}
