/*
 * Switches the activity to a newly chosen file, by one of two paths. If the playback service is
 * running and audio is in use, the activity's list and the file's position go to the service, and
 * the activity's state is reset at once. Otherwise a coroutine saves the current player's
 * progress, stops and blanks both video views, fetches the file's document info, and stores the
 * wrapped reference. It resets state only if that lookup succeeds. On success, either path resets
 * the view model's position to zero and requests the new file's video info.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.main.ui.service.VideoPlaybackService
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.main.viewmodel.TopicViewModel
import coroutine.CoroutineLauncher
import kotlinx.coroutines.isActive

// 文件选择变化监听器，处理文件切换逻辑
internal class FileSelectedHandler(private val activity: TopicVideoActivity) : (FileContent) -> Unit {

    override fun invoke(file: FileContent) {
        // Picking the file already shown does nothing, so there is no reload and no progress save.
        if (file.id == activity.fileId) return

        if (VideoPlaybackService.isRunning() &&
            (activity.isCurrentAudio || VideoPlaybackService.isAudioEnabled)
        ) {
            // If the file is not in fileContents the index is -1 and nothing changes, but the
            // method still returns without trying the network path.
            val index = activity.fileContents.indexOfFirst { it.id == file.id }
            if (index != -1) {
                activity.fileId = file.id
                activity.currentIndex = index
                activity.duration = 0
                activity.restoredFromService = false
                // The playlist and index are handed to the service before playback from that same
                // index starts.
                VideoPlaybackService.setPlaylistAndIndex(activity.fileContents, index)
                VideoPlaybackService.playFromPlaylistIndex(activity, index)
                activity.viewModel.updateVideoPosition(0)
                activity.viewModel.queryFileVideoInfo(activity.fileId)
            }
            return
        }

        CoroutineLauncher.launch(activity.lifecycleScope) {
            activity.safePlayer?.let { player ->
                val currentPos = (player.currentPosition / 1000).toInt()
                if (activity.fileId.isNotEmpty() && currentPos > 0) {
                    TopicViewModel.saveProgress(activity.fileId, currentPos)
                }
            }
            activity.safePlayer?.stop()
            activity.mBinding.pvVideo.player = null
            activity.mBinding.wvVideo.loadUrl("about:blank")
            activity.showLoading()

            val response = qf.ApiClient.apiService().queryDocumentInfo(file.id)
            // If the lifecycle scope was cancelled while the request ran, stop before touching the
            // activity's views.
            if (!isActive) return@launch
            activity.dismissLoading()

            val vedio = response.data?.reference

            if (response.isSuc() && vedio != null) {
                activity.pdfProtocol = PdfProtocol.wrap(vedio)
                // fileId takes the new id only on success; a failed lookup clears it because the
                // player is already stopped.
                activity.fileId = file.id
                // This is -1 when the file is not present in fileContents.
                activity.currentIndex = activity.fileContents.indexOfFirst { it.id == activity.fileId }
                activity.duration = 0
                activity.isAutoPlayPending = false
                activity.restoredFromService = false
                activity.viewModel.updateVideoPosition(0)
                activity.viewModel.queryFileVideoInfo(activity.fileId)
            } else {
                activity.fileId = ""
                af.ToastUtils.showToast("无法播放该视频")
            }
        }
    }
}
