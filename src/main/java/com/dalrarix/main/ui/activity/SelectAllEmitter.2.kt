/*
 * Emits the negation of isAllSelected on stoppedFlow; for example, true emits false.
 */
package com.dalrarix.main.ui.activity

class SelectAllEmitter(
    private val activity: TopicManageActivity,
    private val isAllSelected: Boolean
) {
    suspend fun execute() {
        activity.mViewModel.stoppedFlow.emit(!isAllSelected)
    }
}
