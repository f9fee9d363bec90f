/*
 * Cancel handler that only dismisses the dialog and does nothing when it is null.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 忽略问答取消时关闭弹窗的 Action.
 */
internal object IgnoreDismissDialogAction : (Dialog?) -> Unit {

    override fun invoke(confirmDialog: Dialog?) {
        confirmDialog?.dismiss()
    }
}
