/*
 * On network availability, reloads the given chapter with forced answer polling. It skips the
 * reload while a network operation is busy or auto-play is on.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptChapter

fun networkAvailableCoroutine(activity: MetaPptActivity, currentChapter: PptChapter) {
    if (!activity.isNetworkBusy.get() && !activity.mViewModel.isAutoPlay) {
        // The second parameter keeps its default value.
        activity.mViewModel.refreshChapter(currentChapter, isForcePollingAnswer = true)
    }
}
