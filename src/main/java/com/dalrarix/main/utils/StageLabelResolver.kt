/*
 * Maps each download stage to its label's string resource id. The exhaustive when needs a branch
 * for every stage.
 */
package com.dalrarix.main.utils

import res.StringRes as StringResources

object StageLabelResolver {
    fun toStringResId(stage: DownloadStage): Int = when (stage) {
        DownloadStage.DOWNLOADING -> StringResources.stageDownloading
        DownloadStage.SAVED_TO_GALLERY -> StringResources.stageSavedToGallery
        DownloadStage.FAILED -> StringResources.stageFailed
    }
}
