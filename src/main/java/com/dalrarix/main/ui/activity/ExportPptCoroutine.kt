/*
 * Requests PPT generation from the server and turns the reply into UI for two screens, the
 * web-view activity and MetaPptActivity. On success both ask appViewModel.getOrStartPptExportTask
 * for a task keyed by the current chapter's pptId and the returned data, then show
 * PptExportProgressDialog for it. For errCode 4002 the web-view version opens a membership or
 * points page by VIP status, while the MetaPptActivity version shows a points-activity dialog or a
 * credit dialog. Other error codes show errMsg, a thrown request ends in a failure toast, and
 * every branch dismisses the loading indicator.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.network.params.PptGenerateReq
import config.AppUrls
import api.ApiClient
import res.StringRes
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.ext.unwrapValue
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.utils.CommonDialogUtils
import res.ColorRes as AppColors
import res.ColorRes

internal suspend fun exportPptCoroutine(req: PptGenerateReq, activity: CommonWebViewActivity) {
    // Any throwable from the request dismisses loading, shows ppt_export_failed and returns before
    // a reply is read.
    val pptxRes = try {
        ApiClient.getApi().generatePptx(req)
    } catch (e: Throwable) {
        activity.dismissLoading()
        ToastUtils.show(ResourceUtils2.getString(StringRes.ppt_export_failed))
        return
    }

    when {
        pptxRes.isSuc() -> {
            // A missing chapter gives the name "PPT" and an empty pptId, and null data gives an
            // empty key; the task is still requested.
            val chapterName = latestValue(activity.mViewModel.chapterFlow)?.name ?: "PPT"
            val progressInfo = activity.appViewModel.getOrStartPptExportTask(
                latestValue(activity.mViewModel.chapterFlow)?.pptId ?: "",
                pptxRes.data ?: "", activity.mViewModel.pptData.thumbUrl, chapterName
            )
            activity.dismissLoading()
            PptExportProgressDialog(
                progressInfo.pptId, progressInfo.key, progressInfo.thumbUrl, progressInfo.chapterName, exportType = 1
            )
                .show(activity.supportFragmentManager, "showExportProgressDialog")
        }

        else -> {
            activity.dismissLoading()
            // VIP users land on the points tab with membership disabled, others on the membership
            // tab; the extra parameters are appended with &, not ?.
            if (pptxRes.errCode == 4002) {
                if (UserServiceProvider.isVip())
                    CommonWebViewActivity.startActivity2(
                        activity, AppUrls.memberPageUrl() + "&tab=points&disableTab=membership", ""
                    )
                else
                    CommonWebViewActivity.startActivity2(activity, AppUrls.memberPageUrl() + "&tab=membership", "")
            } else ToastUtils.show(pptxRes.errMsg)
        }
    }
}

/**
 * 导出PPT
 */
internal suspend fun exportPptCoroutine(activity: MetaPptActivity, req: PptGenerateReq) {
    // runCatching wraps only the request; an exception thrown inside the onSuccess block is not
    // routed to onFailure and reaches the caller.
    runCatching { ApiClient.apiService().generatePptx(req) }.onSuccess {
        if (it.isSuc()) {
            val url = it.data ?: ""
            val chapterName = activity.mViewModel.chapterFlow.unwrapValue()?.name ?: "PPT"
            val task = activity.appViewModel.getOrStartPptExportTask(
                pptId = activity.mViewModel.chapterFlow.unwrapValue()?.pptId ?: "",
                key = url,
                thumbUrl = activity.mViewModel.pptData.thumbUrl,
                chapterName = chapterName
            )
            activity.dismissLoading()
            PptExportProgressDialog(
                pptId = task.pptId,
                key = task.key,
                thumbUrl = task.thumbUrl,
                chapterName = task.chapterName,
                exportType = 1,
            ).show(activity.supportFragmentManager, "showExportProgressDialog")
        } else {
            activity.dismissLoading()
            if (it.errCode == 4002) {
                val pointsActivityEnable =
                    activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.enabled ?: false
                val showPointsDialog = activity.shouldShowPointsDialog()
                // The points-activity dialog needs both the config flag and
                // shouldShowPointsDialog; a null anywhere in the config chain counts as false, and
                // then the credit dialog below is shown.
                if (pointsActivityEnable && showPointsDialog) {//有积分活动弹窗
                    // Defaults to 500 when the config gives no number; it is shown in the dialog
                    // title.
                    val number =
                        activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number
                            ?: 500
                    MessageDialog(activity)
                        .setPointsTitle(number)
                        .setTitleColor(ResourceUtils2.getColor(ColorIds.dialogText))
                        .setMessage(activity.getString(StringRes.exportPointsMessage))
                        .setMessageColor(ResourceUtils2.getColor(ColorIds.dialogText))
                        .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.dialogConfirmText))
                        .setCancelTextColor(ResourceUtils2.getColor(ColorIds.dialogText))
                        .setConfirmBackgroundTint(AppColors.background)
                        .setConfirmText(ResourceUtils2.getString(StringRes.confirmPointsActivity))
                        .setCancelText(ResourceUtils2.getString(StringRes.cancelPointsActivity))
                        .setCancelBackgroundTint(AppColors.background)
                        .setLineColor(AppColors.divider)
                        .setBackground(ResourceUtils2.getDrawable(DrawableIds.dialogBackground))
                        .setOnConfirm { dialog ->
                            val tipText =
                                ResourceUtils2.getString(StringRes.pptShareActivityTip)
                            // Read again on confirm, so the title uses the config at tap time;
                            // with number 500, topBarTitle is tipText with 500 formatted into it.
                            val number =
                                activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number
                                    ?: 500
                            val topBarTitle = String.format(tipText, number)
                            CommonWebViewActivity.startActivity2(
                                activity,
                                "https://app.example/ppt-share-activity-webview",
                                topBarTitle,
                            )
                            dialog?.dismiss()
                        }.setOnCancel { dialog ->
                            dialog?.dismiss()
                        }.show()
                } else {//积分不足弹窗
                    // With exportAmount 30 and a stored usage of 12, the dialog shows "导出需30积分"
                    // and "(剩余积分" followed by "12)"; missing values show 0.
                    val exportAmount =
                        activity.appViewModel.upgradeConfig?.extraParam?.exportPPTAmount
                            ?: 0
                    val usage = MmkvStore.get("usage", 0) as Int
                    CommonDialogUtils.showCreditDialog(
                        activity = activity,
                        subTitle = "今日积分已不足以导出，明日再来吧~",
                        content = "导出需${exportAmount}积分",
                        creditName = "(剩余积分",
                        creditCount = "${usage})",
                    ) {
                        CommonWebViewActivity.startActivity2(
                            context = activity,
                            url = AppUrls.mainPage() + "&tab=points&disableTab=membership",
                            topBarTitle = "",
                        )
                    }
                }
            } else {
                ToastUtils.show(it.errMsg)
            }
        }
    }.onFailure {
        // Reached only when the request throws; a reply with an error code goes through the else
        // branch above.
        activity.dismissLoading()
        ToastUtils.show(ResourceUtils2.getString(StringRes.exportFailed))
    }
}
