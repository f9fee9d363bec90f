/*
 * Handles a chapter setting passed in as a function call by either opening a confirmation dialog
 * or saving the setting at once.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.network.params.ChapterSetting

internal class ChapterSettingHandler(private val activity: com.dalrarix.main.ui.activity.MetaPptActivity) :
    (ChapterSetting) -> Unit {
    fun handleChapterSetting(setting: ChapterSetting) {
        // needConfirm compares the new setting with the one held in PptGlobalState, and only a
        // true result makes the user confirm first.
        if (setting.needConfirm(PptGlobalState.currentChapterSetting)) {
            activity.showSettingConfirmDialog(setting)
        } else {
            activity.saveChapterSetting(setting)
        }
    }

    override fun invoke(setting: ChapterSetting) {
        handleChapterSetting(setting)
    }
}
