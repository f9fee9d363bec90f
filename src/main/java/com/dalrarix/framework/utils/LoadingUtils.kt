/*
 * Wraps one lazily created LoadingDialog per context. show reuses that dialog and updates its
 * cancelability and title on every call, and dismiss closes it only while it is showing.
 */
package com.dalrarix.framework.utils

import android.app.Activity
import android.content.Context
import dialog.LoadingDialog
import framework.R

class LoadingUtils(private val mContext: Context) {
    private var dialog: LoadingDialog? = null

    /**
     * 展示弹窗
     */
    fun show(title: String?, isSilent: Boolean = false, cancelable: Boolean = true) {
        if (dialog == null) {
            dialog = LoadingDialog(mContext, R.style.loadingTheme)
        }
        dialog?.setCancelable(cancelable)
        dialog?.setCanceledOnTouchOutside(cancelable)
        // On a non-silent call, a visible dialog is dismissed and then shown again. A silent call
        // only updates the flags and title of whatever is on screen.
        if (dialog != null && dialog!!.isShowing && !isSilent) {
            dialog?.dismiss()
        }
        dialog?.setTitle(title as CharSequence?)
        if (isSilent) return
        if (mContext is Activity && mContext.isFinishing) return
        dialog?.show()
    }

    /**
     * 取消弹窗
     */
    fun dismiss() {
        // 如果是Activity，检查是否正在销毁
        if (mContext is Activity && mContext.isFinishing && dialog?.isShowing != true) {
            return
        }

        // 如果dialog不为null且正在显示，则关闭它
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }
}
