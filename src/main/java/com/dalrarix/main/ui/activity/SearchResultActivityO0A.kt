/*
 * Collects topic lists and copies the read-only flag of the entry whose id matches the current
 * topic into that topic's permission.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.TopicSimpleResp
import kotlinx.coroutines.flow.FlowCollector

class SearchResultActivityO0A(private val activity: SearchResultActivity) : FlowCollector<List<TopicSimpleResp>> {
    suspend fun updateTopicPermission(list: List<TopicSimpleResp>) {
        val currentTopic = activity.mViewModel.getCurrentTopic()
        // With no current topic or no matching id nothing changes; a read-only entry sets
        // hasPermission false.
        currentTopic?.let { topic ->
            list.find { it.topicId == topic.searchTopicId }?.let {
                topic.hasPermission = !it.readOnly
            }
        }
    }
    override suspend fun emit(value: List<TopicSimpleResp>) = updateTopicPermission(value)
}
