/*
 * Scales a speed by 100 to an integer, saves it in any global chapter setting and emits it on the
 * speed flow.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.PptGlobalState
import kotlinx.coroutines.launch

class VoiceSpeedChangeListener(private val activity: MetaPptActivity) : (Float) -> Unit {
    override fun invoke(value: Float) {
        PptGlobalState.instance.currentChapterSetting?.apply {
            // Example: 1.25 becomes 125, and toInt truncates, so 0.999 gives 99.
            this.voiceSpeed = (value * 100).toInt()
            activity.saveChapterSetting(this)
        }
        activity.lifecycleScope.launch {
            activity.speedFlow.emit((value * 100).toInt())
        }
    }
}
