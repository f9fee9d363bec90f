/*
 * Recorder callback that passes each buffer, its length and the volume to a main-thread coroutine
 * in the activity's lifecycle scope, so view updates run on the UI thread.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RecordingDataHandler(
    private val activity: VoiceAnswerActivity
) : Function3<ByteArray, Int, Float, Unit> {
    override fun invoke(
        buffer: ByteArray,
        length: Int,
        volume: Float
    ) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            updateVolumeCoroutine(activity, volume, buffer, length)
        }
    }
}
