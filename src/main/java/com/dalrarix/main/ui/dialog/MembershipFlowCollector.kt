/*
 * Reacts to a true emission by choosing one of three follow-ups: a points activity prompt, a
 * credit shortage dialog, or the membership webview. The choice reads the upgrade config and the
 * latest reward-share value from the owner's AppViewModel, the user's expiry date from
 * UserServiceProvider, and a stored usage count. The confirm actions it attaches each open a
 * webview from the owner's activity.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.utils.CommonDialogUtils
import kotlinx.coroutines.flow.FlowCollector
import config.AppUrls
import res.ColorRes
import res.StringRes

/**
 * Handles a true value:
 * - If the points activity is enabled and the last reward-share check is true → show the points activity prompt.
 * - Otherwise, if the expiry date passes [ExpiryChecker] → show the credit shortage dialog (file or generic variant).
 * - Otherwise → open the membership tab in the webview.
 */
internal class MembershipFlowCollector(
    private val owner: GeneratePptInfoDialog,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // False emissions are ignored entirely.
        if (!value) return
        // A missing config, missing extra params or missing activity entry all count as disabled.
        val isPointsShareActivityOpen = owner.appViewModel.getUpgradeConfig()
            ?.extraParam?.pointsActivity?.enabled ?: false
        // Only the most recent cached value counts; an empty replay cache, null or false all mean
        // not enabled.
        val isPointsShareEnable = owner.appViewModel.rewardShareCheckFlow
            .replayCache.lastOrNull() == true
        if (isPointsShareActivityOpen && isPointsShareEnable) {
            // The config is read again here; with no number set, the title uses 500, the same
            // fallback PointsActivityDialogAction uses.
            val number = owner.appViewModel.getUpgradeConfig()
                ?.extraParam?.pointsActivity?.number ?: 500
            MessageDialog(owner.activity)
                .setPointsTitle(number)
                .setMessage(owner.resolveString(StringRes.pointsActivityMessage))
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.pointsConfirm))
                .setConfirmText(ResourceUtils2.getString(StringRes.pointsActivityConfirm))
                .setCancelText(ResourceUtils2.getString(StringRes.pointsActivityCancel))
                .setOnConfirm(PointsActivityDialogAction(owner))
                .setOnCancel(DismissListener)
                .show()

        } else {
            val userInfo = UserServiceProvider.userInfo
            val expiryDateStr = userInfo?.expiryDate.orEmpty()
            if (ExpiryChecker.isValid(expiryDateStr)) {
                // This is the per-MB upload cost shown in the file variant; it is 0 when the
                // config lacks it.
                val uploadAmount = owner.appViewModel.getUpgradeConfig()
                    ?.extraParam?.uploadAmount ?: 0
                // The usage count stored under the key "usage" defaults to 0 and is shown as the
                // remaining credit.
                val usage = MmkvStore.get("usage", 0) as Int
                // The FILE type gets the upload-specific subtitle and content; every other type
                // gets the generic dialog with only the count and a different confirm action.
                when (owner.dialogType) {
                    GeneratePptInfoDialog.ShareDialogType.FILE -> {
                        CommonDialogUtils.showCreditDialog(
                            owner.activity,
                            subTitle = "今日积分已不足以上传，明日再来吧~",
                            content = "上传1MB=${uploadAmount}积分",
                            creditName = "(剩余积分",
                            creditCount = "$usage)",
                            onConfirm = OpenPointsTabAction(owner)
                        )
                    }

                    else -> {
                        CommonDialogUtils.showCreditDialog(
                            owner.activity,
                            creditCount = usage.toString(),
                            onConfirm = OpenPointsTabAction2(owner)
                        )
                    }
                }
            } else {
                // Reached when ExpiryChecker rejects the date string: opens the membership tab
                // with an empty title.
                CommonWebViewActivity.startActivity2(
                    context = owner.activity,
                    url = "${AppUrls.getBaseUrl()}&tab=membership",
                    title = "",
                )
            }
        }
    }
}
