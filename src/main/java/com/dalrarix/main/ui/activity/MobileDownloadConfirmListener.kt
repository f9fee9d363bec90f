/*
 * Confirm callback for the mobile-network dialog: it dismisses the dialog, then runs runDownload
 * through RunDownloadCoroutine.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * 作用：处理移动网络下“继续下载”的确认回调。
 * 场景：`startDownload` 在移动网络状态下确认后继续后续流程。
 */
class MobileDownloadConfirmListener : (Dialog?) -> Unit {
  private val activity: TopicManageActivity
  private val runDownload: suspend () -> Any?

  constructor(activity: TopicManageActivity, runDownload: suspend () -> Any?) {
    this.activity = activity
    this.runDownload = runDownload
  }

  override fun invoke(dialog: Dialog?) {
    dialog?.dismiss()
    // The launch lets suspend work start from this plain callback and binds it to the activity's
    // lifecycle.
    activity.lifecycleScope.launch {
      RunDownloadCoroutine(runDownload).invoke()
    }
  }
}
