/*
 * Decides whether the upload indicator is visible from two sources and hands the result to
 * UploadIndicatorCoroutine.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.snapshot

class UploadIndicatorUpdater(private val activity: FileListActivity) {
    fun update() {
        val uploadRecords = snapshot(activity.viewModel.getUploadTasks())
        val hasActiveUploadRecord = uploadRecords.isNotEmpty()
        val hasActiveUploadJob = activity.uploadJobs.isNotEmpty()
        // Either source is enough: for example, zero upload records but one running job still
        // yields true.
        val shouldShowUploadIndicator = hasActiveUploadRecord || hasActiveUploadJob
        UploadIndicatorCoroutine(activity, shouldShowUploadIndicator).run()
    }
}
