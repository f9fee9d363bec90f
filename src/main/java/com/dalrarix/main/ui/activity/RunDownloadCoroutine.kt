/*
 * Queues a download of the selected files after leaving selection mode and playing an animation
 * that flies an icon to the download manager. A single file is queued at once by its URL. A batch
 * first asks the server for the total size of its ids, and above 2 GiB a warning dialog appears
 * whose confirm button queues the batch. The Ref holders are read through element, and targetFile
 * must hold a non-null file by the time any task is queued, or the !! throws.
 */
package com.dalrarix.main.ui.activity

import android.graphics.Color
import android.text.Html
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.main.R
import com.dalrarix.main.utils.AnimationHelper
import com.dalrarix.network.download.DownloadTaskManager
import com.dalrarix.network.params.CheckDownloadSizeReq
import com.dalrarix.network.params.FileContent
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.ApiClient

class RunDownloadCoroutine(
    private val isSingleFile: Ref.BooleanRef,
    private val finalFileName: Ref.ObjectRef<String>,
    private val downloadUrl: Ref.ObjectRef<String>,
    private val targetFile: Ref.ObjectRef<File>,
    private val ids: List<String>,
    private val activity: FileListActivity,
    private val currentSelectedItems: ArrayList<FileContent>
) {
    suspend operator fun invoke() {
        // 统一的动画执行函数
        val playAnimation = suspend {
            withContext(Dispatchers.Main) {
                // Picks the animation's start point: the row of the first selected item,
                // preferring its rb_select view when that id exists. It falls back to the whole
                // RecyclerView when nothing is selected, the item is not in the adapter list, or
                // its row is not currently bound.
                val startView: View =
                    if (currentSelectedItems.isNotEmpty()) {
                        val firstItem = currentSelectedItems[0]
                        val currentList = activity.fileAdapter.data
                        var position: Int = currentList.indexOfFirst { it.id == firstItem.id }
                        if (position != -1) {
                            val holder =
                                activity.mBinding.recyclerView.findViewHolderForAdapterPosition(
                                    position
                                )
                            if (holder != null) {
                                // 优先从选择按钮处起飞，找不到时使用整个条目
                                val identifier = activity.resources.getIdentifier(
                                    "rb_select",
                                    "id",
                                    activity.packageName
                                )
                                (if (identifier != 0) holder.itemView.findViewById<View>(identifier) else null)
                                    ?: holder.itemView
                            } else {
                                activity.mBinding.recyclerView
                            }
                        } else {
                            activity.mBinding.recyclerView
                        }
                    } else {
                        activity.mBinding.recyclerView
                    }
                // 退出选择模式
                activity.fileAdapter.selectedFiles.clear()
                activity.fileAdapter.notifyDataSetChanged()
                activity.selectedItems = ArrayList()
                activity.updateBottomMenu(activity.selectedItems)

                // The overlay host is the root's parent when that is a ViewGroup, otherwise the
                // root itself.
                AnimationHelper.flyToTarget(
                    activity.mBinding.root.parent as? ViewGroup ?: activity.mBinding.root,
                    startView,
                    activity.mBinding.flDownloadManager,
                    R.drawable.ic_upload_icon
                )
                activity.showFloatingView()
            }
        }

        // 如果是单文件，跳过大小检查直接下载
        if (isSingleFile.element) {
            playAnimation()
            // This path skips the size request and keys the task by URL rather than by ids.
            DownloadTaskManager.addTask(
                fileName = finalFileName.element,
                url = downloadUrl.element,
                targetFile = targetFile.element!!
            )
            return
        }
        // totalSize stays 0 if the request fails, throws, or returns null data, so an unknown size
        // never triggers the warning.
        var totalSize = 0L
        // 获取文件总大小并检查限制

        try {
            val sizeResponse =
                ApiClient.apiService.checkFileDownloadSize(CheckDownloadSizeReq(ids))
            if (sizeResponse.isSuc()) {
                totalSize = sizeResponse.data ?: 0L
            }
        } catch (e: Exception) {
            // 获取大小失败时仍继续下载
            e.printStackTrace()
        }

        // The L suffix keeps 2*1024*1024*1024 = 2,147,483,648 in Long. A 3 GiB selection shows the
        // dialog, while exactly 2 GiB goes straight to the queue.
        if (totalSize > 2L * 1024 * 1024 * 1024){
            withContext(Dispatchers.Main){
                MessageDialog(activity)
                    .setTitle("文件较大，建议分批下载")
                    .setMessage(
                        Html.fromHtml(
                            "您选择的文件总大小为 ${DownloadTaskManager.formatFileSize(totalSize)}，体积较大。<br><br>您可以：<br>· 进入文件夹，选择部分重要文件下载<br>· 重新勾选少量文件<br>· 确保手机有充足存储空间后再下载<br><br>一次性下载全部文件可能导致下载时间过长或失败。"
                        )
                    )
                    .setConfirmText("坚持下载全部")
                    .setConfirmTextColor(Color.parseColor("#FF4D4F")) // 红色警告
                    .setCancelText("去调整选择")
                    .setOnConfirm {
                        // The listener is not suspending, so the animation is launched on
                        // lifecycleScope. addBatchTask then runs without waiting for it to finish.
                        // Cancel only dismisses the dialog and queues nothing.
                        it?.dismiss()
                        // 超限显眼提醒，允许用户坚持下载（风险自担）
                        activity.lifecycleScope.launch {
                            // 用户坚持下载时，也执行动画效果
                            playAnimation()
                        }
                        // 用户坚持下载
                        DownloadTaskManager.addBatchTask(
                            fileName = finalFileName.element,
                            ids = ids,
                            targetFile = targetFile.element!!,
                            expectedTotalBytes = totalSize
                        )
                    }
                    .setOnCancel { dialog ->
                        // 取消时关闭对话框
                        dialog?.dismiss()
                    }
                    .show()
            }

        }else{
           // Below the limit, including an unknown size of 0, the animation runs and finishes
           // first. totalSize is then passed along as the expected byte count.
           playAnimation()
            // 直接加入队列
            DownloadTaskManager.addBatchTask(
                fileName = finalFileName.element,
                ids = ids,
                targetFile = targetFile.element!!,
                expectedTotalBytes = totalSize
            )
        }

    }

    /**
     * 作用：执行调用方传入的“下载动作”回调。
     * 场景：`startDownload` 在用户确认移动网络下载后执行下载动作。
     */
    class ForAction {
      private val runDownload: suspend () -> Any?
      constructor(runDownload: suspend () -> Any?) {
        this.runDownload = runDownload
      }
      /**
       * Runs the stored action and discards whatever it returns, so callers only await its
       * completion.
       */
      suspend operator fun invoke() {
        runDownload.invoke()
      }
    }

    companion object {
        /** Builds the ForAction variant; `RunDownloadCoroutine(...)` calls with this argument land here. */
        operator fun invoke(runDownload: suspend () -> Any?) = ForAction(runDownload)
    }
}
