/*
 * Turns a non-empty interview id into interview mode on VoiceAnswerActivity and does nothing for
 * an empty id. In interview mode it swaps the visible panels, binds the id to the view model and
 * logs a recording start event. It also opens an InterViewWSC whose callbacks drive the preview
 * text, error display, interruption pausing, readiness and the mic volume meter. Each call
 * registers a fresh owner object with sessionTracker. The response, error and interruption
 * callbacks check that owner, so a session that is no longer owned cannot touch the UI.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import com.dalrarix.network.base.InterViewWSC
import com.dalrarix.network.event.trackEvent
import toast.ToastUtils
import coroutine.launchTask
import res.ColorRes
import logging.AppLogger
import kotlinx.coroutines.Dispatchers

class InterviewIdHandler(
    private val activity: VoiceAnswerActivity,
    private val binding: ActivityVoiceAnswerBinding
) : (String) -> Unit {
    override fun invoke(id: String) {
        // 收到InterviewId后，界面展示为面试模式
        if (id.isNotEmpty()) {
            activity.interviewId = id
            activity.scene = "interview"
            activity.isInterviewMode = true
            gone(binding.llOffer)
            show(binding.flInterview)
            gone(binding.tvRecordSetting)
            activity.mViewModel.bindInterviewId(activity.interviewId)
            trackEvent("recording_action", mapOf("scene" to activity.scene, "recording_type" to "start", "sessionId" to activity.mViewModel.sessionId))
            // A new plain object per id acts only as an identity token for this session; nothing
            // else is stored in it.
            val interviewOwner = Any()
            activity.mViewModel.sessionTracker.start(interviewOwner, activity.interviewId)
            activity.interViewWsc = InterViewWSC(context = ViewModelLocator.appContext!!, 
                interviewId = activity.interviewId, 
                onResponse = { res ->
                    if (activity.mViewModel.sessionTracker.update(interviewOwner, res.fullText, res.systemText)) {
                        // The work runs only when update returns true, and it is posted to the
                        // main thread. Ownership is checked again there because the session may
                        // change between the socket callback and the coroutine starting.
                        activity.lifecycleScope.launchTask(Dispatchers.Main) {
                            if (!activity.mViewModel.sessionTracker.isOwner(interviewOwner)) return@launchTask
                            // Empty recognized text leaves the previous preview in place.
                            if (res.fullText.isNotEmpty()) {
                                activity.mBinding.tvPreview.setTextColor(ResourceUtils2.getColor(ColorRes.colorTextPrimary))
                                activity.mBinding.tvPreview.text = res.fullText
                                activity.mBinding.tvPreview1.setTextColor(ResourceUtils2.getColor(ColorRes.colorTextSecondary))
                                activity.mBinding.tvPreview1.text = res.fullText
                                activity.setViewState(VoiceAnswerActivity.ViewState.IDLE)
                                // The scroll is posted so it runs after the new text has been laid
                                // out; scrolling immediately could stop short of the last line.
                                activity.mBinding.slPreview.post {
                                    activity.mBinding.slPreview.fullScroll(View.FOCUS_DOWN)
                                }
                            }
                        }
                    }
                }, 
                onError = { error ->
                    if (activity.mViewModel.sessionTracker.isOwner(interviewOwner)) {
                        activity.showError(error.code, error.message)
                    }
                }, 
                onInterruption = { token ->
                    activity.runOnUiThread {
                        if (!activity.mViewModel.sessionTracker.isOwner(interviewOwner)) return@runOnUiThread
                        val wsc = activity.interViewWsc
                        // An interruption whose token does not match the current connection
                        // generation is dropped, so a stale socket cannot pause a newer one.
                        if (wsc == null || !wsc.isCurrentGeneration(token)) return@runOnUiThread
                        ToastUtils.showToast("实时识别连接中断，已暂停录音，请重试")
                        activity.pausedByInterruption = true
                        activity.pauseRecording()
                    }
                }, 
                onReady = {
                    activity.runOnUiThread {
                        activity.onRecognitionReady()
                    }
                },
                {
                    // onUserSpeaking is called on the socket's thread, before the meter update is
                    // posted to the UI thread.
                    activity.onUserSpeaking()
                    activity.runOnUiThread {
                        if (activity.isRecording) {
                            // 计算音量级别
                            val realVolume = (it * 10)
                            AppLogger.log("realVolume:${realVolume}")
                            activity.mBinding.ivMic.setVolumeLevel(realVolume)
                        } else {
                            // While not recording, the meter is forced to zero regardless of the
                            // reported value.
                            activity.mBinding.ivMic.setVolumeLevel(0f)
                        }
                    }
                }
            )
            if (activity.isVoiceLangEnabled()) {
                show(activity.mBinding.clBottom)
                // An autoQa value of 2 shows the card layout, and any other value shows the plain
                // layout, so exactly one of the two is visible.
                setVisibleOrGone(binding.llVoiceContentCard, AppPreferences.instance.autoQa == 2)
                setVisibleOrGone(binding.llVoiceContent, AppPreferences.instance.autoQa != 2)
            }
        }
    }
}
