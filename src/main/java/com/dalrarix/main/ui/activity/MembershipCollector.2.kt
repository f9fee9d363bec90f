/*
 * Each membership emission opens one of three upgrade paths, chosen from user info, the remote
 * upgrade config and the activity's membership check. Members with the points activity enabled get
 * a styled points dialog whose confirm opens a share web page. Expired users get a credit dialog
 * leading to the points tab. Everyone else goes straight to the membership tab.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.utils.CommonDialogUtils
import kotlinx.coroutines.flow.FlowCollector
import me.AppColors
import config.AppUrls
import res.ColorRes
import res.StringRes

class MembershipCollector(
    private val activity: MetaPptActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        handleMembershipState(value)
    }
    
    private fun handleMembershipState(value: Boolean) {
        val paid = UserServiceProvider.userInfo
        val expiryDate = paid?.expiryDate ?: ""
        val isExpired = ExpiryChecker.isExpired(expiryDate)
        val upgradeConfig = activity.appViewModel.upgradeConfig
        val pointsActivityEnabled = upgradeConfig?.extraParam?.pointsActivity?.enabled ?: false
        val isMember = activity.isMember()
        
        // The points dialog is checked first, so expiry is only consulted when this condition
        // fails; a missing config counts as disabled.
        if (pointsActivityEnabled && isMember) {
            // A missing config falls back to 500 points.
            val pointsNumber = activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number ?: 500
            val drawable = ResourceUtils2.getDrawable(DrawableIds.pointsDialogBackground)
            MessageDialog(activity)
                .setPointsTitle(pointsNumber)
                .setTitleColor(ResourceUtils2.getColor(ColorIds.dialogTextColor))
                .setMessage(activity.getString(StringRes.points_message))
                .setMessageColor(ResourceUtils2.getColor(ColorIds.dialogTextColor))
                .setConfirmTextColor(ResourceUtils2.getColor(ColorRes.confirmTextColor))
                .setCancelTextColor(ResourceUtils2.getColor(ColorIds.dialogTextColor))
                .setConfirmBackgroundTint(AppColors.buttonBackground)
                .setConfirmText(ResourceUtils2.getString(StringRes.confirm_text))
                .setCancelText(ResourceUtils2.getString(StringRes.cancel_text))
                .setCancelBackgroundTint(AppColors.buttonBackground)
                .setLineColor(AppColors.lineColor)
                .setBackground(drawable)
                .setOnConfirm { dialog ->
                    val shareNumber = activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number ?: 500
                    val shareWebView = ResourceUtils2.getString(StringRes.share_text)
                    // The share text fills the format string with the points number, re-read from
                    // config at click time and defaulting to 500.
                    val shareText = String.format(shareWebView, shareNumber)
                    CommonWebViewActivity.startActivity2(activity, "https://share.example/ppt-share-activity-webview", shareText)
                    // Both buttons dismiss the dialog; a null dialog is skipped.
                    dialog?.dismiss()
                }
                .setOnCancel { dialog ->
                    dialog?.dismiss()
                }
                .show()
        } else if (isExpired) {
            // The usage count from local storage, default 0, is shown in the credit dialog.
            val creditCount = MmkvStore.instance.get("usage", 0) as Int
            CommonDialogUtils.showCreditDialog(
                activity = activity,
                creditCount = "$creditCount"
            ) {
                // Unlike the 4002 error path, this link also disables the membership tab.
                val url = "${AppUrls.baseUrl()}&tab=points&disableTab=membership"
                CommonWebViewActivity.startActivity2(activity, url, "")
            }
        } else {
            // Not expired and no points dialog: open the membership tab directly.
            CommonWebViewActivity.startActivity2(activity, "${AppUrls.baseUrl()}&tab=membership", "")
        }
    }
}
