/*
 * Maps a selection toggle to a layout type, 1 when selected and 0 otherwise. It saves the type to
 * AppPreferences and emits it on countFlow2 within the activity's lifecycleScope.
 */
package com.dalrarix.main.ui.activity

import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.utils.AppPreferences
import coroutine.CoroutineLauncher

class SelectionToggleHandler(
    private val activity: TopicManageActivity
) : (Boolean) -> Unit {

    override fun invoke(isSelected: Boolean) {
        onSelectionChanged(isSelected)
    }

    /*
     * Stores the chosen topic layout type and publishes it to the view model.
     */
    private fun onSelectionChanged(isSelected: Boolean) {
        CoroutineLauncher.launch(activity.lifecycleScope) {
            val type = if (isSelected) 1 else 0
            // Saved before the emit, so collectors that read the preference see the new type.
            AppPreferences.keyTopicLayoutType = type
            activity.mViewModel.countFlow2.emit(type)
        }
    }
}
