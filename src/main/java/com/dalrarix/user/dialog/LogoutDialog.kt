package com.dalrarix.user.dialog

import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.dialog.MessageDialog

/** 退出登录: asks before signing out; [onConfirm] runs after "退出" closes the dialog. */
class LogoutDialog(activity: FragmentActivity, onConfirm: () -> Unit) {

    private val dialog = MessageDialog(activity)
        .setTitle("退出登录")
        .setMessage("确定要退出当前账号吗？")
        .setCancelText("取消")
        .setOnCancel { it.dismiss() }
        .setConfirmText("退出")
        .setOnConfirm {
            it.dismiss()
            onConfirm()
        }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
