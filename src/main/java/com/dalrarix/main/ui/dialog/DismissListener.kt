package com.dalrarix.main.ui.dialog

import android.app.Dialog

/** Dismisses the given dialog, if any. */
internal object DismissListener : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        // Null-safe; cancelling closes only the points prompt.
        dialog?.dismiss()
    }
}
