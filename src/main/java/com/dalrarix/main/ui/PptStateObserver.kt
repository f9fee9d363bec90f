/*
 * Launches two coroutines in the given scope and returns at once. The first sets the play or
 * paused icon on each loading-state emission. The second sets the progress bar on each sentence
 * emission. Both run as long as the scope does.
 */
package com.dalrarix.main.ui

import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.main.DrawableIds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * 负责观察全局 PPT 状态，并更新面板按钮和进度条。
 */
class PptStateObserver(
    private val vm: PptViewModel,
    private val activity: MainNewActivity
) {
    suspend fun observe(scope: CoroutineScope) {
        scope.launch {
           vm.loadingState.collect {
                activity.mBinding.clPptPanel.ivPlay.setImageResource(
                    if (vm.isAudioPlaying()) DrawableIds.playingIcon else DrawableIds.pausedIcon
                )
            }
        }

        scope.launch {
            vm.sentenceFlow.collect {
                // A percent of -1 is shown as 0; any other value is set with animation.
                activity.mBinding.clPptPanel.pbPlay.setProgress(
                    vm.getProgressPercent().let { if (it == -1) null else it } ?: 0,
                    true
                )
            }
        }
    }
}
