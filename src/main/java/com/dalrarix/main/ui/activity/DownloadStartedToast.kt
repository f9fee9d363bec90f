/*
 * Shows the localized download tip toast through the event-bus toast helper each time execute
 * runs.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.getString
import com.dalrarix.main.MainStrings
import toast.ToastUtils

class DownloadStartedToast {
    fun execute() {
        ToastUtils.EventBusHelper.showToast(MainStrings.downloadTip.getString())
    }
}
