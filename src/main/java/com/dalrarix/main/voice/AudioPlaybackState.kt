package com.dalrarix.main.voice

/** Where a narration stands, for the players' progress bars. */
sealed class AudioPlaybackState {
    /** Playing at [currentSeconds] of [totalSeconds]. */
    data class Playing(val currentSeconds: Int, val totalSeconds: Int) : AudioPlaybackState()

    /** The narration reached its end. */
    object Completed : AudioPlaybackState()
}
