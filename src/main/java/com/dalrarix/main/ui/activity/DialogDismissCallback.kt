/*
 * Dismisses whatever dialog it is given, and ignores a null dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/** 关闭传入的对话框。 */
object DialogDismissCallback : Function1<Dialog?, Unit> {
    override fun invoke(dialog: Dialog?) {
        dialog?.dismiss()
    }
}
