package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 关闭确认弹窗。
 */
internal object DismissDialogAction : (Dialog?) -> Unit {

    override fun invoke(dialog: Dialog?) {
        // Holds no state, so one shared object serves every dialog; null is ignored.
        dialog?.dismiss()
    }
}
