/*
 * Forwards every titleState value to the given collector; chatId is not read here.
 */
package com.dalrarix.main.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun TopicViewModel.flatMapLatestTransform(collector: FlowCollector<String>, chatId: String) {
    collector.emitAll(titleState)
}
