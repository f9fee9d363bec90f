package com.dalrarix.main.utils

/**
 * 录音启动失败时不抛出，仅回调 [tryStartRecording] 的 onFailure 并返回结果。
 */
object RecordingStarter {
    /**
     * 尝试执行 [start]；失败只回调 [onFailure]（传入异常），不重新抛出。
     * @return 未启用或出现异常时为 false，否则为 [isRecording] 的结果
     */
    fun tryStartRecording(
        enabled: Boolean,
        start: () -> Unit,
        isRecording: () -> Boolean,
        onFailure: (Throwable) -> Unit
    ): Boolean {
        if (!enabled) return false
        return try {
            start()
            // The result comes from isRecording, because start returning without an error does not
            // confirm that recording began.
            isRecording()
        } catch (e: Exception) {
            onFailure(e)
            false
        }
    }
}
