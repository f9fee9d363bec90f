/*
 * Lists the type strings that RealtimeDataDeserializer matches to choose a data class.
 */
package com.dalrarix.network.params

enum class RealtimeType(val type: String) {
    Weather("WEATHER"),
    Date("DATE"),
    Time("TIME"),
    Dict("DICT"),
    Website("WEBSITE");
}
