package com.dalrarix.main.ui.activity

/**
 * DismissDialogAction handles dismissing a dialog.
 */
object DismissDialogAction : (android.app.Dialog?) -> Unit {
    /**
     * Dismisses the dialog. A null dialog makes this a no-op.
     */
    override fun invoke(dialog: android.app.Dialog?) {
        dialog?.dismiss()
    }
}
