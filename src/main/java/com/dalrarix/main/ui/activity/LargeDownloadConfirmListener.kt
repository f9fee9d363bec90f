/*
 * Confirm callback of the large-download warning dialog: it closes the dialog, launches the
 * fly-to-download-manager animation, and queues one batch download for the selected ids. Name,
 * file and size sit in Ref boxes shared with the caller, so their contents are read when the
 * button is pressed, not when the listener is built.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import androidx.lifecycle.lifecycleScope
import com.dalrarix.network.download.DownloadTaskManager
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * 作用：大文件风险弹窗“坚持下载全部”的确认回调。
 * 场景：`startDownload` 中关闭弹窗、播放动画并加入批量下载任务。
 */
class LargeDownloadConfirmListener : (Dialog?) -> Unit {
  private val activity: TopicManageActivity
  private val finalFileName: Ref.ObjectRef<String>
  private val ids: List<String>
  private val targetFile: Ref.ObjectRef<File>
  private val totalSize: Ref.LongRef
  private val playAnimation: suspend () -> Unit

  constructor(
    activity: TopicManageActivity,
    finalFileName: Ref.ObjectRef<String>,
    ids: List<String>,
    targetFile: Ref.ObjectRef<File>,
    totalSize: Ref.LongRef,
    playAnimation: suspend () -> Unit
  ) {
    this.activity = activity
    this.finalFileName = finalFileName
    this.ids = ids
    this.targetFile = targetFile
    this.totalSize = totalSize
    this.playAnimation = playAnimation
  }

  override fun invoke(dialog: Dialog?) {
    dialog?.dismiss()
    activity.lifecycleScope.launch {
      PlayAnimationCoroutine(playAnimation).invoke()
    }
    // The batch task is queued at once, without waiting for the launched animation; targetFile
    // must hold a file by now or !! throws.
    DownloadTaskManager.addBatchTask(finalFileName.element, ids, targetFile.element!!, totalSize.element)
  }
}
