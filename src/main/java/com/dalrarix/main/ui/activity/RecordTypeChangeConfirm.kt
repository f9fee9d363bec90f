package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import kotlinx.coroutines.launch

/**
 * Switching what is recorded (0 microphone, 1 app audio, 2 both) restarts the recording: the new
 * type is saved, this recording is dropped and the page opens again with the new sources.
 */
class RecordTypeChangeConfirm(
    private val activity: VoiceAnswerActivity,
    private val type: Int,
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        AppPreferences.recordMic = type
        activity.stopRecordingService()
        activity.lifecycleScope.launch { FinishActivityCoroutine(activity, dialog).run() }
    }
}
