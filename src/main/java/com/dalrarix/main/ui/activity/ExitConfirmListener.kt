package com.dalrarix.main.ui.activity

import android.app.Dialog

/** Leaving while recording: the prompt and the page close; onDestroy stops and keeps the recording. */
class ExitConfirmListener(private val activity: VoiceAnswerActivity) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
        activity.finish()
    }
}
