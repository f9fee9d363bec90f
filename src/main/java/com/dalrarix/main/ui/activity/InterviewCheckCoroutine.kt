/*
 * Asks the server how many interview report uses remain, then either starts analysis at once or
 * offers payment first. If any remain, it switches the UI to the interview loading view and calls
 * enterAnalysis(1) on the UI thread. It then submits the session key and recognized text through
 * the view model. Otherwise ChoosePayDialog passes the chosen pay type and productionData to
 * PaymentManager.createOrder. Its callbacks show toasts, or in onFailed repeat the same UI switch
 * and then call refreshAfterPayment.
 */
package com.dalrarix.main.ui.activity

import api.ApiClient
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.ui.dialog.ChoosePayDialog
import com.dalrarix.main.utils.PaymentManager
import com.dalrarix.main.utils.SwitchCallback
import com.dalrarix.network.params.InterViewRest
import com.dalrarix.network.params.Item
import com.dalrarix.network.response.BaseResponse
import toast.ToastUtils

/**
 * 面试检查协程
 */
class InterviewCheckCoroutine(
    private val activity: VoiceAnswerActivity,
    private val productionData: Item
) {
    suspend fun run() {
        val response: BaseResponse<InterViewRest> = ApiClient.getService().getInterviewReportUsage()

        // Needs a successful response and non-null data with rest above zero. A rest of 0, null
        // data or a failed response all lead to the payment dialog.
        if (response.isSuc() && response.data.let { it != null && it.rest > 0 }) {
            activity.dismissLoading()

            // 直接进入面试页面进行分析
            activity.runOnUiThread {
                activity.mBinding.rbInterview.performClick()
                activity.mBinding.llInterviewAnalyze.gone()
                activity.mBinding.llFinishRecordLoading.show()
                activity.isSummaryRunning = false
                activity.isInterviewRunning = false
                activity.mBinding.tvSummaryRetry.gone()
                activity.enterAnalysis(1)
            }

            activity.mViewModel.submitInterview(
                activity.mViewModel.sessionKey,
                activity.mViewModel.recognizedText
            )
        } else {
            activity.dismissLoading()

            // 展示订单支付
            ChoosePayDialog(
                activity,
                { payType ->
                    PaymentManager.instance.createOrder(
                        activity,
                        payType,
                        productionData,
                        object : SwitchCallback {
                            override fun onDismiss() {
                                ToastUtils.show("支付取消")
                            }

                            override fun onLoaded(message: String) {
                                ToastUtils.show("支付超时")
                            }

                            override fun onFailed(orderNo: String) {
                                // Same view switch as the direct path, plus a loading message;
                                // refreshAfterPayment is called from the callback's thread,
                                // outside the UI block.
                                activity.runOnUiThread {
                                    activity.showLoading("支付成功，正在查询订单状态，请不要离开当前页面")
                                    activity.mBinding.rbInterview.performClick()
                                    activity.mBinding.llInterviewAnalyze.gone()
                                    activity.mBinding.llFinishRecordLoading.show()
                                    activity.isSummaryRunning = false
                                    activity.isInterviewRunning = false
                                    activity.mBinding.tvSummaryRetry.gone()
                                    activity.enterAnalysis(1)
                                }
                                activity.refreshAfterPayment()
                            }

                            override fun onProgress(errorMsg: String) {
                                ToastUtils.show("支付失败：${errorMsg}")
                            }
                        }
                    )

                }
            ).show()
        }
    }
}
