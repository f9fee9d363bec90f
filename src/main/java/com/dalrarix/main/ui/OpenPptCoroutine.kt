/*
 * Opens a chapter shared from a web page. It stores the share parameters, fetches the chapter
 * metadata and caches a share key under the chapter's docId. It then builds a PptData and starts
 * the PPT page with source "share". On a failed response it toasts the server message. On success
 * with no data it toasts a generic failure.
 */
package com.dalrarix.main.ui

import toast.ToastUtils
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.PptChapterMetaData
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptShareKey
import com.dalrarix.network.response.BaseResponse
import api.ApiClient
import logging.AppLogger

/**
 * 根据分享的章节 ID 获取章节数据并打开 PPT 页面。
 */
class OpenPptCoroutine(
    private val pptChapterId: String,
    private val shareType: String,
    private val ssi: String,
    private val activity: MainNewActivity
) {
    suspend fun run() {
        AppLogger.log("get from h5 chapterId:$pptChapterId shareType:$shareType ssi:$ssi}")

        // These are stored before the request and are not cleared on any failure path.
        AddQueryParamUtil.setSsi(ssi)
        AddQueryParamUtil.setShareType(shareType)
        // This toast stays up until it is cancelled just before navigation; the failure paths
        // replace it with a short toast.
        ToastUtils.show("正在处理数据,准备跳转")

        val chapterMetaResponse: BaseResponse<PptChapterMetaData> = ApiClient.getApi().getChapterMeta(pptChapterId)

        if (chapterMetaResponse.isSuc) {
            activity.dismissLoading()
            val chapterMetaData = chapterMetaResponse.data
            if (chapterMetaData != null) {
                // 存储 shareKey
                PptGlobalState.shareKeys.put(
                    chapterMetaData.chapterVO.docId,
                    PptShareKey(ssi, shareType, chapterMetaData.chapterVO)
                )

                // 构造 PptData 并跳转到 PPT 页面
                val pptData = PptData().apply {
                    // Same docId as the shareKeys key, so the opened page can look up its share
                    // key by docId.
                    docId = chapterMetaData.chapterVO.docId
                    title = chapterMetaData.documentTitle
                    // A null author list becomes an empty string.
                    author = chapterMetaData.authors ?: ""
                    // The thumbnail URL is derived only from the docId.
                    thumbUrl =
                        "https://app.example/api/document/${chapterMetaData.chapterVO.docId}/cover/thumbnail"
                    chapter = chapterMetaData.chapterVO
                }

                ToastUtils.cancel()
                MetaPptActivity.start(
                    activity,
                    pptData,
                    "share"
                )
            } else {
                ToastUtils.showShort("获取数据失败")
            }
        } else {
            activity.dismissLoading()
            ToastUtils.showShort(chapterMetaResponse.errMsg)
        }
    }
}
