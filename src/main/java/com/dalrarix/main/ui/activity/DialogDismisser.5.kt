package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 对话框关闭器
 */
object DialogDismisser : (Dialog?) -> Unit {
    /**
     * A null dialog is ignored, so callers may pass null.
     */
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
