package com.dalrarix.main.ui.dialog

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog

/** Asks once more before deleting: [message] says what goes; [onClickOk] deletes, [onClickCancel] keeps. */
class DeleteConfirmDialog(
    private val activity: FragmentActivity,
    private val message: String,
    private val onClickCancel: (Dialog?) -> Unit,
    private val onClickOk: (Dialog?) -> Unit,
) {
    /** Asks "确定删除吗？"; [onConfirm] deletes, [onCancel] keeps. */
    constructor(activity: FragmentActivity, onConfirm: () -> Unit, onCancel: () -> Unit) :
        this(activity, "确定删除吗？", { it?.dismiss(); onCancel() }, { it?.dismiss(); onConfirm() })

    fun showDialog() = show()

    fun show() {
        MessageDialog(activity)
            .setTitle("确认删除")
            .setMessage(message)
            .setConfirmText("删除")
            .setOnConfirm { onClickOk(it) }
            .setOnCancel { onClickCancel(it) }
            .show()
    }
}
