/*
 * Stops the loading animation and notifies regeneration for the first page flagged isRegenerate,
 * or for null if no page is flagged.
 */
package com.dalrarix.main.ui.activity

internal suspend fun GeneratePptActivity.postRegenerateFirst() {
    if (destroyed.get()) {
        return
    }
    stopLoadingAnimation()
    val targetPage = mViewModel.pptData.pages.firstOrNull { it.isRegenerate == true }
    notifyPageRegenerate(targetPage)
}
