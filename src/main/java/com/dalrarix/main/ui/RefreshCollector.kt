/*
 * Forwards every Unit event from a flow to the activity's requireLoginForTips; the value itself is
 * ignored.
 */
package com.dalrarix.main.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * 收到事件时调用 [MainNewActivity.requireLoginForTips] 的收集器。
 */
class RefreshCollector(
    private val activity: MainNewActivity
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        onRefresh(value)
    }
    suspend fun onRefresh(unit: Unit) {
        activity.requireLoginForTips()
    }
}
