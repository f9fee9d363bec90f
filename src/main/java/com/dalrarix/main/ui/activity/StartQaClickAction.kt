/*
 * Click handler that starts a Q&A voice session once. On the first click it checks permissions and
 * starts capture, creates the voice client with state, error and data callbacks, and tracks a
 * start analytics event. It then swaps the offer panel for the voice panel and the bottom bar.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.common.utils.isRecordingActive
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisible
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import com.dalrarix.network.base.QaVoiceClient
import analytics.Analytics

class StartQaClickAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // Nothing here resets isInterview, so later clicks do nothing unless other code clears it.
        if (!activity.isInterview) { // 加个标志位，避免多次重复初始化
            activity.isInterview = true
            activity.checkPermissionAndStart()
            activity.qaVoiceClient = QaVoiceClient(
                voiceStateCallback(activity),
                voiceErrorCallback(activity),
                voiceDataCallback(activity)
            )
            // 埋点
            val scene = activity.scene
            val sessionId = activity.mViewModel.sessionId

            Analytics.track(
                "recording_action",
                mapOf(
                    "scene" to scene,
                    "recording_type" to "start",
                    "sessionId" to sessionId
                )
            )
            binding.llOffer.gone()
            binding.llVoiceContent.visible()
            // The start button stays visible only while isRecordingActive reports no active
            // recording at click time.
            activity.mBinding.ivStartQaBtn.setVisible(!isRecordingActive())
            binding.clBottom.visible()
        }
    }
}
