package com.dalrarix.network.model

class PointsActivityData {
    var open: Boolean = false
    var points: Int = 0
    var url: String? = null
}
