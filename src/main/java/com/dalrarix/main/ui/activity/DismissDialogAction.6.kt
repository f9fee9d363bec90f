package com.dalrarix.main.ui.activity

import android.app.Dialog

internal object DismissDialogAction : (Dialog?) -> Unit {
    /**
     * A null dialog is ignored, so this can serve as a plain cancel callback.
     */
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
