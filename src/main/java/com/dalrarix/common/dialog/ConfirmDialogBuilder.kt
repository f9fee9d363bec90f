package com.dalrarix.common.dialog

import android.app.Dialog
import androidx.annotation.ColorInt
import androidx.fragment.app.FragmentActivity

/**
 * A two-button question (title, message, 取消 / 确定) built step by step, then [build] and [show].
 * Each button runs its action with the dialog; the action decides whether to dismiss.
 */
class ConfirmDialogBuilder(activity: FragmentActivity) {

    private val dialog = MessageDialog(activity).setCancelText("取消").setConfirmText("确定")

    fun setTitle(title: CharSequence?) = apply { dialog.setTitle(title) }

    fun setMessage(message: CharSequence?) = apply { dialog.setMessage(message) }

    fun setConfirmText(text: CharSequence?) = apply { dialog.setConfirmText(text) }

    fun setCancelText(text: CharSequence?) = apply { dialog.setCancelText(text) }

    fun setConfirmColor(@ColorInt color: Int) = apply { dialog.setConfirmTextColor(color) }

    fun setOnConfirm(action: (Dialog?) -> Unit) = apply { dialog.setOnConfirm { action(it) } }

    fun setOnCancel(action: (Dialog?) -> Unit) = apply { dialog.setOnCancel { action(it) } }

    fun build(): ConfirmDialogBuilder = apply { dialog.build() }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
