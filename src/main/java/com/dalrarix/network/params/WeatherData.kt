/*
 * Extends CommonData with a date, a location and forecast lists. Current conditions can only be
 * read through a getter and may be null.
 */
package com.dalrarix.network.params

class WeatherData : CommonData() {
    val date: String = ""
    val location: String = ""
    val weatherDailies: List<WeatherDaily> = listOf()
    val weatherHourlies: List<WeatherHourly> = listOf()
    private var weatherNow: WeatherNow? = null

    fun getWeatherNow(): WeatherNow? {
        return weatherNow
    }
}
