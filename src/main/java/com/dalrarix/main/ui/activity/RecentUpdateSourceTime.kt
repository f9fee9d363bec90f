/*
 * Supplies the sourceTime of the first recent update, or "" when there is none.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.TopicRecentUpdate

class RecentUpdateSourceTime(private val items: List<TopicRecentUpdate>) : () -> String {
    override fun invoke(): String = items.firstOrNull()?.sourceTime ?: ""
}
