/*
 * Refreshes the PPT unless the activity has already been destroyed.
 */
package com.dalrarix.main.ui.activity

internal suspend fun GeneratePptActivity.postRefresh() {
    if (destroyed.get()) {
        return
    }
    refreshPpt()
}
