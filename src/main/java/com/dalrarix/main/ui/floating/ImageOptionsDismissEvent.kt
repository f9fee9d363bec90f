package com.dalrarix.main.ui.floating

import com.dalrarix.network.event.track

/**
 * Reports that the image options window was dismissed.
 */
fun ImageOptionsDismissEvent() {
    // Sends one track event under the window name, with item set to dismiss.
    track(
        "ImageOptionsWindow",
        mapOf("item" to "dismiss")
    )
}
