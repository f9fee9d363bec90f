/*
 * Bottom sheet that shows one download task's file name, folder, size and creation time, filled
 * from the task when it is built. The cancel text only dismisses it.
 */
package com.dalrarix.main.ui.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.databinding.DialogFileDetailBinding
import com.dalrarix.network.download.DownloadTask
import com.dalrarix.network.download.DownloadTaskManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 下载项详情信息
 */
class FileDetailDialog(context: Context, private val task: DownloadTask) :
    BaseDialog.Builder<FileDetailDialog>(context) {

    private val binding = DialogFileDetailBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setMargin(BaseDialog.Config.horizontalMargin())

        setupCancelButton()
        bindDetails()
    }

    private fun setupCancelButton() {
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }
    }

    /**
     * Public, and it re-reads the same task each time, so calling it again refreshes the fields.
     */
    fun bindDetails() {
        binding.tvFileName.text = task.fileName
        // The folder that holds the file, or 未知 when the target file has no parent.
        binding.tvFilePath.text = task.targetFile.parentFile?.absolutePath ?: "未知"
        // A successful task shows its size on disk, otherwise the expected totalBytes. For
        // example, a half-finished 10 MB download still shows 10 MB.
        val sizeBytes = if (task.isSuccess) task.targetFile.length() else task.totalBytes
        binding.tvFileSize.text = DownloadTaskManager.formatFileSize(sizeBytes)
        // Date reads createdAt as epoch milliseconds. The time is formatted in the default time
        // zone, with the device's default locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        binding.tvCreateTime.text =
            dateFormat.format(Date(task.createdAt))
    }
}
