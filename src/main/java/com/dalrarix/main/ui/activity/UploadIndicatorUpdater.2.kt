/*
 * Shows or hides the upload indicator on the expand-activities button, according to whether files
 * are uploading.
 */
package com.dalrarix.main.ui.activity

internal class UploadIndicatorUpdater(
    private val activity: TopicManageActivity,
    private val hasUploadingFiles: Boolean
) {
    suspend operator fun invoke() {
        activity.mBinding.expandActivitiesButton.setUploadIndicatorVisible(hasUploadingFiles)
    }
}
