/*
 * Suspends until a pending file save finishes. A saved file is stored, marked as saved and
 * preloaded as audio.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import kotlinx.coroutines.Deferred
import java.io.File

internal suspend fun VoiceAnswerActivity.saveRecordingSummaryCoroutine(save: Deferred<File?>) {
    val savedFile = save.await()
    // A null result means the save failed, and recordFile keeps its previous value.
    if (savedFile != null) {
        this.recordFile = savedFile
        this.recordFileSaved = true
        preloadAudio(savedFile, "")
    } else {
        ToastUtils.show("录音文件保存失败，转录文字已保留")
    }
}
