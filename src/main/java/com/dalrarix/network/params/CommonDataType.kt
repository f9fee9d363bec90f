package com.dalrarix.network.params

/** The `infoType` of a real-time card. */
enum class CommonDataType(val type: String) {
    Ip("IP"),
    Weather("WEATHER"),
    Date("DATE"),
    Time("TIME"),
    Dict("DICT"),
    Website("WEBSITE"),
}
