/*
 * Formats time-zone labels from the offset u and the location strings k and n.
 */
package com.dalrarix.network.params

class TimeData: CommonData() {

    val a: String = ""
    val k: String = ""
    val keys: List<String> = listOf()
    val l: String = ""
    val location: String = ""
    val n: String = ""
    val u: String = ""

    private fun getPrefix(): String {
        // "8" yields "GMT+8", while "-5" keeps its own sign as "GMT-5".
        return if (u.contains("-")) {
            ""
        } else {
            "+"
        }
    }

    val gmtZoneFormat: String get() = "GMT${getPrefix()}$u"

    val locAndTimeZone: String get() = "$locFormat UTC${getPrefix()}$u"

    val locFormat: String
        get() {
            // The fixed city is used when n is "local" or k is empty; otherwise n is appended
            // unless k already contains it.
            val cityTime = if (n == "local" || k.isEmpty()) "北京" else {
                if (k.contains(n)) k else "$k$n"
            }
            return "${cityTime}时间"
        }
}
