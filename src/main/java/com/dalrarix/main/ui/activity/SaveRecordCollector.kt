/*
 * On each emission, captures the PDF view's page, zoom and offsets in a PdfPageRecord, keeps it on
 * the activity and persists it under the document's recordId.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.network.model.PdfPageRecord
import kotlinx.coroutines.flow.FlowCollector

class SaveRecordCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val viewModel = activity.mViewModel
        // Nothing is recorded until the view model has bookInfo.
        viewModel.bookInfo ?: return

        val localBinding = activity.mBinding
        val record = PdfPageRecord(
            page = localBinding.pdfView.currentPage,
            zoom = localBinding.pdfView.zoom,
            xOffset = localBinding.pdfView.currentXOffset,
            yOffset = localBinding.pdfView.currentYOffset
        )

        activity.pageRecord = record
        AppPreferences.instance.setPdfPageRecord(activity.pdfProtocol.recordId, record)
    }
}
