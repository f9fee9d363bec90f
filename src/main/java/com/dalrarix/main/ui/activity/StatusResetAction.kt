/*
 * Puts the activity back in recording mode and rebuilds the voice and QA views from
 * AppPreferences.autoQa. Mode 2 shows the card layout and refills the QA list from savedQa; other
 * modes show the plain voice content. Finally a non-zero autoQa requests a summary, while 0 shows
 * the idle UI.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding

/**
 * 状态重置操作
 */
class StatusResetAction(
    private val activity: VoiceAnswerActivity,
    private val binding: ActivityVoiceAnswerBinding
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            setRecordingMode(true)
            resetRecordState()
            hideInterviewViews()

            binding.apply {
                // When recognized text exists, exactly one of the two voice layouts is shown; with
                // empty text both are gone.
                llVoiceContent.setVisibleOrGone(
                    AppPreferences.autoQa != 2 &&
                            mViewModel.recognizedText.isNotEmpty()
                )
                llVoiceContentCard.setVisibleOrGone(
                    AppPreferences.autoQa == 2 &&
                            mViewModel.recognizedText.isNotEmpty()
                )
                updateViewState(VoiceAnswerActivity.ViewState.IDLE)

                qaAdapter.clear()
                rvQaList.removeAllViews()

                if (AppPreferences.autoQa == 2) {
                    rvQaList.show()
                    qaAdapter.setDataWithDefaults(savedQa)
                }

                refreshQaList()
            }

            if (AppPreferences.autoQa != 0) {
                requestSummary()
            } else {
                showIdleUi()
            }
        }
    }
}
