/*
 * A suspend block, run with a CoroutineScope, that starts the activity's indicator animation when
 * hasUploadingFiles was true at construction and stops it otherwise.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.CoroutineScope

/**
 * 根据 hasUploadingFiles 调用 startIndicatorAnimation / stopIndicatorAnimation
 */
class UploadIndicatorCoroutine(private val hasUploadingFiles: Boolean, private val activity: TopicChatActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (hasUploadingFiles) {
            activity.startIndicatorAnimation()
        } else {
            activity.stopIndicatorAnimation()
        }
    }
}
