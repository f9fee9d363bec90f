package runnable

import com.dalrarix.main.ui.activity.VoiceAnswerActivity
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import toast.ToastUtils

/**
 * A step the voice-answer page posts to its UI thread, picked by [index] with its [arg]:
 * 22, the interview stream answered an error code (10000–10003): recording pauses and its message shows.
 */
class IndexedRunnable(
    private val activity: VoiceAnswerActivity,
    private val index: Int,
    private val arg: Any?,
) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (index) {
            22 -> {
                if (activity.isRecording) activity.pauseRecording()
                ToastUtils.show((arg as? AnswerQaVoiceStreamReq.ChatResponse)?.message ?: "面试服务异常，请稍后重试")
            }
        }
    }
}
