/*
 * Asks the activity to share the PPT using the pk page type.
 */
package com.dalrarix.main.ui.activity

internal fun openPptCoroutine(activity: CommonWebViewActivity) {
    activity.sharePpt(MetaPptActivity.PptPageTypes.pk)
}
