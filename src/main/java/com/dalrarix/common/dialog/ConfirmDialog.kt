package com.dalrarix.common.dialog

import androidx.fragment.app.FragmentActivity

/**
 * A work-in-progress notice: [message] with a single "取消" button; cancelling (the button or
 * back) closes it and runs [onCancel]. The owner dismisses it when the work ends.
 */
class ConfirmDialog(
    activity: FragmentActivity,
    message: CharSequence,
    onCancel: () -> Unit = {},
) {
    private val dialog = MessageDialog(activity)
        .setMessage(message)
        .setConfirmText("取消")
        .setCancelText(null)
        .setOnConfirm {
            it.dismiss()
            onCancel()
        }
        .apply {
            setCanceledOnTouchOutside(false)
            setOnCancelListener { onCancel() }
        }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing(): Boolean = dialog.isShowing()
}
