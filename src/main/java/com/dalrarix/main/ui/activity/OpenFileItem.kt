/*
 * Opens a tapped file by first fetching the file's mode status with a loading indicator shown. A
 * video file is wrapped into a PdfProtocol and opened in TopicVideoActivity, and any other file
 * goes to PdfOpener with the current keyword.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

//文件点击：跳转文件详情
internal suspend fun TopicIntroFragment.openFileItem(scope: CoroutineScope, file: FileContent) {
    // The loading indicator stays up until the mode status request returns or fails.
    showLoading("")
    val status = try {
        ApiClient.api.getModeStatus(file.id)
    } catch (e: Exception) {
        // The loading indicator is dismissed only while the scope is active, and the error is
        // rethrown to the caller.
        if (scope.isActive) dismissLoading()
        throw e
    }
    // If the scope was cancelled during the request, nothing is opened.
    if (!scope.isActive) return
    dismissLoading()
    val videoStatus = status.data
    // A null status.data is handled like a non-video file.
    if (videoStatus != null && videoStatus.isVideo()) {
        val context = requireActivity()
        val topicId = topicViewModel.getCurrentTopicId()
        val pdf = PdfProtocol.wrap(file, TimeUtils.formatTime(TimeUtils.parseTime(file.createTime)))
        TopicVideoActivity.launch(context, topicId, pdf)
    } else {
        PdfOpener.openFileContent(requireActivity(), file, topicViewModel.keyword)
    }
}
