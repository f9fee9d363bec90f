package com.dalrarix.main.ui.activity

import com.dalrarix.main.databinding.ActivityTopicManageBinding
import com.dalrarix.main.utils.AnimationHelper
import kotlinx.coroutines.flow.FlowCollector

// 下载徽章收集器类
internal class DownloadBadgeCollector(private val binding: ActivityTopicManageBinding) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        updateDownloadBadge(value)
    }

    /**
     * Each true restarts the pulse, and each false hides the badge.
     */
    private suspend fun updateDownloadBadge(show: Boolean) {
        if (show) {
            AnimationHelper.startBadgePulse(binding.viewDownloadBadge)
        } else {
            AnimationHelper.hideBadge(binding.viewDownloadBadge)
        }
    }
}
