/*
 * Collects subject responses for the topic chat activity and chooses between a delayed refresh,
 * finishing the load, or showing an error screen.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.response.BaseResponse
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 处理 SubjectData 响应：成功时若描述为空且 chatReady 则 1s 后刷新，否则关闭加载并应用数据；
 * errCode 为 -1 且 errMsg 为「您没有权限」或 errCode 为 404 时显示错误状态。
 */
class SubjectDataCollector(private val activity: TopicChatActivity) : FlowCollector<BaseResponse<SubjectData>> {
    override suspend fun emit(it: BaseResponse<SubjectData>) {
        if (it.isSuc()) {
            // Null data also counts as an empty description. Each such success launches a refresh
            // after 1000 ms in the activity's lifecycleScope, leaving chatReady true and the
            // loading state shown.
            if (it.data?.description.isNullOrEmpty() && activity.chatReady) {
                activity.lifecycleScope.launch {
                    delay(1 * 1000L)
                    activity.topicViewModel.refresh()
                }
            } else {
                activity.dismissLoading()
                activity.mBinding.clEmptyDes.gone()
                // Clearing chatReady here means a later success with an empty description no
                // longer schedules a refresh.
                activity.chatReady = false
                activity.onSubjectLoaded()
            }
        } else if (it.errCode == -1 && it.errMsg == "您没有权限") {
            activity.showErrorState(1)
        } else if (it.errCode == 404) {
            activity.showErrorState(0)
        }
    }
}
