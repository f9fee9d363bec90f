package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.model.PdfPageRecord

/**
 * Runs the deferred work for a file-state code. It shows the toast for that code and stores the
 * PDF view's page index, zoom, and x and y offsets in pageRecord. If bookInfo exists, it also
 * saves the record under the file id and reports the 1-based page. The same steps run inline in
 * FileStateCollector for codes 1 and 2.
 */
class ShowTypeAction(private val activity: MetaPdfActivity, private val type: Int) : () -> Unit {
    override fun invoke() {
        activity.showToast2(type)
        activity.pageRecord = PdfPageRecord(activity.mBinding.pdfView.currentPageIndex, activity.mBinding.pdfView.zoom,
            activity.mBinding.pdfView.currentXOffset, activity.mBinding.pdfView.currentYOffset)
        activity.mViewModel.bookInfo?.let { bookInfo ->
            AppPreferences.setPdfPageRecord(bookInfo.fileMeta?._id ?: "", activity.pageRecord)
            val recordPage = activity.mBinding.pdfView.currentPageIndex + 1
            activity.mViewModel.recordPage(recordPage, activity.pdfProtocol.topicId)
        }
    }
}
