/*
 * Runs ShowDownloadManagerCoroutine inside withContext(Dispatchers.Main), so its view animation
 * and tip always touch views on the UI thread, whatever dispatcher the caller suspends on.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 作用：在主线程启动动画入口。
 * 场景：`startDownload` 中下载动画必须在 UI 线程执行。
 */
class AnimationLauncherCoroutine {
  private val activity: TopicManageActivity

  constructor(activity: TopicManageActivity) {
    this.activity = activity
  }

  suspend operator fun invoke() {
    withContext(Dispatchers.Main) {
      ShowDownloadManagerCoroutine(activity).invoke()
    }
  }
}
