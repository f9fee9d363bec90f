/*
 * Dismisses the given dialog if non-null; it is the exit prompt's cancel action.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog

internal object DismissDialogAction : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
