package com.dalrarix.main.ui.activity

class ClearSelectionJob(private val activity: MetaPdfActivity) {
    suspend fun run() {
        activity.runAction(NoOpAction)
    }

    /**
     * Does nothing when invoked, so run has only runAction's own effect.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
}
