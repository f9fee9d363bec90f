/*
 * Feeds one audio read to two meters: the amplitude is mapped to an input level, and the buffer
 * bytes become a waveform volume.
 */
package com.dalrarix.main.ui.activity

fun updateVolumeCoroutine(activity: VoiceAnswerActivity, amplitude: Float, buffer: ByteArray?, bytesRead: Int) {
    activity.inputLevel = activity.amplitudeToLevel(amplitude)
    activity.mBinding.ivInputIng.setInputLevel(activity.inputLevel)
    val level = activity.calculateVolume(buffer, bytesRead)
    activity.mBinding.wlvVolume.setVolume(level)
}
