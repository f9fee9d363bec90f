/*
 * On a success code, the view model refreshes content. Otherwise the activity shows a toast with
 * the response's error message.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.model.BaseFlatResponse

class ResultToastCollector(private val activity: TopicInfoActivity) : kotlinx.coroutines.flow.FlowCollector<Pair<com.dalrarix.main.viewmodel.FileOperation, BaseFlatResponse>> {
    override suspend fun emit(resultPair: Pair<com.dalrarix.main.viewmodel.FileOperation, BaseFlatResponse>) {
        if (resultPair.second.isCodeSuc()) {
            activity.mViewModel.refreshContent()
        } else {
            // An empty error message falls back to the unknown-error string, so the toast is not
            // left blank.
            val errMsg = resultPair.second.errMsg.ifEmpty {
                com.dalrarix.framework.utils.ResourceUtils2.getString(com.dalrarix.main.R.string.unknownError)
            }
            activity.showToast(errMsg)
        }
    }
}
