/*
 * Sends a chapter update unless the activity is already destroyed.
 */
package com.dalrarix.main.ui.activity

internal fun pptInterfaceSendCoroutine(activity: SearchPptActivity) {
    if (!activity.destroyed.get()) {
        activity.sendChapterUpdate()
    }
}
