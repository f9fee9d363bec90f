/*
 * Loads a page's highlight and wraps it in a PdfProtocol whose highlight text is the snippet. It
 * stores the result on the page and passes it to the callback. On failure, the callback gets the
 * PPT's own protocol, but only if one exists.
 */
package com.dalrarix.common.viewmodel

import api.ApiClient
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun CoroutineScope.viewOriginalPage(
    viewModel: PptViewModel,
    curPage: PptPage,
    showLoading: () -> Unit,
    hideLoading: () -> Unit,
    cb: (pdfProtocol: PdfProtocol) -> Unit
) {
    showLoading.invoke()
    val response = ApiClient.apiService.getPptPageHighlight(curPage.id)
    hideLoading.invoke()
    // Loading is hidden before this check, so a cancelled scope still clears the indicator but
    // never reaches the callback.
    if (!isActive) return

    if (response.isSuc) {
        val referenceItem = response.data!!
        val pdfProtocol = PdfProtocol.wrap(referenceItem).apply {
            // A null snippet becomes empty highlight text.
            highlightText = response.data?.snippet ?: ""
        }
        curPage.highlight = pdfProtocol
        cb.invoke(pdfProtocol)
    } else {
        viewModel.pptData.pdfProtocol?.let(cb)
    }
}
