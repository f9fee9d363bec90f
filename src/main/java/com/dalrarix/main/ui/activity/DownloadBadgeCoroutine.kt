/*
 * Shows the download badge and starts its blink while downloading is true. When downloading is
 * false, it hides the badge and stops the blink.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ActivityFileListBinding

class DownloadBadgeCoroutine(
    private val binding: ActivityFileListBinding,
    private val owner: FileListActivity
) {
    suspend fun onDownloadStateChanged(isDownloading: Boolean) {
        // Each branch pairs a visibility change with the matching animation call on the same badge
        // view.
        if (isDownloading) {
            show(binding.viewDownloadBadge)
            owner.startBlinkAnimation(binding.viewDownloadBadge)
        } else {
            gone(binding.viewDownloadBadge)
            owner.stopBlinkAnimation(binding.viewDownloadBadge)
        }
    }
}
