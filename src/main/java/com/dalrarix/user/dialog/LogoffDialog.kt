package com.dalrarix.user.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog

/**
 * 注销账号: the last question before the account is closed for good; [onConfirm] runs after
 * "确认注销" closes the dialog.
 */
class LogoffDialog(activity: FragmentActivity, onConfirm: () -> Unit) {

    private val dialog = MessageDialog(activity)
        .setTitle("注销账号")
        .setMessage("注销后，账号下的所有数据（搜索记录、书架、专题、会员权益等）将被清除且无法恢复。确定要注销吗？")
        .setCancelText("再想想")
        .setOnCancel { it.dismiss() }
        .setConfirmText("确认注销")
        .setOnConfirm {
            it.dismiss()
            onConfirm()
        }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
