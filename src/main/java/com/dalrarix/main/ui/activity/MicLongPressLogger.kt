/*
 * Sends the tracking event for a long press on the microphone icon.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

/**
 * 长按麦克风按钮上报埋点。
 */
internal object MicLongPressLogger : () -> Unit {
    override fun invoke() {
        trackEvent("PptQuestionPage-LongClickMicIcon")
    }
}
