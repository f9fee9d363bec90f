/*
 * Turns each emitted last-read PPT record into a decision about restoring the PPT player panel in
 * the activity. A null record hides the panel unless the video or PPT service is still running.
 * When a service is playing a file other than the last-read one, nothing is done, so that playback
 * is left alone. Every path past that check ends in restorePptPlayer, and the PPT service is
 * stopped first only when neither service holds the last-read file.
 */
package com.dalrarix.main.ui

import com.dalrarix.framework.ext.gone
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.network.model.PptLastReadData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 收集上次阅读的 PPT 数据以恢复播放器。
 */
class LastReadCollector(
    private val activity: MainNewActivity,
    private val scope: CoroutineScope
) : kotlinx.coroutines.flow.FlowCollector<PptLastReadData?> {
    override suspend fun emit(value: PptLastReadData?) {
        handleLastRead(value)
    }
    suspend fun handleLastRead(data: PptLastReadData?) {
        if (data == null) {
            if (!VideoPlaybackService.isRunning() && !PptPlayerService.isRunning()) {
                activity.mBinding.clPptPanel.root.gone()
            }
            return
        }
        val currentVM = activity.getCurrentPptViewModel()
        val videoRunning = VideoPlaybackService.isRunning()
        val anyRunning = videoRunning || PptPlayerService.isRunning()
        // Id of what is playing now: the video service's file id wins; with only the PPT service
        // running, its video file id in video mode, otherwise the current view model's docId; null
        // when nothing runs.
        val targetId = when {
            videoRunning -> VideoPlaybackService.getFileId()
            PptPlayerService.isRunning() -> if (PptPlayerService.isVideoMode()) {
                PptPlayerService.getVideoFileId()
            } else {
                activity.getCurrentPptViewModel()?.pptData?.docId
            }
            else -> null
        }
        // Prefers the document docId and falls back to the file id when that is null or empty,
        // e.g. docId "" with file id "f1" gives "f1".
        val lastReadDocId = data.documentInfo?.docId.takeIf { !it.isNullOrEmpty() } ?: data.file?.id
        if (anyRunning && !targetId.isNullOrEmpty() && targetId != lastReadDocId) {
            return
        }
        // 确定是否需要清除播放器
        val needClear = VideoPlaybackService.getFileId() != lastReadDocId
                && PptPlayerService.getVideoFileId() != lastReadDocId
        // 检查条件并尝试恢复
        if (!PptPlayerService.isRunning() || currentVM == null) {
            // With no PPT service or no view model there is nothing to stop, so the player is
            // restored directly.
            activity.restorePptPlayer()
            return
        }
        val currentDocId = currentVM.pptData.docId
        // Restores without stopping when the view model already holds this docId, or when either
        // service's file id matches the last-read id.
        if (currentDocId == data.documentInfo?.docId || !needClear) {
            activity.restorePptPlayer()
            return
        }
        // Polls every 100 ms until the service reports stopped or the scope is cancelled, so the
        // restore does not overlap the old service.
        PptPlayerService.stop(activity)
        // 等待服务停止
        while (scope.isActive && PptPlayerService.isRunning()) {
            delay(100)
        }
        activity.restorePptPlayer()
    }
}
