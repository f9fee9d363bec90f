/*
 * Always dismisses the activity's loading indicator, then shows download success only when the
 * value is true.
 */
package com.dalrarix.main.ui.activity

class BooleanLoadingCallback(private val activity: TopicInfoActivity) :
    ((Boolean) -> Unit) {
    override fun invoke(loadingState: Boolean) {
        activity.dismissLoading()
        if (loadingState) {
            activity.showDownloadSuccess()
        }
    }
}
