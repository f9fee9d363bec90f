package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.common.utils.AppPreferences

/**
 * Switching what is recorded (0 microphone, 1 app audio, 2 both) restarts the recording: the new
 * type is saved, this recording is dropped and the page opens again with the new sources.
 */
class RecordTypeChangeConfirm(
    private val activity: VoiceAnswerActivity,
    private val type: Int,
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
        AppPreferences.recordMic = type
        activity.stopRecordingService()
        activity.finish()
        VoiceAnswerActivity.start2(activity)
    }
}
