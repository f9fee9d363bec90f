/*
 * When run is called, selects the given chapter again in the view model with regeneration
 * requested.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptChapter

class ChapterReloadJob(private val activity: MetaPptActivity, private val chapter: PptChapter) {
    fun run() {
        activity.mViewModel.selectChapter(chapter, regenerate = true)
    }
}
