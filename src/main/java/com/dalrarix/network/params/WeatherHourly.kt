/*
 * One hourly forecast. getTempRound turns numeric text such as "-2.5" into "-2" and returns any
 * other text unchanged.
 */
package com.dalrarix.network.params

import java.io.Serializable
import kotlin.math.roundToInt

class WeatherHourly: Serializable{
    val icon: String = ""
    val temp: String = ""
    val time: String = ""

    fun getTempRound(): String = temp.toFloatOrNull()?.roundToInt()?.let {"$it" } ?: temp
}
