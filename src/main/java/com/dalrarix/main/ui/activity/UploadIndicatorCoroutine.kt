/*
 * Shows or hides the upload indicator on the expand button, according to the flag given when the
 * object is built.
 */
package com.dalrarix.main.ui.activity

/**
 * 上传指示器协程
 */
class UploadIndicatorCoroutine(
    private val activity: FileListActivity,
    private val hasUploadingFiles: Boolean
) {

    fun run() {
        // 设置上传中指示器的显示状态
        activity.mBinding.expandActivitiesButton2.setUploadIndicatorVisible(hasUploadingFiles)
    }
}
