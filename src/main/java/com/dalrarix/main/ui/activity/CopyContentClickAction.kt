/*
 * Click handler that copies the text for the currently checked tab to the clipboard and then shows
 * a toast.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import com.dalrarix.framework.utils.AppContext as AppUtils
import com.dalrarix.framework.utils.ClipboardUtils
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ActivityVoiceAnswerBinding
import toast.ToastUtils

class CopyContentClickAction(
    private val binding: ActivityVoiceAnswerBinding,
    private val activity: VoiceAnswerActivity
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        val vm = activity.mViewModel

        // The online tab copies the text view as shown. The interview tab and every other case
        // join the view model's parts with no separator, so parts "A" and "B" give "AB".
        if (binding.rbTimeOnline.isChecked) {
            ClipboardUtils.copy(activity, binding.tvContent.text.toString())
        } else if (binding.rbInterview.isChecked) {
            val sb = StringBuilder()
            vm.interviewReportParts.forEach {
                sb.append(it)
            }
            ClipboardUtils.copy(activity, sb.toString())
        } else {
            val sb = StringBuilder()
            vm.summaryParts.forEach {
                sb.append(it)
            }
            ClipboardUtils.copy(activity, sb.toString())
        }
        // The toast shows in every branch, even when the copied text is empty.
        ToastUtils.showMiddle(0, 2131689582, AppUtils.appContext.getString(R.string.str_copy))
    }
}
