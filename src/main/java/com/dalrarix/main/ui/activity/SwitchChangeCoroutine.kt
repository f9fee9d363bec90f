/*
 * Maps a switch state to layout type 1 for true or 0 for false, saves it in preferences, then
 * emits it to the view model.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.common.utils.AppPreferences

class SwitchChangeCoroutine(private val value: Boolean, private val activity: TopicInfoActivity) {
    suspend fun execute() {
        val type = if (value) 1 else 0
        AppPreferences.instance.keyTopicLayoutType = type
        val viewModel = activity.mViewModel
        viewModel.countFlow2.emit(type)
    }
}
