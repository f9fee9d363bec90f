/*
 * Dismisses a given dialog, either called as a function value or by name; a null dialog is
 * ignored.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

internal object DialogDismisser : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }

    fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
