/*
 * Loads paginated lists of citing papers and referenced papers, and moves a reference item into a
 * topic. The two query methods launch in viewModelScope and emit each response to the matching
 * shared flow. These flows are created with no replay, so only collectors already subscribed when
 * a response is emitted receive it. movePaperToTopic picks one of three upload routes and returns
 * each route's reply as a BaseResponse<FileContent>. On success it stores that data in
 * TopicHelper's file content cache, keyed by the item id.
 */
package com.dalrarix.main.viewmodel

import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.PaperResp
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SystemImportDoc
import com.dalrarix.network.params.SystemImportReq
import com.dalrarix.network.params.TopicSimpleResp
import com.dalrarix.network.params.UploadByMdReq
import com.dalrarix.network.params.UploadUrlReq
import com.dalrarix.network.response.BaseResponse
import coroutine.launchTask
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class ScholarViewModel : BaseViewModel() {

    private val mutableCited = MutableSharedFlow<BaseResponse<PaperResp>>()
    val cited: SharedFlow<BaseResponse<PaperResp>> = mutableCited

    private val mutableReference = MutableSharedFlow<BaseResponse<PaperResp>>()
    val reference: SharedFlow<BaseResponse<PaperResp>> = mutableReference

    private val mutableReferenceItem = MutableSharedFlow<BaseResponse<SearchParams.ReferenceItem>>()
    val referenceItem: SharedFlow<BaseResponse<SearchParams.ReferenceItem>> = mutableReferenceItem

    /**
     * 参考移动到主题
     *
     * - 有 fileMeta (论文) → systemImport 服务器端迁移
     * - 无 fileMeta + 有摘要 → 文本上传
     * - 无 fileMeta + 无摘要 → URL 上传
     *
     * 按 id 缓存：
     * - **按 id 索引**: TopicHelper.getFileContentCache()[item.id]
     * - **成功时**: 写入缓存
     */
    suspend fun movePaperToTopic(resp: TopicSimpleResp, item: SearchParams.ReferenceItem): BaseResponse<FileContent> {
        // Items without file metadata are uploaded from their own text. The abstract is used if
        // there is one; otherwise the link is uploaded as a URL.
        val volcResp = if (item.file_meta == null) {
            val abstract = item.abstract
            if (abstract.isNullOrEmpty()) {
                // This route runs only when the abstract is null or empty. A null link is sent as
                // an empty string.
                ApiClient.getService().uploadKnowledgeUrl(
                    token = ClientInfoUtils.buildEncryptedPayload(),
                    req = UploadUrlReq(item.link.orEmpty()),
                    topicId = resp.topicId
                )
            } else {
                ApiClient.getService().uploadFileByMarkdown(
                    req = UploadByMdReq(item.title.orEmpty(), abstract),
                    path = resp.dirRootId
                )
            }
        } else {
            // The document id prefers file_meta._id and falls back to file_uuid. The name falls
            // back to the title when filename is empty.
            ApiClient.getService().importSystemFile(
                id = resp.dirRootId,
                req = SystemImportReq(
                    docs = listOf(
                        SystemImportDoc(
                            docId = item.file_meta?._id ?: item.file_uuid,
                            name = item.filename.ifEmpty { item.title.orEmpty() },
                        )
                    )
                )
            ).let {
                // 导入接口返回列表，取第一项作为文件内容
                BaseResponse(it.data?.firstOrNull() ?: FileContent(), it.errCode, it.errMsg)
            }
        }

        // 成功时写入缓存
        if (volcResp.isSuc()) {
            // Only successful replies are cached. For a system import, the cached value is the
            // first imported item, or a default FileContent when the list is null or empty.
            TopicHelper.fileContentCache.put(item.id ?: "", volcResp.data)
        }

        return volcResp
    }

    fun queryPagerCited(
        id: String,
        pageIndex: Int,
        pageSize: Int,
        sortBy: String = "quote",
        order: String = "desc"
    ) = viewModelScope.launchTask {
        // By default the list is sorted by "quote" in descending order. The page index and size
        // are passed through unchanged.
        val result = ApiClient.getService()
            .getPapersCited(id, pageIndex, pageSize, sortBy, order)
        mutableCited.emit(result)
    }

    fun queryPagerReference(
        id: String,
        pageIndex: Int,
        pageSize: Int,
        sortBy: String = "quote",
        order: String = "desc"
    ) = viewModelScope.launchTask {
        val result = ApiClient.getService()
            .getPaperReferences(id, pageIndex, pageSize, sortBy, order)
        mutableReference.emit(result)
    }
}
