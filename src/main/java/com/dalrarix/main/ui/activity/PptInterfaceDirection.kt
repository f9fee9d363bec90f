/*
 * Turns a web page message's value.dir into slide navigation: "prev" goes back without notifying,
 * "next" advances, and any other or missing value does nothing.
 */
package com.dalrarix.main.ui.activity

import org.json.JSONObject

internal suspend fun GeneratePptActivity.postDirection(messageObj: JSONObject) {
    if (destroyed.get()) {
        return
    }
    val direction = messageObj.optJSONObject("value")?.optString("dir")
    if (direction == "prev") {
        navigatePage(notify = false)
    } else if (direction == "next") {
        navigateNext()
    }
}
