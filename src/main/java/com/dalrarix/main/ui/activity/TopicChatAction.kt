/*
 * With no topicId on pdfProtocol, runs checkCreditAndStartChat. Otherwise it opens
 * TopicChatActivity on that topic with the protocol's fileContent.
 */
package com.dalrarix.main.ui.activity

class TopicChatAction(private val activity: MetaPdfActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.pdfProtocol.topicId.isNullOrEmpty()) {
            activity.checkCreditAndStartChat()
        } else {
            val topicId = activity.pdfProtocol.topicId ?: ""
            TopicChatActivity.start4(activity, topicId, fileContent = activity.pdfProtocol.fileContent)
        }
    }
}
