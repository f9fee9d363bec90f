/*
 * For each uploaded image id, in list order and one at a time, asks the server for the image's URL
 * and saves it into the cache as "<id>.jpg". It then dismisses the loading dialog. If any image
 * succeeded, it opens ImageOptionsV2Activity with the successful ids and cached Uris; otherwise it
 * shows the upload-failed message.
 */
package com.dalrarix.main.ui.activity

import android.net.Uri
import androidx.core.net.toUri
import api.ApiClient
import com.dalrarix.common.utils.FileUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.StringRes
import kotlin.coroutines.cancellation.CancellationException

/**
 * 图片上传结果处理协程工作类
 * 负责逐个获取已上传图片并缓存到本地，然后启动图片选项页面
 *
 * @property ids 已上传图片的ID列表
 */
class UploadResultsCoroutine(
    private val ids: List<String>, private val activity: CameraActivity
) {
    suspend fun run() {
        // 过滤出成功获取的图片
        val successfulIds = mutableListOf<String>()
        // Stays index-aligned with successfulIds, because both lists are appended together only
        // when caching succeeds.
        val cachedFilesUris = mutableListOf<Uri>()
        var failureCount = 0
        for (id in ids) {
            try {
                val response = ApiClient.apiService().getUploadImageUrl(id)
                val result = response.data
                // A non-success response, null data or an empty URL each count as one failure for
                // this id.
                if (response.isSuc() && result != null && result.isNotEmpty()) {
                    val cachedFile = FileUtils.saveToCache(activity, result, "$id.jpg")
                    if (cachedFile != null) {
                        successfulIds.add(id)
                        cachedFilesUris.add(cachedFile.toUri())
                    } else {
                        failureCount++
                    }
                } else {
                    failureCount++
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine can stop. Any other exception counts
                // as a failure, and the loop moves on to the next id.
                if (e is CancellationException) throw e
                failureCount++
                e.printStackTrace()
            }
        }

        // 关闭加载对话框
        activity.dismissLoading()

        // 如果有成功的图片，启动图片选项页面
        if (successfulIds.isNotEmpty()) {
            // For partial success, for example 3 of 5 ids cached, a "成功上传3张，失败2张" toast shows
            // before the options page opens.
            if (failureCount > 0) {
                activity.showToast("成功上传${successfulIds.size}张，失败${failureCount}张")
            }

            // 启动图片选项页面
            ImageOptionsV2Activity.start(
                activity,
                successfulIds,
                cachedFilesUris,
                activity.closeLauncher
            )
        } else {
            // 如果所有图片都失败，显示错误消息
            val errorMessage = ResourceUtils2.getString(StringRes.upload_failed)
            // Also reached when ids is empty, since nothing can succeed then.
            activity.showToast(errorMessage)
        }
    }
}
