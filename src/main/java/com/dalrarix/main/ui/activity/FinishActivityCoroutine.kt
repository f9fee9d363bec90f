/*
 * After 300 ms, finishes the activity, opens a new one through start2, then dismisses the optional
 * dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import kotlinx.coroutines.delay

/**
 * 延迟后关闭当前页面并重新打开
 */
class FinishActivityCoroutine(
    private val activity: VoiceAnswerActivity,
    private val dialog: Dialog?
) {
    suspend fun run() {
        delay(300)
        activity.finish()
        VoiceAnswerActivity.start2(activity)
        dialog?.dismiss()
    }
}
