/*
 * On the activity's lifecycle scope, pauses the PPT view model for the current share id if one is
 * set and it is playing. It then waits 100 ms and simulates a click on the player panel's playlist
 * entry.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ViewPptPlayerPanelBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 打开 PPT 播放列表：正在播放时先暂停，稍等后再点击播放列表入口。
 */
internal class PptAutoPlayLauncher(
    private val activity: SearchResultActivity,
    private val binding: ViewPptPlayerPanelBinding,
) : () -> Unit {

    override fun invoke() {
        activity.lifecycleScope.launch {
            val pptState = PptGlobalState
            // An empty share id skips the view model lookup, but the playlist is still opened
            // after the delay.
            if (pptState.getCurrentShareId().isNotEmpty()) {
                val viewModel = ViewModelLocator.getViewModel(
                    pptState.getCurrentShareId(),
                    PptViewModel::class.java,
                )
                if (viewModel.isPlaying()) {
                    viewModel.pause()
                }
            }
            // The click follows the 100 ms delay whether or not a pause happened; if the scope is
            // cancelled during the delay, the click is skipped.
            delay(100)
            binding.flPlaylist.performClick()
        }
    }
}
