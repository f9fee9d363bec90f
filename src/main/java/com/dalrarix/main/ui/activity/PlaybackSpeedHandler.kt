/*
 * Applies the speed to the player if there is one, and always stores it as audioPlaySpeed.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

// 播放速度变化监听器
internal class PlaybackSpeedHandler(private val activity: TopicVideoActivity) :
    (Float) -> Unit {
    override fun invoke(speed: Float) {
        activity.player?.setPlaybackSpeed(speed)
        AppPreferences.audioPlaySpeed = speed
    }
}
