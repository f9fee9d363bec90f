/*
 * Current conditions with string fields. getTempRound rounds the same way as the forecast classes,
 * and getWindLevel joins direction and scale with no separator.
 */
package com.dalrarix.network.params

import java.io.Serializable
import kotlin.math.roundToInt

class WeatherNow : Serializable {
    val icon: String = ""
    val temp: String = ""
    val text: String = ""
    val windDir: String = ""
    val windScale: String = ""
    fun getTempRound(): String = temp.toFloatOrNull()?.roundToInt()?.let {"$it" } ?: temp
    fun getWindLevel(): String = "$windDir$windScale"

}
