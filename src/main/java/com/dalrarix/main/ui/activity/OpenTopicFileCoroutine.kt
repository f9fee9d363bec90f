/*
 * Opens a topic document by id: it shows a loading indicator, queries the document info, and opens
 * the returned reference directly in MetaPdfActivity. When the query fails or returns no
 * reference, it builds a bare ReferenceItem for the file's preview endpoint and leaves the opening
 * to PdfOpener.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.SearchParams.FileMeta
import com.dalrarix.network.params.SearchParams.ReferenceItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

class OpenTopicFileCoroutine(
    private val topicId: String?,
    private val docId: String?,
    private val activity: CommonWebViewActivity
) {


    suspend fun run(scope: CoroutineScope) {
        if (topicId.isNullOrEmpty() || docId.isNullOrEmpty()) return
        activity.showLoading("")
        val queryDocumentInfo = ApiClient.getService().queryDocumentInfo(docId)
        if (!scope.isActive) return
        activity.dismissLoading()
        val reference = queryDocumentInfo.data?.reference
        if (queryDocumentInfo.isSuc() && reference != null) {
            //直接打开一个PDF文件
            MetaPdfActivity.start(activity, PdfProtocol.wrap(reference))
        } else {
            // The fallback item carries only the id, the internal-file flag and a preview path; a
            // docId of abc gives /api/file/abc/preview.
            val referenceItem = ReferenceItem().apply {
                file_meta = FileMeta().apply {
                    this.set_id(this@OpenTopicFileCoroutine.docId)
                    this.setUrl("/api/file/${this@OpenTopicFileCoroutine.docId}/preview")
                    this.setInternalFile(true)
                }
                id = docId
            }
            PdfOpener.openReference(activity, "", referenceItem)
        }
    }



}
