/*
 * Emits the (isEdit, result) pair into the view model's voiceTextFlow for its collectors.
 */
package com.dalrarix.main.ui

internal suspend fun emitVoiceText(
    activity: MainNewActivity,
    isEdit: Boolean,
    result: String
) {
    activity.mViewModel.voiceTextFlow().emit(Pair(isEdit, result))
}
