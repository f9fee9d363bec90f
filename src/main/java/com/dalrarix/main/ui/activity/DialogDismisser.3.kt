package com.dalrarix.main.ui.activity

import android.app.Dialog

internal class DialogDismisser() : (Dialog?) -> Unit {
    /**
     * A null dialog is ignored, so callers need not check before dismissing.
     */
    fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }

    override fun invoke(dialog: Dialog?) {
        dismissDialog(dialog)
    }
}
