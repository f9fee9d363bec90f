/*
 * Shows the play button, then pauses the player. If the player is null, only the button is shown.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityTopicVideoBinding

// 暂停点击监听器，显示播放按钮并暂停播放
internal class PlayPauseClick(
    private val binding : ActivityTopicVideoBinding,
    private val activity: TopicVideoActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        binding.ivPlay.show()
        activity.player?.pause()
    }
}
