package com.dalrarix.main.ui.activity

import android.app.Dialog

/** Staying on the recording page: only the prompt closes. */
object ExitCancelListener : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
