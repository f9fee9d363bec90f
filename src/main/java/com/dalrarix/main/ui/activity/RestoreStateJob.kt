package com.dalrarix.main.ui.activity

class RestoreStateJob(
    private val activity: MetaPdfActivity,
    private val state: Boolean
) {
    suspend fun run() {
        // Passes the stored flag to setBarsVisible unchanged, without comparing it to the current
        // state.
        activity.setBarsVisible(state)
    }
}
