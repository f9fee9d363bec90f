/*
 * Cancel callback for the large-download dialog; it only dismisses, so no batch task is queued.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog

/**
 * 作用：大文件风险弹窗的“取消”回调。
 * 场景：用户选择去调整选择时关闭弹窗。
 */
object LargeDownloadDismissListener : (Dialog?) -> Unit {

  override fun invoke(dialog: Dialog?) {
    dialog?.dismiss()
  }
}
