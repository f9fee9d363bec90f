package com.dalrarix.main.ui.activity

import android.media.MediaPlayer
import android.util.Log
import java.io.File
import toast.ToastUtils

/**
 * The recording could not be played: a local copy that fails falls back to the server's stream of
 * the session; otherwise the user is told.
 */
class AudioErrorListener(
    private val activity: VoiceAnswerActivity,
    private val file: File?,
    private val audioSessionId: String,
) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.w("VoiceAnswerActivity", "audio error what=$what extra=$extra file=${file?.name}")
        activity.dismissLoading()
        if (activity.isDestroyed) return true
        if (file != null && audioSessionId.isNotEmpty()) {
            activity.preloadAudio(null, audioSessionId)
        } else {
            ToastUtils.show("音频加载失败")
        }
        return true
    }
}
