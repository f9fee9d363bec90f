/*
 * Loads details for docId, copies each non-null field onto the model's pptData, then emits the
 * whole document on the model's docInfo flow. When the response is unsuccessful or carries no
 * data, nothing is changed or emitted.
 */
package com.dalrarix.common.viewmodel

import com.dalrarix.network.model.PdfProtocol
import api.ApiClient

internal class DocumentInfoQuery(
    private val docId: String,
    private val model: PptViewModel,
) {
    suspend operator fun invoke() {
        val resp = ApiClient.api.queryDocumentInfo(docId)
        if (!resp.isSuc()) return
        resp.data?.let { document ->
            document.title?.also { model.pptData.title = it }
            document.authors?.also { model.pptData.author = it }
            document.summary?.also { model.pptData.summary = it }
            document.pageCount?.also { model.pptData.pageCount = it.toInt() }
            document.originUrl?.also { model.pptData.sourceUrl = it }
            document.date?.also { model.pptData.date = it }
            // An existing pdfProtocol is kept, and the reference is wrapped only when none is set.
            // A null reference leaves it null.
            if (model.pptData.pdfProtocol == null) {
                model.pptData.pdfProtocol = document.reference?.let { PdfProtocol.wrap(it) }
            }
            // The document is emitted after pptData is updated, so collectors reading pptData see
            // the copied fields already in place.
            model._docInfo.emit(document)
        }
    }
}
