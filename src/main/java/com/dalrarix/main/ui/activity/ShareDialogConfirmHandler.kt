/*
 * Opens the share activity web page with a title holding the points count from the upgrade config,
 * then closes the passed dialog and the points dialog.
 */
package com.dalrarix.main.ui.activity

import android.app.Dialog
import com.dalrarix.framework.utils.ResourceUtils2
import res.StringRes

class ShareDialogConfirmHandler(private val activity: MetaPptActivity) : (Dialog?) -> Unit {
    override fun invoke(dialog: Dialog?) {
        val template = ResourceUtils2.getString(StringRes.share_activity_title)
        val formatted = template.format(
            activity.appViewModel.upgradeConfig?.extraParam?.pointsActivity?.number ?: 500
        )
        CommonWebViewActivity.startActivity2(activity, url = "https://app.example/ppt-share-activity-webview", title = formatted)
        dialog?.dismiss()
        activity.dismissPointsDialog()
    }
}
