/*
 * Opens the topic chat screen from the WebView's context and ignores the message it receives; a
 * null topic opens with an empty id, and the reference item is passed through unchanged.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SubjectData

internal class FullContentOpenTopic(
    val owner: SearchChatAdapter.FullContentInterface,
    val topic: SubjectData?,
    val fileContent: SearchParams.ReferenceItem?,
) : Function1<SearchMessage, Unit> {
    override fun invoke(message: SearchMessage) {
        TopicChatActivity.openTopic(
            owner.webView.context,
            topic?.id ?: "",
            fileContent = fileContent
        )
    }
}
