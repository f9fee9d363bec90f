package com.dalrarix.main.ui

import android.net.Uri

/**
 * Handles share URI results and tab switch.
 */
internal suspend fun dealShareUri(activity: MainNewActivity, uri: String?):Unit {
    val vm = activity.mViewModel
    // A null uri skips the share emit, but the tab still switches to index 2.
    if (uri != null) {
        vm.shareUriFlow().emit(Uri.parse(uri))
    }
    vm.tabFlow().emit(2)
}
