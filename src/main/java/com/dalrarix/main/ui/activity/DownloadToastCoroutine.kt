/*
 * Shows a toast with the text looked up through ResourceUtils2 for
 * ResourceIdsLate.downloadToastText; it does no suspending work itself.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ResourceIdsLate

/**
 * 作用：展示下载相关的提示 Toast。
 * 场景：`startDownload` 流程中给用户反馈。
 */
class DownloadToastCoroutine {

  suspend operator fun invoke() {
    ToastUtils.EventBusHelper.show(ResourceUtils2.getString(ResourceIdsLate.downloadToastText))
  }
}
