/*
 * Drops empty strings. Any other emitted text is explained through a SearchAction handed to
 * runAfterLogin.
 */
package com.dalrarix.main.ui.activity

import kotlinx.coroutines.flow.FlowCollector

class SearchTextCollector<T>(private val activity: MetaPdfActivity) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val text = value as String
        if (text.isEmpty()) return
        activity.runAfterLogin(SearchAction(activity, text))
    }
}
