/*
 * Builds and shows a warning dialog when the selected files add up to a large total size. The
 * message is HTML text carrying the size formatted by DownloadTaskManager.formatFileSize.
 * Confirming hands the same Ref boxes, ids and animation to LargeDownloadConfirmListener, which
 * queues the batch download. Cancelling only closes the dialog.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Color
import android.text.Html
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.network.download.DownloadTaskManager
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 作用：当选中文件总大小过大时，提示用户分批下载。
 * 场景：`startDownload` 中对大体积下载的风险确认。
 */
class LargeFileWarningDialogCoroutine {
  private val totalSize: Ref.LongRef
  private val activity: TopicManageActivity
  private val finalFileName: Ref.ObjectRef<String>
  private val ids: List<String>
  private val targetFile: Ref.ObjectRef<File>
  private val playAnimation: suspend () -> Unit

  constructor(
    totalSize: Ref.LongRef,
    activity: TopicManageActivity,
    finalFileName: Ref.ObjectRef<String>,
    ids: List<String>,
    targetFile: Ref.ObjectRef<File>,
    playAnimation: suspend () -> Unit
  ) {
    this.totalSize = totalSize
    this.activity = activity
    this.finalFileName = finalFileName
    this.ids = ids
    this.targetFile = targetFile
    this.playAnimation = playAnimation
  }

  suspend operator fun invoke(): BaseDialog {
    val sb = StringBuilder()
    // Html.fromHtml turns each <br> into a line break, so each bullet shows on its own row, with a
    // blank line between sections.
    val tvTitle = "您选择的文件总大小为 " + DownloadTaskManager.formatFileSize(totalSize.element) +
      "，体积较大。<br><br>您可以：<br>" +
      "· 进入文件夹，选择部分重要文件下载<br>" +
      "· 重新勾选少量文件<br>" +
      "· 确保手机有充足存储空间后再下载<br><br>" +
      "一次性下载全部文件可能导致下载时间过长或失败。"
    sb.append(tvTitle)
    val dialog = MessageDialog(activity)
      .setTitle("文件较大，建议分批下载")
      .setMessage(Html.fromHtml(sb.toString()))
      .setConfirmText("坚持下载全部")
      .setConfirmTextColor(Color.parseColor("#FF4D4F"))
      .setCancelText("去调整选择")
      .setOnConfirm(LargeDownloadConfirmListener(activity, finalFileName, ids, targetFile, totalSize, playAnimation))
      .setOnCancel(LargeDownloadDismissListener)
      .show()
    // A null result from show() throws NullPointerException here rather than being returned.
    return dialog!!
  }
}
