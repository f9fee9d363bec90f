/*
 * Reacts to file-state codes emitted by a flow on behalf of MetaPdfActivity. Every emission first
 * dismisses the loading indicator. Codes 1 and 2 show a toast and save the current reading
 * position right away. Code 3 hands the same work to runAfterSave through ShowTypeAction, so it
 * runs later. Any other code does nothing beyond dismissing loading.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.model.PdfPageRecord
import kotlinx.coroutines.flow.FlowCollector

class FileStateCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The value must be a Number, or this cast throws; a Double such as 2.7 truncates to code
        // 2.
        val type = (value as Number).toInt()
        activity.dismissLoading()
        when (type) {
            1, 2 -> {
                activity.showToast2(type)
                // pageRecord is updated even when bookInfo is null; only persisting and reporting
                // need bookInfo.
                activity.pageRecord = PdfPageRecord(activity.mBinding.pdfView.currentPageIndex, activity.mBinding.pdfView.zoom,
                    activity.mBinding.pdfView.currentXOffset, activity.mBinding.pdfView.currentYOffset)
                activity.mViewModel.bookInfo?.let { bookInfo ->
                    AppPreferences.setPdfPageRecord(bookInfo.fileMeta?._id ?: "", activity.pageRecord)
                    // The page index is 0-based and the recorded page is 1-based, so index 4 is
                    // reported as page 5.
                    val recordPage = activity.mBinding.pdfView.currentPageIndex + 1
                    activity.mViewModel.recordPage(recordPage, activity.pdfProtocol.topicId)
                }
            }
            3 -> activity.runAfterSave(ShowTypeAction(activity, type))
        }
    }
}
