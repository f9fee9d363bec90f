/*
 * Handles one real-time card from the search stream by parsing its JSON and emitting it on the
 * flow that matches the type of its data. The ReplayContext check runs first, so stale replays
 * change nothing. isExpanded is set before parsing, and later set to false for an unrecognised
 * data type or for any exception.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.CommonDataType
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.WeatherData
import com.google.gson.reflect.TypeToken
import logging.AppLogger

/** The shape a real-time card of the search stream is read as. */
class DealStreamRealTimeDataCallback : TypeToken<CommonDataBean<CommonData>>()

/**
 * 按数据类型分发到对应的 flow；未知类型或解析失败时关闭 useCachedTitle。
 */
internal suspend fun SearchViewModel.dealStreamRealTimeData(
    replayContext: SearchViewModel.ReplayContext?,
    infoType: String,
    jsonStr: String,
) {
    /**
     * A null replayContext always passes this check; a stale one returns before isExpanded is
     * touched.
     */
    if (replayContext != null && !this.isCurrent(replayContext)) return
    /**
     * For example, WeatherData with an empty historyAnswer gives true, while Dict gives false
     * either way.
     */
    this.isExpanded = infoType != CommonDataType.Dict.type && this.historyAnswer.isEmpty()
    runCatching {
        // If this yields null, no flow is emitted and isExpanded keeps the value set above;
        // exceptions from the emits are caught too.
        this.gson.fromJson(jsonStr, DealStreamRealTimeDataCallback())
            ?.also { model ->
                when (model.data) {
                    is IpData -> this.ipFlow.emit(model as CommonDataBean<IpData>)
                    is WeatherData -> this.weatherFlow.emit(model as CommonDataBean<WeatherData>)
                    is CalendarData -> this.calendarFlow.emit(model as CommonDataBean<CalendarData>)
                    is TimeData -> this.timeFlow.emit(model as CommonDataBean<TimeData>)
                    is DictData -> this.dictFlow.emit(model as CommonDataBean<DictData>)
                    else -> this.isExpanded = false
                }
            }
    }.onFailure { e ->
        AppLogger.error("dealStreamRealTimeData error", e)
        this.isExpanded = false
    }
}
