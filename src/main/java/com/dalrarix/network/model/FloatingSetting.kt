package com.dalrarix.network.model

/** The floating assistant's switches from the app config. */
class FloatingSetting {
    var enable: Boolean = false
    var showTimes: Int = 0
    /** How many evenly spaced rows and columns the ball samples to tell two screen captures apart. */
    var simpleSize: Int = 4
    /** The share of equal sampled pixels from which two captures count as the same screen. */
    var threshold: Float = 0.95f
}
