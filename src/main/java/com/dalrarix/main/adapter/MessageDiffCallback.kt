/*
 * Tells DiffUtil how two chat list snapshots differ: rows are matched by message identity through
 * the merge helper, and a matched row counts as changed only when one of the compared fields
 * differs.
 */
package com.dalrarix.main.adapter

import androidx.recyclerview.widget.DiffUtil
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.SearchMessageMergeHelper

internal class MessageDiffCallback(
    val oldList: List<SearchMessage>,
    val newList: List<SearchMessage>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = SearchMessageMergeHelper.isSameMessage(oldList[oldItemPosition], newList[newItemPosition])

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        // Only these fields are compared, so a change to any other field, such as answer, does not
        // by itself mark the row as changed; a field the row starts to display must be added here.
        return old.renderAnswer == new.renderAnswer &&
                old.status == new.status &&
                old.isStepExpand == new.isStepExpand &&
                old.responseStep == new.responseStep &&
                old.totalCiteNum == new.totalCiteNum &&
                old.content?.extra == new.content?.extra &&
                old.outputTheme == new.outputTheme &&
                old.outputHtml == new.outputHtml &&
                old.userNavigationInfo == new.userNavigationInfo &&
                old.navigationInfo == new.navigationInfo
    }
}
