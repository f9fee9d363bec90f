package com.dalrarix.network.model

class PointsActivityData {
    var open: Boolean = false
    var points: Int = 0
    var url: String? = null
    /** Whether the points activity runs (the app's dialogs read it under this name). */
    var enabled: Boolean = false
    /** The points the activity gives. */
    var number: Int? = null
}
