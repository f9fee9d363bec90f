/*
 * On each topic emission, clears a knowledge_base engine type when that mode can't be used, then
 * refreshes the search and mode UI.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.params.TopicSimpleResp

class TopicCollector(
    private val fragment: MainFragment
) : kotlinx.coroutines.flow.FlowCollector<List<TopicSimpleResp>?> {

    suspend fun handleTopics(topics: List<TopicSimpleResp>?) {
        // Reads the first replayed value of topicListFlow rather than the emitted topics, which go
        // unused. With nothing replayed, the value is null.
        val topicListTmpList = fragment.appViewModel.topicListFlow.replayCache.getOrNull(0)

        // The mode is unusable when logged out or when that cached list is null or empty. Other
        // engine types are left as they are.
        if (!LoginServiceProvider.isLogin() || topicListTmpList.isNullOrEmpty()) {
            // 知识库模式不可用时清空引擎类型
            if (AppPreferences.engineType == "knowledge_base") {
                AppPreferences.engineType = ""
                fragment.updateSearchUi()
                fragment.refreshModeUi()
            }
        }
    }

    override suspend fun emit(value: List<TopicSimpleResp>?) = handleTopics(value)
}
