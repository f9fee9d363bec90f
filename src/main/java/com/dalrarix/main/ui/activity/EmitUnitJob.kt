/*
 * Sends a bare Unit signal into the activity's eventFlow.
 */
package com.dalrarix.main.ui.activity

class EmitUnitJob(
    private val activity: MetaPdfActivity) {
    suspend fun run() {
        activity.eventFlow.emit(Unit)
    }
}
