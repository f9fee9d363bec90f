/*
 * Applies a chosen chapter setting to the shared global state, then opens chapter 0 when single,
 * else goes to chapter 1.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.network.params.ChapterSetting

internal class ChapterSelectAction(
    private val setting: ChapterSetting,
    private val isSingleChapter: Boolean,
    private val activity: MetaPptActivity,
) : () -> Unit {
    private fun applySetting() {
        PptGlobalState.instance.currentChapterSetting = setting
        if (isSingleChapter) {
            activity.openChapterAt(0)
        } else {
            activity.goToChapter(chapterIndex = 1)
        }
    }

    /**
     * Lets the object serve wherever a () -> Unit callback is taken.
     */
    override fun invoke() {
        applySetting()
    }
}
