/*
 * Every 500 ms, while the scope is active, copies the player's position into the seekbar and the
 * current-time label, but only while it is playing.
 */
package com.dalrarix.main.ui.activity

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** While the recording plays, the bar and the time follow the player twice a second. */
class ProgressUpdateTask(
    private val activity: VoiceAnswerActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            // A null player ends the whole task, not just this pass.
            val player = activity.mediaPlayer ?: return
            if (player.isPlaying) {
                val position = player.currentPosition
                activity.mBinding.seekbar.progress = position
                activity.mBinding.tvCurrentTime.text = VoicePlaybackTime.format(position)
            }
            delay(500)
        }
    }
}
