package com.dalrarix.main.ui.activity

import android.media.MediaPlayer
import android.util.Log

/** Reports how much of a streamed recording has been loaded. */
class AudioBufferingListener : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        Log.d("VoiceAnswerActivity", "audio buffered $percent%")
    }
}
