/*
 * Shows credit-shortage dialogs and, for PPT generation, chooses between a points-activity dialog,
 * a credit dialog or the purchase page, suspending the caller until that choice resolves. The two
 * shorter overloads forward to the full showCreditDialog, which builds a CommonConfirmDialog
 * through chained setters. showPptCreditShortageDialog keeps one CompletableDeferred per activity
 * in a weak map, so overlapping callers for the same activity share a single dialog and resume
 * together. The owning call removes that entry in its finally block.
 */
package com.dalrarix.main.utils

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.withStateAtLeast
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.dialog.CommonConfirmDialog
import config.AppUrls
import kotlinx.coroutines.CompletableDeferred
import resources.R
import java.util.WeakHashMap

object CommonDialogUtils {
    /**
     * Weak keys keep a finished activity collectable. An entry exists only while some
     * showPptCreditShortageDialog call for that activity is still running.
     */
    private val dismissedByActivity = WeakHashMap<FragmentActivity, CompletableDeferred<Unit>>()

    /**
     * The defaults word the dialog as today's credits being used up. Only creditCount and
     * onConfirm must be given.
     */
    fun showCreditDialog(
        activity: FragmentActivity,
        title: String? = "积分不足",
        subTitle: String? = "今日积分已不足，明日再来吧~",
        content: String? = "",
        creditName: String? = "剩余积分",
        creditCount: String,
        confirmText: String = "补充积分",
        cancelText: String = "好的～",
        onDismiss: (() -> Unit)? = null,
        dismissOnAction: Boolean = true,
        onConfirm: () -> Unit,
    ) {
        // Every argument goes to the dialog as given, nulls included. The dialog decides how a
        // null or empty text is shown.
        val dialog = CommonConfirmDialog(activity = activity)
            .dismissOnAction(dismissOnAction)
            .setTitle(title)
            .setSubTitle(subTitle)
            .setContent(content)
            .setCreditName(creditName)
            .setCreditCount(creditCount)
            .setConfirmText(confirmText)
            .setCancelText(cancelText)
            .setOnConfirm(onConfirm)
        // Without onDismiss, no dismiss listener is set here, so closing the dialog reports
        // nothing back to the caller.
        if (onDismiss != null) {
            dialog.setOnDismissListener {
                onDismiss.invoke()
            }
        }
        dialog.show()
    }

    /**
     * Returns the object itself, so callers using instance reach the same single dialog map.
     */
    val instance: CommonDialogUtils get() = this

    /** The credit dialog worded as [content], a value line [topText][addText] and [endText] (e.g. the upload price). */
    fun showCreditDialog(activity: FragmentActivity, content: String, endText: String, topText: String, addText: String, onConfirm: () -> Unit) =
        showCreditDialog(activity, subTitle = content, content = endText, creditName = topText, creditCount = addText, onConfirm = onConfirm)

    /** A tip with a value line ([tipPrefix] then [tipValue], e.g. "(剩余积分" "500)") and a confirm action. */
    fun showTipDialog(
        activity: FragmentActivity,
        title: String,
        content: String,
        tipPrefix: String,
        tipValue: String,
        onConfirm: () -> Unit,
    ) = showCreditDialog(activity, title = title, subTitle = null, content = content, creditName = tipPrefix, creditCount = tipValue, onConfirm = onConfirm)

    /**
     * Shows the credit shortage dialog for PPT generation and suspends until it is dismissed.
     *
     * - If a dialog is already pending for the activity, waits for it instead of showing another one.
     * - If the points activity is enabled and the view model's flag is set, a points activity dialog is shown.
     * - Otherwise users with a valid expiry date get the credit dialog with their remaining credits.
     * - Everyone else is sent to the membership tab of the purchase page.
     */
    suspend fun showPptCreditShortageDialog(
        activity: FragmentActivity,
        model: AppViewModel,
        onDismiss: (() -> Unit)? = null,
    ) {
        dismissedByActivity[activity]?.let { pendingDismiss ->
            pendingDismiss.await()
            onDismiss?.invoke()
            return
        }
        // The map entry is registered before any suspension, so a call arriving during the RESUMED
        // wait joins this one.
        val creditDialogDismissed = CompletableDeferred<Unit>()
        dismissedByActivity[activity] = creditDialogDismissed

        // Completes the pending dismissal whatever state the activity is in.
        val dismissWhenActivityClosed = {
            if (creditDialogDismissed.complete(Unit)) {
                onDismiss?.invoke()
            }
        }

        try {
            // Suspends until the activity is at least RESUMED, then runs the block without
            // suspending. A destroyed lifecycle makes withStateAtLeast throw, skipping the await.
            activity.lifecycle.withStateAtLeast(Lifecycle.State.RESUMED) {
                if (activity.isFinishing || activity.isDestroyed) {
                    creditDialogDismissed.cancel()
                    return@withStateAtLeast
                }

                val upgradeConfig = model.upgradeConfig
                val lottery = upgradeConfig?.extraParam?.pointsActivity
                // Reads the last replayed value without suspending. An empty cache counts as
                // disabled.
                val rewardEnabled = model.rewardShareCheckFlow.replayCache.firstOrNull() == true

                if (lottery != null && lottery.enabled && rewardEnabled) {
                    // A missing number shows as 0 in both the title and the share text.
                    val number = lottery.number ?: 0
                    // With dismissOnAction(false), both handlers dismiss the dialog themselves
                    // after completing the wait.
                    val messageDialog = MessageDialog(activity)
                        .dismissOnAction(false)
                        .setPointsTitle(number)
                        .setMessage(activity.getString(R.string.msg_credit_dialog_vip_message))
                        .setConfirmTextColor(ResourceUtils2.getColor(R.color.com_color_primary_50))
                        .setConfirmText(activity.getString(R.string.msg_credit_dialog_vip_confirm))
                        .setCancelText(activity.getString(R.string.text_common_ok))
                        .setOnConfirm { dialog: Dialog? ->
                            dismissWhenActivityClosed()
                            // Completion runs before navigating.
                            CommonWebViewActivity.startActivity2(
                                activity,
                                "https://search.example/ppt-share-activity-webview",
                                activity.getString(R.string.msg_credit_dialog_vip_to_erweima, number)
                            )
                            dialog?.dismiss()
                        }
                        .setOnCancel { dialog: Dialog? ->
                            dismissWhenActivityClosed()
                            dialog?.dismiss()
                        }
                    // Covers closing by back press or outside touch. After a button has already
                    // completed the wait, this call does nothing.
                    messageDialog.setOnDismissListener { dismissWhenActivityClosed() }
                    messageDialog.show()
                } else {
                    val user = UserServiceProvider.getUserInfo()
                    val membership = user?.expiryDate.orEmpty()
                    if (ExpiryChecker.instance.isValid(membership)) {
                        // Reads the stored "usage" value, 0 when absent, as the remaining-credit
                        // count.
                        val remainingCredits = MmkvStore.get("usage", 0) as Int
                        // The confirm action completes the wait itself, and onDismiss covers any
                        // other way the dialog closes.
                        showCreditDialog(
                            activity = activity,
                            creditCount = remainingCredits.toString(),
                            onDismiss = dismissWhenActivityClosed,
                            dismissOnAction = false,
                            onConfirm = {
                                dismissWhenActivityClosed()
                                CommonWebViewActivity.startActivity2(
                                    activity,
                                    AppUrls.url() + "&tab=points&disableTab=membership",
                                    ""
                                )
                            }
                        )
                    } else {
                        // Non-members get no dialog. The page opens and the wait completes at
                        // once, so the caller resumes without further input.
                        CommonWebViewActivity.startActivity2(
                            activity,
                            AppUrls.url() + "&tab=membership",
                            "",
                        )
                        if (creditDialogDismissed.complete(Unit)) {
                            onDismiss?.invoke()
                        }
                    }
                }
            }
            // Returns once a handler completes the deferred.
            creditDialogDismissed.await()
        } finally {
            // Only the call that created the entry clears it. Cancelling here releases any waiting
            // callers if this coroutine was cancelled mid-dialog, and has no effect when the
            // deferred has already completed.
            if (dismissedByActivity[activity] === creditDialogDismissed) {
                dismissedByActivity.remove(activity)
                creditDialogDismissed.cancel()
            }
        }
    }
}
