/*
 * Dialog callback that finishes the activity, then dismisses the dialog when one is passed.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

internal class FinishDialogAction(private val activity: VoiceAnswerActivity) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        activity.finish()
        dialog?.dismiss()
    }
}
