/*
 * Asks the activity to share the PPT using the share page type.
 */
package com.dalrarix.main.ui.activity

internal fun shareCoroutine(activity: CommonWebViewActivity) {
    activity.sharePpt(MetaPptActivity.PptPageTypes.share)
}
