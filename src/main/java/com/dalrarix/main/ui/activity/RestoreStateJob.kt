/*
 * Suspend block that shows or hides the activity's bars according to the Boolean given at
 * construction, and ignores the scope.
 */
package com.dalrarix.main.ui.activity

class RestoreStateJob(
    private val activity: MetaPdfActivity,
    private val state: Boolean
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        activity.setBarsVisible(state)
    }
}
