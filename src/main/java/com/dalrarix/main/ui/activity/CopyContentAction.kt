/*
 * A click handler that copies the content now on screen to the clipboard and shows a success
 * toast. The radio button that is checked decides which text is copied.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.view.View
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import res.StringRes

class CopyContentAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : Function1<View, Unit> {

    override fun invoke(view: View) {
        // The online tab copies the rendered text view exactly as displayed.
        if (binding.rbTimeOnline.isChecked) {
            ResourceUtils2.copyToClipboard(activity, binding.tvContent.text.toString())
            ToastUtils.showMessage(ResourceUtils2.getString(StringRes.copySuccess))
        } else if (binding.rbInterview.isChecked) {
            val content = StringBuilder()
            activity.mViewModel.interviewReportParts.forEach {
                content.append(it)
            }
            ResourceUtils2.copyToClipboard(activity, content.toString())
            ToastUtils.showMessage(ResourceUtils2.getString(StringRes.copySuccess))
        } else {
            val content = StringBuilder()
            activity.mViewModel.summaryParts.forEach {
                content.append(it)
            }
            ResourceUtils2.copyToClipboard(activity, content.toString())
            ToastUtils.showMessage(ResourceUtils2.getString(StringRes.copySuccess))
        }
    }
}
