package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 关闭弹窗的 Action.
 */
internal object DismissDialogAction : (Dialog?) -> Unit {

    /**
     * Shared stateless singleton; a null dialog is simply ignored.
     */
    override fun invoke(confirmDialog: Dialog?) {
        confirmDialog?.dismiss()
    }
}
