package com.dalrarix.main.ui.activity

/**
 * Does nothing once the activity is destroyed.
 */
private suspend fun GeneratePptActivity.postRefresh() {
    if (destroyed.get()) {
        return
    }
    refreshPpt()
}
