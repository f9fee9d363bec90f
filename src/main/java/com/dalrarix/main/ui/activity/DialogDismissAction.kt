/*
 * Dialog callback that only dismisses the dialog; a null dialog is ignored.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

internal object DialogDismissAction : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
