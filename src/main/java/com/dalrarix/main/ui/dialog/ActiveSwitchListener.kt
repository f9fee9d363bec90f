/*
 * Guards the share on/off switch of the topic share dialog. Turning it on applies the change at
 * once, but turning it off first asks for confirmation in a message dialog. Every accepted change
 * goes through TopicShareDialog.applyShareChanges, which updates the stored response, rebinds the
 * views and sends the request through the view model.
 */
package com.dalrarix.main.ui.dialog

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.CompoundButton
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.databinding.DialogTopicShareBinding
import com.dalrarix.network.params.ShareTopicResp
import res.ColorRes

class ActiveSwitchListener(
    val binding: DialogTopicShareBinding,
    val topicShareDialog: TopicShareDialog,
    val resp: ShareTopicResp
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!isChecked) {
            //先恢复为开启状态，待用户确认后再关闭
            binding.scActive.setOnCheckedChangeListener(null)
            // This is set while the listener is detached, so it fires no callback. The dismiss
            // listener below reattaches this listener whether the user confirms or cancels.
            binding.scActive.isChecked = true

            val message = "您确定要关闭分享吗？关闭分享将使当前分享链接失效。"
            MessageDialog(topicShareDialog.hostActivity)
                .setTitle("确定关闭")
                .setMessage(SpannableString(message).apply {
                    // Offset 10 is just past the opening question and its full-width question
                    // mark, so the emphasis colour covers only the warning sentence that runs to
                    // the end.
                    setSpan(
                        ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.emphasis)),
                        10, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                })
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.emphasis))
                .setOnConfirm { dialog ->
                    dialog?.dismiss()
                    // The switch is still detached here, so turning it off does not re-enter
                    // onCheckedChanged and reopen the dialog.
                    binding.scActive.isChecked = false
                    applyActive(false)
                }
                .setOnCancel { dialog ->
                    dialog?.dismiss()
                }.addOnDismissListener(object : BaseDialog.OnDismissListener {
                    override fun onDismiss(dialog: BaseDialog) {
                        binding.scActive.setOnCheckedChangeListener(
                            this@ActiveSwitchListener
                        )
                    }
                })
                .show()
        } else {
            applyActive(true)
        }
    }

    private fun applyActive(active: Boolean) {
        // A share that has no URL yet and is being turned on gets fixed options: with url null and
        // active true, it sends (id, true, false, true, true, true), which means editing off,
        // downloading on, refresh on and the left menu hidden. Otherwise the current permissions
        // are kept and refresh equals the new active state.
        if (resp.url.isNullOrEmpty() && active) {
            topicShareDialog.applyShareChanges(
                resp.id, true, false,
                true, true, true
            )
        } else {
            topicShareDialog.applyShareChanges(
                resp.id, active, resp.canEdit,
                resp.canDownload, active, resp.hideLeftMenu
            )
        }
    }
}
