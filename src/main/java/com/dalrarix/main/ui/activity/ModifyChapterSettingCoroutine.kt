/*
 * Applies a new chapter setting: it stops the voice, stores the setting globally, resets playback
 * and then passes the setting to the view model.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.network.params.ChapterSetting

suspend fun modifyChapterSettingCoroutine(setting: ChapterSetting, activity: MetaPptActivity) {
    // This compares against the previous global setting, so it must run before that setting is
    // overwritten below.
    val justVoiceChanged = setting.isVoiceChangedOnly(PptGlobalState.currentChapterSetting)
    activity.mViewModel.stopCurrentVoice()
    PptGlobalState.currentChapterSetting = setting
    activity.mViewModel.resetPlayback(justVoiceChanged)
    activity.mViewModel.updateChapterSetting(setting)
}
