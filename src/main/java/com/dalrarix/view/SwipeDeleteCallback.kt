/*
 * Swipe-to-dismiss for RecyclerView rows, used through an ItemTouchHelper. Either horizontal
 * direction may be swiped and dragging is off. A swipe completes past 40% of the row width or on a
 * fling faster than the raised velocity limits, and then the adapter position goes to
 * onSwipeDelete. While a row bound to ItemSummaryCardBinding is being swiped, it shows a delete
 * mask and fades in a background in step with the offset.
 */
package com.dalrarix.view

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemSummaryCardBinding
import kotlin.math.abs

/**
 * 自定义滑动删除回调类。
 *
 * 功能描述：
 * - 实现水平方向的左右滑动删除功能。
 * - 滑动手势会根据拖动距离动态调整滑动偏移和透明度。
 * - 调整滑动速度与滑动阈值。
 *
 * 核心逻辑：
 * 1. 构造参数：定义允许的滑动方向，这里设置为仅允许向左或向右滑动。
 * 2. `getSwipeThreshold`：设置滑动触发阈值。滑动超过 40% 后触发删除操作。
 * 3. `getSwipeEscapeVelocity` 和 `getSwipeVelocityThreshold`：修改速度阈值。
 * 4. `onSwiped`：滑动完成后执行删除逻辑。
 * 5. `onMove`：不处理拖动逻辑，固定返回 false。
 * 6. `onChildDraw`：根据滑动距离动态调整滑动视图的位移，并更新删除遮罩的显示状态。
 *
 * @param onSwipeDelete 滑动完成后执行的删除操作，入参为被删除的位置。
 */
class SwipeDeleteCallback(
    private val onSwipeDelete: (Int) -> Unit // 滑动删除后的回调函数，传递删除位置
) : ItemTouchHelper.SimpleCallback(
    0, // 不支持上下拖动
    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT // 允许向左或向右滑动
) {

    /**
     * 定义触发滑动删除的阈值。
     * 返回 0.4 表示滑动距离超过项视图宽度的 40% 时触发删除。
     */
    override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
        return 0.4f
    }

    /**
     * 修改滑动逃逸的速度阈值。
     * 返回原方法值的 10 倍。
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // With this raised, a fling must be much faster before it dismisses a row that has not
        // reached 40%.
        return defaultValue * 10
    }

    /**
     * 修改滑动速度阈值。
     * 返回原方法值的 5 倍。
     */
    override fun getSwipeVelocityThreshold(defaultValue: Float): Float {
        return defaultValue * 5
    }

    /**
     * 不支持上下拖动，固定返回 false。
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    /**
     * 滑动删除完成后的回调，触发删除操作。
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // adapterPosition is NO_POSITION when the holder no longer maps to an adapter item, for
        // example while a data change is pending; no delete fires then.
        if (pos != RecyclerView.NO_POSITION) {
            onSwipeDelete(pos) // 调用回调函数执行删除逻辑
        }
    }

    /**
     * 滑动过程中动态绘制滑动效果。
     * - 限制滑动偏移，防止滑动过度。
     * - 动态调整删除遮罩的可见性与背景透明度。
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            val itemWidth = viewHolder.itemView.width.toFloat()
            // 限制滑动偏移范围，不超过项视图宽度
            val clampedX = dX.coerceIn(-itemWidth, itemWidth)

            val binding = (viewHolder as? BindingViewHolder<*>)?.binding
            // 显示或隐藏删除相关视图，根据滑动偏移决定
            if (binding is ItemSummaryCardBinding) {
                // The mask shows once the row has moved more than 50 either way; the 50 is
                // compared in raw pixels, not dp.
                binding.flDeleteMask.setVisibleOrGone(abs(clampedX) > 50)
                // 根据偏移量调整背景透明度
                binding.vDeleteBg.alpha = (abs(clampedX) / itemWidth).coerceIn(0f, 1f)
            }
            super.onChildDraw(c, recyclerView, viewHolder, clampedX, dY, actionState, isCurrentlyActive)
        } else {
            // Other states, such as drag or idle, keep the default drawing with the unclamped
            // offsets.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        }
    }
}
