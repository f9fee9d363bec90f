/*
 * Turns generation errors emitted from a flow into screen updates, dialogs or navigation, chosen
 * by error code. Code -1 shows the failure state, keeps any existing pages in preview, hides
 * export and share, and shows the error message. Every other code clears the view model's errors
 * first. Then 4002 leads to a points dialog, a credit dialog or the membership page, 401 asks for
 * login and then reloads the current chapter, and the rest toast a generic failure and cancel the
 * setting.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.network.params.GenerateError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import me.AppColors
import config.AppUrls
import res.ColorRes
import res.StringRes

class GenerateErrorCollector(
    private val activity: MetaPptActivity
) : FlowCollector<GenerateError> {
    override suspend fun emit(value: GenerateError) {
        handleGenerateError(value)
    }
    
    private fun handleGenerateError(e: GenerateError) {
        when (e.code) {
            -1 -> {
                activity.showGenerateFailed()
                val pageList = activity.mViewModel.pageListFlow.currentValue()
                // Preview is shown only if at least one page exists; a null or empty list leaves
                // the failure view as it is.
                if (!pageList.isNullOrEmpty()) {
                    activity.showPreview()
                }
                activity.setActionVisible(activity.mBinding.ivExport, false, false)
                activity.setActionVisible(activity.mBinding.ivShare, false, false)
                activity.showErrorMessage(e.msg)
            }

            else -> {
                // Errors are cleared for every code except -1, before any dialog or navigation
                // starts.
                activity.mViewModel.clearErrors()
                when (e.code) {
                    4002 -> {
                        val upgradeConfig = activity.appViewModel.upgradeConfig
                        val pointsActivityEnabled = upgradeConfig?.extraParam?.pointsActivity?.enabled ?: false
                        val isMember = activity.isMember()
                        // The points dialog appears only when the upgrade config enables the
                        // points activity and the user is a member; a missing config counts as
                        // disabled.
                        if (pointsActivityEnabled && isMember) {
                            // The points number falls back to 500 when the config gives none.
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
                                .setOnConfirm(ShareDialogConfirmHandler(activity))
                                .setOnCancel(DialogDismissHandler(activity))
                                .show()
                        } else {
                            val expiryDate = UserServiceProvider.userInfo?.expiryDate ?: ""
                            // Otherwise expiry decides; with no user info an empty string is
                            // passed to the checker.
                            if (ExpiryChecker.isExpired(expiryDate)) {
                                // The stored usage count, default 0, is shown as text in the
                                // credit dialog, whose action opens the web page on the points
                                // tab.
                                val creditCount = MmkvStore.instance.get("usage", 0) as Int
                                CommonDialogUtils.showCreditDialog(
                                    activity = activity,
                                    creditCount = "$creditCount"
                                ) {
                                    val url = "${AppUrls.baseUrl()}&tab=points"
                                    CommonWebViewActivity.startActivity2(activity, url, "")
                                }
                            } else {
                                // Not expired: open the membership tab directly and cancel the
                                // pending setting, which the expired branch leaves alone.
                                CommonWebViewActivity.startActivity2(activity, "${AppUrls.baseUrl()}&tab=membership", "")
                                activity.onSettingCancel()
                            }
                        }
                    }

                    401 -> {
                        // After login, wait 500 ms, then reload whatever chapter chapterFlow
                        // holds; nothing reloads if it is null.
                        activity.requireLogin {
                            activity.launchWith {
                                delay(500)
                                activity.mViewModel.chapterFlow.currentValue()?.let {
                                    // The reload itself is launched on Dispatchers.Main, whatever
                                    // dispatcher the outer coroutine uses.
                                    activity.launchWith(Dispatchers.Main) {
                                        activity.loadChapter(it)
                                    }
                                }
                            }
                        }
                    }

                    else -> {
                        // Any other code shows the generic failure text as a toast and cancels the
                        // setting.
                        val msg = ResourceUtils2.getString(StringRes.generate_failed_text)
                        activity.showToast(msg)
                        activity.onSettingCancel()
                    }
                }
            }
        }
    }
}
