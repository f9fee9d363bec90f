/*
 * Requests PPT generation for a subject, then polls that document's mode status once a second
 * until it reports finish, and opens MetaPptActivity with the first chapter. The confirm dialog is
 * dismissed on finish and on each error or cancellation caught here; error paths also toast the
 * server message or a fallback string. Scope checks after suspending calls return early with no
 * further UI work.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.network.params.GeneratePptReq
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.SubjectData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.util.concurrent.CancellationException
import api.ApiClient
import res.StringRes
import logging.AppLogger

class GeneratePptCoroutine(
    private val detail: SubjectData,
    private val activity: TopicChatActivity
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // 调用 API
            val response = ApiClient.getService().generateKnowledgePpt(
                detail.id,
                GeneratePptReq(rootId = detail.dirRootId)
            )
            // If the scope was cancelled while the request ran, stop quietly; the dialog is left
            // as it is.
            if (!scope.isActive) return
            
            val data = response.data
            val chapters = data?.chapters
            // Polling starts only for a successful response carrying data with at least one
            // chapter, so chapters.first() below cannot throw.
            if (response.isSuc() && data != null && chapters != null && chapters.isNotEmpty()) {
                if (!scope.isActive) return
                // 轮询等待 finish
                var finished = false
                // The loop has no attempt limit; it ends only on finish, a failed status, a
                // cancelled scope or an exception.
                while (!finished) {
                    val status = ApiClient.getService().getModeStatus(data.id)
                    if (!status.isSuc()) {
                        // status 异常，直接处理
                        activity.dismissConfirmDialog()
                        var msg = status.errMsg
                        if (msg.isEmpty()) {
                            msg = ResourceUtils2.getString(StringRes.errorFallback)
                        }
                        activity.showToast(msg)
                        return
                    }

                    val statusData = status.data
                    // A null status payload counts as not finished, so polling continues.
                    if (statusData?.finish == true) {
                        activity.dismissConfirmDialog()
                        // 获取第一个大纲
                        val chapter = chapters.first()

                        // 传递 configString，config 为 null 时传递空字符串
                        MetaPptActivity.start(
                            activity,
                            PptData(
                                docId = data.id,
                                chapter = chapter,
                                sourceType = chapter.sourceType,
                                pptSetting = data.config?.let { (GsonExt.createGson(true).toJson(it)) }.orEmpty()
                            )
                        )
                        break
                    } else {
                        // 等待一秒钟再进行下一次轮询
                        delay(1000)
                        if (!scope.isActive) return
                    }
                }
            } else {
                activity.dismissConfirmDialog()
                var msg = response.errMsg
                if (msg.isEmpty()) {
                    msg = ResourceUtils2.getString(StringRes.errorFallback)
                }
                activity.showToast(msg)
            }
        } catch (e: CancellationException) {
            activity.dismissConfirmDialog()
            AppLogger.info("Generate task cancelled")
        } catch (e: Exception) {
            activity.dismissConfirmDialog()
            AppLogger.error("Generate error: ${e.message}")
            activity.showToast(ResourceUtils2.getString(StringRes.errorFallback))
        }
    }
}
