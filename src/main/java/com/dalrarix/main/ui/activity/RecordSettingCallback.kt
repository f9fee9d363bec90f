package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.VoiceSettings

/** A record type picked in the setting dialog; a different one asks before restarting the recording. */
class RecordSettingCallback(private val activity: VoiceAnswerActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        if (type != VoiceSettings.recordType()) {
            activity.changeRecordType(type)
        }
    }
}
