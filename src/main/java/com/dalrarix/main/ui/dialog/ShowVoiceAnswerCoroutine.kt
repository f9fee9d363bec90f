/*
 * After 300 ms, submits an empty entry through onSubmit if set, then opens VoicePcDialog in PC
 * mode or VoiceAnswerActivity otherwise.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.main.ui.activity.VoiceAnswerActivity
import theme.ThemeManager
import kotlinx.coroutines.delay

internal suspend fun showVoiceAnswerCoroutine(dialog: SendSearchDialog) {
    delay(300)
    val activity = dialog.activity
    dialog.onSubmit?.invoke("", null)
    if (ThemeManager.isPcMode(dialog.activity)) {
        VoicePcDialog(dialog.activity).show()
    } else VoiceAnswerActivity.Companion.start2(activity)
}
