/*
 * Sets item offsets for a two-row grid that scrolls horizontally and fills each column top to
 * bottom. Items in neighbouring columns get 3dp on each facing side, so columns sit 6dp apart. The
 * top-row item gets 4dp at the bottom and the bottom-row item gets 4dp at the top, so rows sit 8dp
 * apart. The first and last columns get no outer side offset. With 5 items, lastColumnIndex is
 * (5-1)/2 = 2, so position 4 gets right = 0.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.ext.dp

/**
 * 用于 [横向滚动] 的 [两行] 网格布局的间距。
 * 排列顺序为 上到下，左到右
 */
class GridSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        // 如果找不到有效位置，则不处理
        if (position == RecyclerView.NO_POSITION) return

        val itemSpace = 4.dp // 间距配置
        val offset = 3.dp

        // 1. 获取 Span 信息
        val layoutManager = parent.layoutManager as GridLayoutManager

        val spanSizeLookup = layoutManager.spanSizeLookup
        // The span count is fixed at 2 here, not read from the layout manager, so column and row
        // maths assume exactly two rows.
        val spanCount = 2
        val spanIndex = spanSizeLookup.getSpanIndex(position, spanCount)
        val totalCount = state.itemCount

        // 2. 计算当前位于第几列（横向滚动列表的索引）
        val columnIndex = position / spanCount
        // 3. 最后一列的索引
        val lastColumnIndex = (totalCount - 1) / spanCount

        // 4. 设置四个方向的间距

        // 水平偏移
        outRect.left = if (columnIndex == 0) 0 else offset
        outRect.right = if (columnIndex == lastColumnIndex) 0 else offset

        // 垂直偏移
        outRect.top = if (spanIndex == 0) 0 else itemSpace
        outRect.bottom = if (spanIndex == 0) itemSpace else 0
    }
}
