/*
 * Handles file-operation results: a success code makes the view model refresh, and any other code
 * shows a toast.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.network.model.BaseFlatResponse
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

// 结果收集器类
internal class ResultCollector(private val activity: TopicManageActivity) : FlowCollector<Pair<FileOperation, BaseFlatResponse>> {
    override suspend fun emit(value: Pair<FileOperation, BaseFlatResponse>) {
        handleResult(value)
    }

    private suspend fun handleResult(result: Pair<FileOperation, BaseFlatResponse>) {
        if (result.second.isCodeSuc()) {
            activity.mViewModel.refresh()
        } else {
            // An empty errMsg is replaced by the requestFailed resource string, and a non-empty
            // one is shown as sent.
            val errMsg = result.second.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) }
            activity.showToast(errMsg)
        }
    }
}
