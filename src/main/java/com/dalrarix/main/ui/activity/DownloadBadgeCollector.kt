/*
 * Drives the download badge from a Boolean flow: true starts a pulse animation on
 * viewDownloadBadge and false hides it. The outer collector reads the badge from
 * FileListActivity's binding, while the nested ForTopicManage does the same with an
 * ActivityTopicManageBinding it is given directly.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.main.utils.AnimationHelper
import kotlinx.coroutines.flow.FlowCollector
import com.dalrarix.main.databinding.ActivityTopicManageBinding

class DownloadBadgeCollector(private val activity: FileListActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        updateDownloadBadge(value)
    }

    /**
     * Each emission is handled on its own, so repeated true values call startBadgePulse again.
     */
    suspend fun updateDownloadBadge(shouldShow: Boolean) {
        if (shouldShow) {
            AnimationHelper.startBadgePulse(activity.mBinding.viewDownloadBadge)
        } else {
            AnimationHelper.hideBadge(activity.mBinding.viewDownloadBadge)
        }
    }

    // 下载徽章收集器类
    class ForTopicManage(private val binding: ActivityTopicManageBinding) : FlowCollector<Boolean> {

        override suspend fun emit(value: Boolean) {
            updateDownloadBadge(value)
        }

        /**
         * Uses the same true/false branching as the outer updater, but against the injected
         * binding.
         */
        private suspend fun updateDownloadBadge(show: Boolean) {
            if (show) {
                AnimationHelper.startBadgePulse(binding.viewDownloadBadge)
            } else {
                AnimationHelper.hideBadge(binding.viewDownloadBadge)
            }
        }
    }

    companion object {
        /** Builds the ForTopicManage variant; `DownloadBadgeCollector(...)` calls with these arguments land here. */
        operator fun invoke(binding: ActivityTopicManageBinding) = ForTopicManage(binding)
    }
}
