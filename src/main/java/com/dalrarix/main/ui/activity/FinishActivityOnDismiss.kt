/*
 * Dialog callback that finishes the activity, then dismisses the dialog; a null dialog only
 * finishes.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

class FinishActivityOnDismiss(
    private val activity: VoiceAnswerActivity
) : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) {
        activity.finish()
        dialog?.dismiss()
    }
}
