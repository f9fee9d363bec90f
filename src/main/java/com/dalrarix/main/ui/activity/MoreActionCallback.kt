package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.RecordSettingDialog

/** The more menu of a live recording: 0 opens the record setting, 1 starts extracting questions now. */
class MoreActionCallback(private val activity: VoiceAnswerActivity) : (Int) -> Unit {
    override fun invoke(action: Int) {
        when (action) {
            0 -> RecordSettingDialog(activity, RecordSettingCallback(activity)).showDialog()
            1 -> activity.summaryQaList()
        }
    }
}
