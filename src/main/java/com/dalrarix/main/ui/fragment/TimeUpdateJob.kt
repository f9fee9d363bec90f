/*
 * Loops once a second while the passed scope is active. Each pass formats the current instant in
 * the time zone from timeData and writes the time and date into the time layout. When timeInfo
 * says no search is needed, it also fills a summary from the location format and the date, then
 * stores that text in the view model.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.resFormat
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.databinding.LayoutTimeBinding
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.TimeData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * 更新实时时间
 * 功能：显示当前时间和日期
 * 更新频率：每秒更新一次
 * 显示内容：
 * 1. 当前时间（HH:mm:ss 格式）
 * 2. 日期（yyyy年MM月dd日EEEE 格式）
 * 3. 时间摘要（不需要搜索时）
 */
internal suspend fun SearchInfoFragment.updateTime(
    scope: CoroutineScope,
    timeLayoutBinding: LayoutTimeBinding,
    timeInfo: CommonDataBean<TimeData>,
    timeData: TimeData,
) {
    while (scope.isActive) {
        // Date and time are formatted together and split on the single space; with Chinese weekday
        // names the date part has no spaces, so index 0 is the date and index 1 the time.
        val timeFormat = SimpleDateFormat("yyyy年MM月dd日EEEE HH:mm:ss", Locale.CHINESE)
        // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
        timeFormat.timeZone = TimeZone.getTimeZone(timeData.gmtZoneFormat)
        val currentDate = timeFormat.format(Date()).split(" ")

        // 显示时间和日期
        timeLayoutBinding.tvTime.text = currentDate[1]
        timeLayoutBinding.tvDate.text = currentDate[0]

        // 不需要搜索时，显示时间摘要并保存到 ViewModel
        if (!timeInfo.needSearch) {
            timeLayoutBinding.tvSummary.text = ResourceIdsLate.timeSummaryFormat.resFormat(
                timeData.locFormat,
                currentDate[0],
            )
            // The stored summary is read back from the TextView, so the view model holds exactly
            // the text shown, refreshed on each tick.
            searchViewModel.updateTimeSummary(timeLayoutBinding.tvSummary.text.toString())
        }

        // The loop ends at the next isActive check after the scope is cancelled.
        delay(1000)
    }
}
