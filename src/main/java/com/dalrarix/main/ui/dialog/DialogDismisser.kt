package com.dalrarix.main.ui.dialog

import android.app.Dialog

/** Dismisses the given dialog, if any. */
internal object DialogDismisser : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        // A null dialog is ignored, so callers may pass none.
        dialog?.dismiss()
    }
}
