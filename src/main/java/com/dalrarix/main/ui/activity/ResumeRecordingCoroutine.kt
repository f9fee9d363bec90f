/*
 * Restarts both recognition connections only while recording is active, not stopped, and not
 * destroyed.
 */
package com.dalrarix.main.ui.activity

fun resumeRecordingCoroutine(activity: VoiceAnswerActivity) {
    if (!activity.isStopped && activity.isRecording && !activity.isDestroyed) {
        activity.answerQaWsc?.restart()
        activity.interViewWsc?.restart(false)
    }
}
