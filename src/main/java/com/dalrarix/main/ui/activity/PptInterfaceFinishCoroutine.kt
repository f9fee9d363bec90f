/*
 * Stops the loading animation unless the activity is already destroyed.
 */
package com.dalrarix.main.ui.activity

internal fun pptInterfaceFinishCoroutine(activity: SearchPptActivity) {
    if (!activity.destroyed.get()) {
        activity.stopLoadingAnimation()
    }
}
