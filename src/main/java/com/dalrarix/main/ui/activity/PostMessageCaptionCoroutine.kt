/*
 * Shows the given caption text, unless the activity has already been destroyed.
 */
package com.dalrarix.main.ui.activity

internal fun postMessageCaptionCoroutine(activity: MetaPptActivity, value: String) {
        if (activity.destroyed.get()) {
            return
        }
        activity.mBinding.apply {
            tvCaption.text = value
        }
    }
