/*
 * Looks up the page at the given index and hands it to notifyPageRegenerate; an out-of-range index
 * hands over null.
 */
package com.dalrarix.main.ui.activity

internal suspend fun GeneratePptActivity.postPageAt(value: Int) {
    if (destroyed.get()) {
        return
    }
    val targetPage = mViewModel.pptData.pages.getOrNull(value)
    notifyPageRegenerate(targetPage)
}
