/*
 * Lets DiffUtil work out updates between two TopicMessage lists. Both the identity check and the
 * content check are delegated to TopicMessageMergeHelper, so those helpers decide which rows are
 * kept, moved or rebound.
 */
package com.dalrarix.main.adapter

import androidx.recyclerview.widget.DiffUtil
import com.dalrarix.network.bean.TopicMessage
import com.dalrarix.network.bean.TopicMessageMergeHelper

/**
 * Diff 回调，按 TopicMessageMergeHelper 比较新旧消息列表。
 */
class TopicMessageDiffCallback(
    private val oldList: List<TopicMessage>,
    private val newList: List<TopicMessage>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size
    override fun getNewListSize(): Int = newList.size
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        TopicMessageMergeHelper.isSameMessage(oldList[oldItemPosition], newList[newItemPosition])
    /**
     * DiffUtil calls this only for pairs that areItemsTheSame already matched; returning false
     * makes that row rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        TopicMessageMergeHelper.areContentsSame(oldList[oldItemPosition], newList[newItemPosition])
}
