/*
 * Pushes the selected tab index into the view model's pageSelectedFlow and suspends while it
 * emits.
 */
package com.dalrarix.main.ui

internal suspend fun pageSelectedFlowCollector(activity: MainNewActivity, tabpos: Int) {
    activity.mViewModel.pageSelectedFlow().emit(tabpos)
}
