/*
 * A stateless singleton handler that ignores a null dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 仅关闭弹窗。
 */
internal object DismissDialogCallback : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
