/*
 * Copies the given text through ResourceUtils2, then shows a toast with the copied message string.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import res.StringRes
import toast.ToastUtils

fun copyTextAndToast(activity: MetaPdfActivity, text: String) {
    ResourceUtils2.copyText(activity, text)
    ToastUtils.showToast(ResourceUtils2.getString(StringRes.copiedMessage))
}
