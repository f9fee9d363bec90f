package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * Stateless singleton; a null dialog is simply ignored.
 */
object DismissDialogAction : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dismissDialog(dialog)
    }

    fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
