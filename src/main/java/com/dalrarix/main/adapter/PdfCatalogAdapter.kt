/*
 * Shows a PDF table of contents as a tree flattened into a list, where only expanded nodes
 * contribute their children and each node's depth is written into treeLevel to indent its arrow.
 * Expansion state lives on the TreeNodeData objects, so toggling an arrow rebuilds the visible
 * list from the current top-level nodes through rootNodes and replaceTree. selectedNode marks one
 * highlighted row, and selectPosition redraws the old and new rows.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.TreeNodeData
import com.dalrarix.main.databinding.ItemPdfCatalogBinding
import res.ColorRes

class PdfCatalogAdapter : HeaderFooterAdapter<TreeNodeData, ItemPdfCatalogBinding>() {
    var onNodeClick: ((TreeNodeData) -> Unit)? = null
    var selectedNode: TreeNodeData? = null

    //不同层级缩进宽度
    private val indentWidth = ResourceUtils2.dpToPx(14f)

    /**
     * Depth-first walk in which a parent is added before its expanded descendants. For an expanded
     * root A with children B and C, the result is A(0), B(1), C(1), then the next root.
     */
    private fun flattenTree(list: List<TreeNodeData>?, level: Int): List<TreeNodeData> {
        val result = mutableListOf<TreeNodeData>()
        list?.forEach { node ->
            node.treeLevel = level
            result.add(node)
            if (node.isExpanded && !node.subset.isNullOrEmpty()) {
                result.addAll(flattenTree(node.subset, level + 1))
            }
        }
        return result
    }

    fun rootNodes(): List<TreeNodeData> {
        // This works because flattenTree stamps level 0 on every top-level node. The roots still
        // carry their subsets, so collapsed branches are kept.
        return data.filter { it.treeLevel == 0 }
    }

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ) = ItemPdfCatalogBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemPdfCatalogBinding>,
        item: TreeNodeData?,
        position: Int,
    ) {
        item ?: return
        with(holder.binding) {
            val themeColor = ResourceUtils2.getColor(ColorRes.arrowTint)
            ivArrow.setColorFilter(themeColor)

            if (!item.subset.isNullOrEmpty()) {
                ivArrow.show()
                // Rows without children keep the arrow's space (invisible, not gone), so their
                // titles stay aligned with the others.
                ivArrow.setImageResource(if (item.isExpanded) DrawableIds.iconExpanded else DrawableIds.iconCollapsed)
            } else {
                ivArrow.invisible()
            }
            root.setBackgroundResource(if (selectedNode == item) ColorIds.selectedBackground else ColorRes.itemBackground)

            val layoutParams: RelativeLayout.LayoutParams =
                ivArrow.layoutParams as RelativeLayout.LayoutParams
            // Negative levels are clamped to 0. A level of 2 gives the arrow a left margin of
            // twice indentWidth, which is 28dp.
            var level = item.treeLevel
            if (level <= 0) {
                level = 0
            }
            layoutParams.setMargins(
                indentWidth * level,
                0,
                0,
                0
            ) // 调整图标的 leftMargin
            ivArrow.layoutParams = layoutParams

            tvTitle.text = item.name
            // pageNum is zero-based from the server, so a pageNum of 0 shows as page 1.
            tvPagenum.text = "${item.pageNum + 1}" //后端从0开始，页码从1开始
            // The number is meant to be hidden when it would display 0, which corresponds to a
            // pageNum of -1.
            if (tvPagenum.text == "0") {
                tvPagenum.gone()
            } else {
                tvPagenum.show()
            }
            ivArrow.setOnClickListener {
                // Flipping the flag and then rebuilding from the roots drops or restores this
                // node's descendants in the visible list.
                item.isExpanded = !item.isExpanded
                replaceTree(rootNodes()) // 重新刷新可见列表
            }
            holder.itemView.setOnClickListener {
                onNodeClick?.invoke(item)
                // Uses the position captured at bind time to look the node up in data.
                selectPosition(position = position)
            }
        }
    }

    fun selectPosition(position: Int) {
        // Tapping the node that is already selected does nothing. Otherwise the previously
        // selected row, if it is still in data, is redrawn without the highlight and the new row
        // is redrawn with it.
        if (selectedNode != null && selectedNode == data[position]) return
        val pos = selectedNode?.let {
            data.indexOf(it)
        } ?: -1
        selectedNode = data[position]
        if (pos != -1) {
            notifyItemChanged(pos)
        }
        notifyItemChanged(position)
    }

    fun replaceTree(newData: List<TreeNodeData>) {
        // Clears and refills the flat list, then redraws everything, since expanding or collapsing
        // can add or remove rows anywhere.
        data.clear()
        data.addAll(flattenTree(newData, 0))
        notifyDataSetChanged()
    }
}
