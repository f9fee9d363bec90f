/*
 * Stateless dialog callback that only dismisses the dialog, and does nothing if the dialog is
 * null.
 */
package com.dalrarix.main.ui.fragment

import android.app.Dialog

object DismissDialogAction : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
