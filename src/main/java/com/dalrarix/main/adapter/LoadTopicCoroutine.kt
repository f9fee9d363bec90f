/*
 * Fetches the topic for rootId through TopicHelper, then gives the owner a FullContentOpenTopic
 * built from it; a null result is passed on as is and opens with an empty id.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SubjectData

internal suspend fun loadTopicCoroutine(
    rootId: String,
    owner: SearchChatAdapter.FullContentInterface,
    fileContent: SearchParams.ReferenceItem?
) {
    val topic: SubjectData? = TopicHelper.getKnowledgeById(rootId)
    owner.withMessage(callback = FullContentOpenTopic(owner, topic, fileContent))
}
