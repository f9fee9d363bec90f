package com.dalrarix.main.ui.dialog

import android.app.Dialog

/**
 * User confirms exit: dismisses the prompt, notifies callback(0) and closes the owner dialog.
 */
internal class ExitConfirmListener(
    private val owner: GeneratePptInfoDialog,
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        // The confirmation prompt closes first, then the owner reports 0 and closes itself.
        dialog?.dismiss()
        owner.callback?.invoke(0)
        owner.dismissDialog()
    }
}
