package com.dalrarix.main.ui.dialog

import android.app.Dialog
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import res.StringRes

/**
 * Confirm action of the points activity prompt: opens the PPT share
 * webview, titled with the activity's points number (500 if unset), and dismisses the dialog.
 */
internal class PointsActivityDialogAction(
    private val owner: GeneratePptInfoDialog,
) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        val formatResStr = ResourceUtils2.getString(StringRes.pointsActivityTitleFormat)
        // Falls back to 500 when the config, extra params, points activity or number is missing.
        val number = owner.appViewModel.upgradeConfig
            ?.extraParam?.pointsActivity?.number ?: 500
        // The format string must take exactly one argument, the points number.
        val message = String.format(formatResStr, number)
        CommonWebViewActivity.startActivity2(
            context = owner.activity,
            url = "https://app.example/ppt-share-activity-webview",
            title = message,
        )
        // The prompt closes only after the webview has been launched.
        dialog?.dismiss()
    }
}
