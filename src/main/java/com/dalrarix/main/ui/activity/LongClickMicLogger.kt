package com.dalrarix.main.ui.activity

import com.dalrarix.network.event.trackEvent

fun logLongClickMic() {
    // Logs an analytics event only; no other action happens here.
    trackEvent("PptMainPage-LongClickMicIcon")
}
