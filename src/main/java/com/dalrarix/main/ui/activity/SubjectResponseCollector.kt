/*
 * Ends the topic list's refresh on every response, then binds the subject data on success or shows
 * the password view when the error code is -2. Other errors do nothing further.
 */
package com.dalrarix.main.ui.activity

class SubjectResponseCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<com.dalrarix.network.response.BaseResponse<com.dalrarix.network.params.SubjectData>> {
    override suspend fun emit(res: com.dalrarix.network.response.BaseResponse<com.dalrarix.network.params.SubjectData>) {
        activity.mBinding.srlTopics.finishRefresh()
        if (res.isSuc()) {
            val data = res.data!!
            activity.bindSubjectData(data)
        } else if (res.errCode == -2) {
            activity.showPasswordView()
        }
    }
}
