/*
 * Collects page emissions from a flow, recording each page's index as current and then scrolling
 * the activity to that same position.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.FlowCollector

internal class PptPageCollector(
    private val activity: MetaPptActivity,
) : FlowCollector<PptPage> {
    override suspend fun emit(value: PptPage) {
        activity.setCurrentPageIndex(value.index)
        activity.scrollToPage(
            position = value.index,
        )
    }
}
