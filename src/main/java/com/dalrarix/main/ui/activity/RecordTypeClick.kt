/*
 * Opens the record-type dialog on tap; its callback acts only on a type that differs from the
 * current one.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import com.dalrarix.main.ui.dialog.RecordSettingDialog

/** The record-type label: opens the dialog choosing what is recorded. */
class RecordTypeClick(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Taps do nothing while the page is finishing or while tvDefault is disabled.
        if (activity.isFinishing || !binding.tvDefault.isEnabled) return
        RecordSettingDialog(activity, RecordSettingCallback(activity)).showDialog()
    }
}
