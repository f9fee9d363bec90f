package com.dalrarix.main.viewmodel

import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataType
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.TimeData
import com.dalrarix.network.params.WeatherData
import logging.AppLogger as AppLogger2

/**
 * 按数据类型分发到对应的 flow；未知类型或解析失败时关闭 useCachedTitle。
 */
internal suspend fun SearchViewModel.dealStreamRealTimeData(
    replayContext: SearchViewModel.ReplayContext?,
    infoType: String,
    jsonStr: String,
) {
    if (replayContext != null && !this.isCurrent(replayContext)) return
    // Dict data or a non-empty cachedTitle turns the flag off; it is set before parsing.
    this.useCachedTitle = infoType != CommonDataType.Dict.type && this.cachedTitle.isEmpty()
    runCatching {
        // A null parse result emits nothing and keeps the flag as set above.
        this.gson.fromJson(jsonStr, DealStreamRealTimeDataCallback())
            ?.also { model ->
                when (model.data) {
                    is IpData -> this.ipFlow.emit(model)
                    is WeatherData -> this.weatherFlow.emit(model)
                    is CalendarData -> this.calendarFlow.emit(model)
                    is TimeData -> this.timeFlow.emit(model)
                    is DictData -> this.dictFlow.emit(model)
                    else -> this.useCachedTitle = false
                }
            }
    }.onFailure { e ->
        AppLogger2.error("dealStreamRealTimeData error", e)
        // Failures are logged, not rethrown, so the caller continues.
        this.useCachedTitle = false
    }
}
