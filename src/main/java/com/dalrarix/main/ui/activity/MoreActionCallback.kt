package com.dalrarix.main.ui.activity

import com.dalrarix.main.ui.dialog.RecordSettingDialog

/** The more menu of a live recording: 0 opens the record setting, 1 starts extracting questions now. */
class MoreActionCallback(private val activity: VoiceAnswerActivity) : (Int) -> Unit {
    override fun invoke(action: Int) {
        when (action) {
            0 -> RecordSettingDialog(activity, RecordSettingCallback(activity)).showDialog()
            1 -> activity.summaryQaList()
            // A changed mode applies at once: suggestions poll only while auto QA is on.
            2 -> com.dalrarix.main.ui.dialog.VoiceAnswerSettingDialog(activity) {
                activity.updateQaVisibility()
                if (com.dalrarix.common.utils.VoiceSettings.isQaEnabled()) activity.startSummaryQaPolling() else activity.stopSummaryQaPolling()
            }.showDialog()
        }
    }
}
