package com.dalrarix.main.ui.activity

/**
 * Audio captured by the recording service: it goes to the recognition socket of the session (the
 * interview stream or the transcript socket), and its volume to the wave on the page's thread.
 */
class AudioDataCallback(private val activity: VoiceAnswerActivity) : (ByteArray, Int, Float) -> Unit {
    override fun invoke(data: ByteArray, length: Int, level: Float) {
        val chunk = if (length == data.size) data else data.copyOf(length)
        val stream = activity.voiceStream
        if (stream != null) stream.sendAudio(chunk) else activity.voiceWebSocket?.sendAudio(chunk)
        if (length < 2) return
        val volume = activity.calcVolume(chunk, length - length % 2)
        activity.runOnUiThread {
            if (!activity.isDestroyed) activity.mBinding.wlvVolume.setVolume(volume)
        }
    }
}
