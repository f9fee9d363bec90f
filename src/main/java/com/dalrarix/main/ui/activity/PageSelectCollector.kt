/*
 * For each selected page, moves both the activity's indicator and the displayed page to that
 * page's index.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector

internal class PageSelectCollector(val activity: SearchPptActivity) : FlowCollector<PptPage> {
    override suspend fun emit(value: PptPage) {
        activity.updateIndicator(
            currIndex = value.index
        )
        activity.sendGotoPage(value.index)
    }
}
