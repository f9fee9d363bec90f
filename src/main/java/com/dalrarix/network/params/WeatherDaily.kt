/*
 * Daily forecast whose fields are all strings. The helpers give rounded temperatures and a
 * combined wind text.
 */
package com.dalrarix.network.params

import java.io.Serializable
import kotlin.math.roundToInt

class WeatherDaily : Serializable {
    val icon: String = ""
    val maxTemp: String = ""
    val minTemp: String = ""
    val time: String = ""
    val windDir: String = ""
    val windScale: String = ""

    /**
     * Non-numeric text such as "" is returned as is, while "12.5" gives "13".
     */
    fun getMaxTempRound(): String = maxTemp.toFloatOrNull()?.roundToInt()?.let {"$it" } ?: maxTemp
    fun getMinTempRound(): String = minTemp.toFloatOrNull()?.roundToInt()?.let {"$it" } ?: minTemp
    fun getWindLevel(): String = "$windDir$windScale"

}
