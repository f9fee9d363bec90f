package com.dalrarix.main.ui.activity

/**
 * 作用：执行调用方传入的“下载动作”回调。
 * 场景：`startDownload` 在用户确认移动网络下载后执行下载动作。
 */
class RunDownloadCoroutine {
  private val runDownload: suspend () -> Any?

  constructor(runDownload: suspend () -> Any?) {
    this.runDownload = runDownload
  }

  /**
   * The download action's result is discarded; only suspension and exceptions reach the caller.
   */
  suspend operator fun invoke() {
    runDownload.invoke()
  }
}
