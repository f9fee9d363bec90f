/*
 * Sets the fragment's isRefreshing flag from the emitted boolean, but only when the emitted page
 * equals the current page or is 0.
 */
package com.dalrarix.main.ui.fragment

import kotlinx.coroutines.flow.FlowCollector

class ExplainVisibilityCollector(private val fragment: SearchInfoFragment) :
    FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(explainItem: Pair<Int, Boolean>) {
        if (fragment.getCurrentPage() == explainItem.first || explainItem.first == 0) {
            fragment.isRefreshing = explainItem.second
        }
    }
}
