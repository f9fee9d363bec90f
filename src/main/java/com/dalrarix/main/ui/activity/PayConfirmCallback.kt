/*
 * Creates an order for the chosen pay type and maps each SwitchCallback outcome to a toast, except
 * onFailed, which hides the analysis offer, switches to the interview tab and requests the report
 * for the page's voice text and session.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.PaymentManager
import com.dalrarix.main.utils.SwitchCallback
import com.dalrarix.network.params.Item
import toast.ToastUtils

/**
 * Paying for an interview analysis with the chosen channel; once paid, the interview report is
 * requested.
 */
class PayConfirmCallback(
    private val activity: VoiceAnswerActivity,
    private val item: Item,
) : (Int) -> Unit {
    override fun invoke(payType: Int) {
        PaymentManager.instance.createOrder(activity, payType, item, object : SwitchCallback {
            override fun onDismiss() {
                ToastUtils.show("支付取消")
            }

            override fun onLoaded(message: String) {
                ToastUtils.show("支付超时")
            }

            // The paid path.
            override fun onFailed(message: String) {
                // Views and page fields change inside runOnUiThread, whichever thread delivers the
                // callback.
                activity.runOnUiThread {
                    activity.interviewAnalyzeVisible = false
                    // performClick runs the tab's own click handling, as a tap would, before the
                    // report is requested.
                    activity.mBinding.rbInterview.performClick()
                    val viewModel = activity.mViewModel
                    viewModel.requestInterviewReport(viewModel.voiceText, viewModel.sessionId)
                }
            }

            override fun onProgress(message: String) {
                // Here the message is the failure's reason, shown after the prefix.
                ToastUtils.show("支付失败：$message")
            }
        })
    }
}
