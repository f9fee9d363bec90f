/*
 * Dismisses a possibly null dialog, and can be passed directly wherever a (Dialog?) -> Unit
 * callback is expected.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 关闭对话框
 */
object DismissDialogAction : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) = dismissDialog(dialog).let { Unit }

    fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
