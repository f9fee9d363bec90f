/*
 * Requests a share image for the fragment's current topic, decodes the returned data off the main
 * thread and passes the bitmap to onSuccess, or a message to onError. The loading indicator is
 * shown only when needLoading is true, but it is hidden on every path: success, empty data or a
 * thrown exception.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Bitmap
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.network.params.ShareImageReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import api.ApiClient

private suspend fun TopicChatFragment.getShareBitmap(needLoading: Boolean, shareKey: String, shareUrl: String, showQRCode: Boolean, onError: (String) -> Unit, onSuccess: (Bitmap) -> Unit) {
    if (needLoading) {
        showLoading("")
    }
    try {
        val response = ApiClient.api.createKnowledgeShareImage(topicViewModel.getTopicId(), ShareImageReq(shareKey, shareUrl, showQRCode, 13))
        // Loading is hidden before decoding starts, so the decode runs without the indicator.
        hideLoading()
        val data = response.data
        if (response.isSuc() && !data.isNullOrEmpty()){
            val bitmap = withContext(Dispatchers.IO) {
                BitmapUtils.decodeBitmap(data)
            }
            // If decoding returns null, onError is called instead of onSuccess.
            if (bitmap != null) onSuccess(bitmap) else onError("获取失败")
        }else{
            onError("数据为空")
        }
    } catch (e: Exception) {
        // Covers failures from both the request and the decode; a null exception message falls
        // back to the generic failure text.
        hideLoading()
        onError(e.message?:"获取失败")
    }
}
