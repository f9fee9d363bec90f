/*
 * Forwards upload progress for one file's content to the activity. Each update is handed to
 * ResourceUtils2.post instead of calling updateProgress directly.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.network.params.FileContent

class ItemSelectionListener(
    private val activity: FileListActivity,
    private val content: FileContent
) : ProgressRequestBody.ProgressListener {
    override fun onProgress(progress: Int) {
        ResourceUtils2.post {
            activity.updateProgress(content, progress)
        }
    }
}
