package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.AnimationHelper
import kotlinx.coroutines.flow.FlowCollector

class DownloadBadgeCollector(private val activity: FileListActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateDownloadBadge(value)
    }

    /**
     * true starts the badge pulse, false hides it; repeated values act again.
     */
    suspend fun updateDownloadBadge(shouldShow: Boolean) {
        if (shouldShow) {
            AnimationHelper.startBadgePulse(activity.mBinding.viewDownloadBadge)
        } else {
            AnimationHelper.hideBadge(activity.mBinding.viewDownloadBadge)
        }
    }
}
