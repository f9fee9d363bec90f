/*
 * Ticks a clock display: while its coroutine scope stays active, it formats the current time in
 * the data's time zone once a second and writes the date and time to separate labels.
 */
package com.dalrarix.main.adapter

import com.dalrarix.main.databinding.LayoutTimeBinding
import com.dalrarix.network.params.TimeData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

private class TimeViewUpdater(
    private val binding: LayoutTimeBinding,
    private val data: TimeData,
) {
    suspend fun CoroutineScope.run() {
        while (isActive) {
            // The pattern's only space sits before HH, so split index 0 is the date with weekday
            // and index 1 is the time.
            val dateFormat = SimpleDateFormat("yyyy年MM月dd日EEEE HH:mm:ss", Locale.CHINESE)
            dateFormat.timeZone = TimeZone.getTimeZone(data.gmtZoneFormat)
            val dateStrings = dateFormat.format(Date()).split(" ")
            binding.tvDate.text = dateStrings[0]
            binding.tvTime.text = dateStrings[1]
            // Cancelling the scope ends the loop here.
            delay(1000)
        }
    }
}
