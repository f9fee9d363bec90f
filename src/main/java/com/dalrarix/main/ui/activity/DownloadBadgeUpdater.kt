package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityTopicManageBinding

/**
 * Used as a (Boolean) -> Unit callback, so a download state can be passed directly. Every call
 * sets both the badge's visibility and its pulse together.
 */
class DownloadBadgeUpdater(
    private val binding: ActivityTopicManageBinding,
    private val activity: TopicManageActivity
) : (Boolean) -> Unit {


    /*
     *  Shows the download badge and starts its pulse when true, otherwise hides it and stops the pulse.
     */
    private fun updateDownloadBadge(isDownloading: Boolean) = with(binding) {
        if (isDownloading) {
            viewDownloadBadge.show()
            activity.startPulse(viewDownloadBadge)
        } else {
            viewDownloadBadge.gone()
            activity.stopPulse(viewDownloadBadge)
        }
    }

    override fun invoke(isDownloading: Boolean) {
        updateDownloadBadge(isDownloading)
    }
}
