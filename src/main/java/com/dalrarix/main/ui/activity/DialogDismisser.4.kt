package com.dalrarix.main.ui.activity

/**
 * A single stateless instance shared by all callers. A null dialog is ignored.
 */
object DialogDismisser : (android.app.Dialog?) -> Unit {

    override fun invoke(dialog: android.app.Dialog?) {
        dismissDialog(dialog)
    }

    private fun dismissDialog(dialog: android.app.Dialog?) {
        dialog?.dismiss()
    }
}
