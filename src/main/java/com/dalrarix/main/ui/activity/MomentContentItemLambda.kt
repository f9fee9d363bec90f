/*
 * Adapts a callback taking a TopicMomentContentItem and an isBottom flag to onMomentItemChanged.
 */
package com.dalrarix.main.ui.activity

import com.dalrarix.network.params.TopicMomentContentItem

object MomentContentItemLambda : (TopicMomentContentItem, Boolean) -> Unit {
    fun onMomentItemChanged(item: TopicMomentContentItem, isBottom: Boolean) {
    }

    override fun invoke(item: TopicMomentContentItem, isBottom: Boolean) { onMomentItemChanged(item, isBottom) }
}
