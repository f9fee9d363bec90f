/*
 * Waits 300 ms, refreshes the user tab default, and then fires a simulated click on the playlist
 * view.
 */
package com.dalrarix.main.ui

import com.dalrarix.main.databinding.ViewPptPlayerPanelBinding
import kotlinx.coroutines.delay

/**
 * Delays the playlist click after login.
 */
internal suspend fun playlistClickDelay(
    activity: MainNewActivity,
    binding: ViewPptPlayerPanelBinding
) {
    delay(300)
    activity.refreshUserTabDefault()
    binding.flPlaylist.performClick()
}
