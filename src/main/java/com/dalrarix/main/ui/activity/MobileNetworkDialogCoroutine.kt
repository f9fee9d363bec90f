/*
 * Shows the mobile-data confirmation dialog that gates the download. Continuing dismisses it and
 * runs runDownload through MobileDownloadConfirmListener, while cancelling just closes it.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseDialog

/**
 * 作用：在移动网络场景弹出流量下载确认窗。
 * 场景：`startDownload` 第一步风险提示，决定是否继续下载。
 */
class MobileNetworkDialogCoroutine {
  private val activity: TopicManageActivity
  private val runDownload: suspend () -> Any?

  constructor(activity: TopicManageActivity, runDownload: suspend () -> Any?) {
    this.activity = activity
    this.runDownload = runDownload
  }

  suspend operator fun invoke(): BaseDialog {
    // The dialog is returned as soon as it is shown; the download waits for the user's confirm.
    return MessageDialog(activity)
      .setTitle("提示")
      .setMessage("当前处于移动网络，是否继续下载？")
      .setConfirmText("继续下载")
      .setCancelText("取消")
      .setOnConfirm(MobileDownloadConfirmListener(activity, runDownload))
      .setOnCancel(MobileDownloadDismissListener)
      .show()!!
  }
}
