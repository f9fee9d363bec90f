/*
 * Wraps the activity's runAction call with an empty callback as a suspend block that takes a
 * coroutine scope and ignores it.
 */
package com.dalrarix.main.ui.activity

class ClearSelectionJob(private val activity: MetaPdfActivity) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        activity.runAction(NoOpAction)
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }
}
