/*
 * Renders a list of image groups, where each row shows a title, an optional horizontal strip of
 * recommended keywords and a staggered grid of images. Keyword taps go out through onKeywordClick,
 * which the nested recommend adapter receives when the row is inflated. Image taps are reported as
 * a pair: the row's bind position and the index of the image inside that row.
 */
package com.dalrarix.main.adapter

import android.content.res.Configuration
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemImageSearchBinding
import com.dalrarix.network.params.SearchParams

class ImageSearchAdapter : HeaderFooterAdapter<SearchParams.ImageGroup, ItemImageSearchBinding>() {

    /**
     * Handed to each row's ImageRecommendAdapter in createBinding, so it must be assigned before
     * rows are inflated. Later changes do not reach rows that already exist.
     */
    var onKeywordClick: ((String) -> Unit)? = null

    var onImageClick: ((groupIndex: Int, imageIndex: Int) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemImageSearchBinding.inflate(layoutInflater, parent, false).apply {
        // 初始化推荐图片列表
        rvRecommend.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Decorations are added here, once per inflated row, because adding them in bindItem
            // would stack another offset on every rebind.
            addItemDecoration(RecommendSpacing())
            adapter = ImageRecommendAdapter().apply {
                onItemClick = onKeywordClick
            }
        }
        rvImage.addItemDecoration(GridSpacing())
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemImageSearchBinding>,
        item: SearchParams.ImageGroup?,
        position: Int
    ) {
        item ?: return
        holder.binding.apply {
            tvTitle.text = item.title
            // 设置推荐图片列表
            (rvRecommend.adapter as? ImageRecommendAdapter)?.setData(item.recommendations)
            // Null and empty recommendation lists both hide the strip.
            rvRecommend.setVisibleOrGone(!item.recommendations.isNullOrEmpty())
            // 设置图片列表
            rvImage.apply {
                // Four columns in landscape and two in any other orientation. A new layout manager
                // and a new ImageListAdapter are set on each bind, so a recycled row picks up the
                // current orientation and group.
                val spanCount = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
                layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
                val adapter = ImageListAdapter(spanCount)
                adapter.onPositionClick = {
                    onImageClick?.invoke(position, it)
                }
                adapter.setData(item.images.orEmpty().map {
                    it
                })
                this.adapter = adapter
            }
        }
    }

    // 为推荐图片列表添加间距
    class RecommendSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // The first item (position 0) gets no offset, so the 10dp appears only in the gaps
            // between items.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = 10.dp // 每个item之间间隔10dp
            }
        }
    }

    // 为图片列表添加间距
    class GridSpacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // Each image gets 5dp on both sides, giving 10dp between neighbouring columns and 5dp
            // at the outer edges, plus 10dp above every item.
            outRect.top = 10.dp
            outRect.left = 5.dp
            outRect.right = 5.dp
        }
    }
}
