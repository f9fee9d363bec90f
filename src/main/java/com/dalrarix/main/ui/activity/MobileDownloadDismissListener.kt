/*
 * Cancel callback for the mobile-network dialog; it only dismisses, so runDownload never starts.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 作用：移动网络确认弹窗的“取消”回调。
 * 场景：用户在移动网络下选择取消下载时关闭弹窗。
 */
object MobileDownloadDismissListener : (Dialog?) -> Unit {

  override fun invoke(dialog: Dialog?) {
    dialog?.dismiss()
  }
}
