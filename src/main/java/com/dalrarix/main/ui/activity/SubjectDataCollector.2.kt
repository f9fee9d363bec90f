/*
 * Applies subject responses to the activity: success binds the data, error code -2 opens the
 * password view, and any other failure only ends the refresh.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityTopicManageBinding
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.response.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

// 主题数据收集器类
internal class SubjectDataCollector(private val activity: TopicManageActivity) : FlowCollector<BaseResponse<SubjectData>> {

    override suspend fun emit(value: BaseResponse<SubjectData>) {
        handleResponse(value)
    }

    /**
     * Any response, success or failure, goes through srlTopics.finishRefresh() before handling.
     */
    private suspend fun handleResponse(response: BaseResponse<SubjectData>) {
        (activity.mBinding as ActivityTopicManageBinding).srlTopics.finishRefresh()

        if (response.isSuc()) {
            // A successful response must carry non-null data, because the !! throws otherwise.
            activity.bindSubject(response.data!!)
        } else if (response.errCode == -2) {
            activity.showPasswordView()
        }
    }
}
