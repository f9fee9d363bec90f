/*
 * On a true value, stops the background video service if it is running and the PPT player service,
 * then closes the global player and re-queries search templates; false and null do nothing.
 */
package com.dalrarix.main.ui

import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.ui.service.VideoPlaybackService
import kotlinx.coroutines.flow.FlowCollector

class PlaybackStopCollector(private val activity: MainNewActivity) : FlowCollector<Boolean?> {
    
    override suspend fun emit(value: Boolean?) {
        if (value == true) {
            // 停止视频后台播放服务
            if (VideoPlaybackService.isRunning()) {
                VideoPlaybackService.stop(activity)
            }
            // 停止PPT后台播放服务
            PptPlayerService.stop(activity)
            activity.appViewModel.closeGlobalPlayer()
            activity.appViewModel.querySearchTemplate()
        }
    }
    
}
