package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 关闭对话框
 */
private object DialogDismisser : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) = dismissDialog(dialog).let { Unit }
    
    /**
     * Dismisses the dialog if present; a null dialog does nothing.
     */
    private fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
