/*
 * A calendar entry built on CommonData, whose fixed year, month and date seed the mutable cur
 * fields, with optional festival and day lists attached.
 */
package com.dalrarix.network.params

class CalendarData : CommonData() {

    var text: String? = null
    val date: Int = 1
    val week: String = " "
    val month: Int = 1
    val year: Int = 1903
    val info: String = ""

    var curYear = year
    var curMonth = month
    var curDay = date
    var curWeek = ""

    var festivals: List<SearchParams.HolidayInfo>? = null
    var days: List<SearchParams.DayInfo>? = null

    /**
     * Copies year, month and date back into the cur fields; curWeek keeps whatever value it
     * already has.
     */
    fun refresh() {
        curYear = year
        curMonth = month
        curDay = date
    }
}
