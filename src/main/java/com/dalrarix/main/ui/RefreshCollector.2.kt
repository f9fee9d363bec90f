/*
 * On every emitted value, true or false, refreshes the activity content and the app view model,
 * then re-queries search templates.
 */
package com.dalrarix.main.ui

import kotlinx.coroutines.flow.FlowCollector

class RefreshCollector(private val activity: MainNewActivity) : FlowCollector<Boolean> {
    
    override suspend fun emit(value: Boolean) {
        activity.refreshContent(true)
        activity.appViewModel.refresh()
        activity.appViewModel.querySearchTemplate()
    }
    
}
