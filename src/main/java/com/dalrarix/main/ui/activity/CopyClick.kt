package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.utils.ClipboardUtils
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import toast.ToastUtils

/** Copies what the selected tab shows: the transcript, the interview report, or else the summary. */
class CopyClick(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val viewModel = activity.mViewModel
        val text = when {
            binding.rbTimeOnline.isChecked -> binding.tvContent.text.toString()
            binding.rbInterview.isChecked -> viewModel.interviewReportParts.joinToString("")
            else -> viewModel.summaryParts.joinToString("")
        }
        ClipboardUtils.copy(activity, text)
        ToastUtils.show("复制成功")
    }
}
