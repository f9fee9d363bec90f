/*
 * For each emitted speed, updates the view model with a new chapter setting that holds only that
 * speed, then refreshes the chapter.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.ChapterSetting
import kotlinx.coroutines.flow.FlowCollector

class VoiceSpeedSettingCollector(private val activity: MetaPptActivity) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        activity.mViewModel.updateChapterSetting(
            ChapterSetting().apply { voiceSpeed = value }
        )
        activity.refreshChapter()
    }
}
