/*
 * Emits the inverse of the given all-selected flag into the view model's stoppedFlow, so true
 * emits false.
 */
package com.dalrarix.main.ui.activity

class SelectAllEmitter(private val activity: TopicInfoActivity, private val isAllSelected: Boolean) {
    suspend operator fun invoke() {
        activity.mViewModel.stoppedFlow.emit(!isAllSelected)
    }
}
