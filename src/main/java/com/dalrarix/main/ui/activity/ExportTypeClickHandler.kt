/*
 * Handles the user's choice of export type: 0 means video and any other value means PPT. Each
 * branch logs a PPT-exportClick event with its type and stops the current voice before doing
 * anything else. For PPT, an export task that is already running takes priority, and its progress
 * dialog is shown instead of a new export being started.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.toChapter
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.network.event.trackEvent

fun onExportTypeSelected(type: Int, activity: MetaPptActivity) {
    if (type == 0) {
        trackEvent("PPT-exportClick", mapOf("type" to "video"))
        activity.mViewModel.stopCurrentVoice()
        val chapter = activity.mViewModel.chapterFlow.toChapter()
        if (activity.mViewModel.pageAnswerMap[chapter?.pptId] == true) {
            activity.exportVideo()
        } else {
            activity.exportVideo()
        }
    } else {
        trackEvent("PPT-exportClick", mapOf("type" to "PPT"))
        activity.mViewModel.stopCurrentVoice()
        // A non-null task means a PPT export is already in progress. Reopening its dialog with
        // that task's pptId, key and thumbUrl avoids starting a second export.
        val currentTask = activity.exportController().currentTask()
        if (currentTask != null) {
            PptExportProgressDialog(
                pptId = currentTask.pptId,
                key = currentTask.key,
                thumbUrl = currentTask.thumbUrl,
                exportType = 1
            ).show(activity.supportFragmentManager, "showExportProgressDialog")
        } else {
            // A null chapter gives a null lookup key for pageAnswerMap.
            val chapter = activity.mViewModel.chapterFlow.toChapter()
            if (activity.mViewModel.pageAnswerMap[chapter?.pptId] == true) {
                activity.exportPpt()
            } else {
                activity.exportPpt()
            }
        }
    }
}
