/*
 * Applies the result of a file move to the open document's state in MetaPdfActivity and shows a
 * toast. Emissions for any other operation are ignored.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.flow.FlowCollector
import res.StringRes

class FileOperationCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val result = value as Pair<FileOperation, BaseFlatResponse>

        if (result.first == FileOperation.MoveFile) {
            if (result.second.isCodeSuc()) {
                // On success, the topic name and fileContent.topicId take the values held in
                // lastTransText and lastDocId, and fileContent is created first if it is null.
                activity.topicName = activity.lastTransText
                if (activity.fileContent == null) {
                    activity.fileContent = FileContent()
                }
                activity.fileContent?.topicId = activity.lastDocId
                // An id already set on fileContent is kept. Only a null or empty id is filled from
                // pdfProtocol.id.
                if (activity.fileContent?.id.isNullOrEmpty()) {
                    activity.fileContent?.id = activity.pdfProtocol.id
                }
                activity.showToast(ResourceUtils2.getString(StringRes.moveFileSuccess))
            } else {
                val msg = result.second.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.moveFileFailed) }
                activity.showToast(msg)
            }
        }
    }
}
