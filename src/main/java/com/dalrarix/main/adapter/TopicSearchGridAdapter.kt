/*
 * Binds QuestionAnswer entries to grid cards with a title, description, update time and optional
 * cover, and forwards card taps and more-button taps through two callbacks. bindItem sets the
 * text, then asks TopicHelper.loadCover for the cover, passing a CoverBitmapCallback that holds
 * the card's binding. When a bitmap arrives, the callback draws it into the cover view through
 * Glide with a center crop and 8 dp rounded corners.
 */
package com.dalrarix.main.adapter

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setThrottledClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.main.databinding.ItemTopicSearchGridBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.params.QuestionAnswer
import transform.RoundedCornersTransform

/**
 * 网格布局条目适配器
 */
class TopicSearchGridAdapter : HeaderFooterAdapter<QuestionAnswer, ItemTopicSearchGridBinding>() {
    
    var onItemClick: ((QuestionAnswer) -> Unit)? = null
    /**
     * Also receives the view that was tapped.
     */
    var onMoreClick: ((QuestionAnswer, View) -> Unit)? = null
    
    override fun createBinding(
        layoutInflater: android.view.LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicSearchGridBinding {
        return ItemTopicSearchGridBinding.inflate(layoutInflater, parent, false)
    }
    
    override fun bindItem(
        holder: BindingViewHolder<ItemTopicSearchGridBinding>,
        item: QuestionAnswer?,
        position: Int
    ) {
        item?.let { data ->
            holder.binding.apply {
                // 绑定数据到 UI 组件

                tvTitle.text = if (data.question?.isEmpty() == true) {
                    "无标题"
                } else{
                    // Reached for null or non-empty questions: null gives null text, and a
                    // whitespace-only question trims to empty text instead of the placeholder.
                    data.question?.trim()
                }

                tvDescription.text = data.answer?.trim()
                // The cover view is shown only when coverUrl is non-empty, but loadCover below
                // runs in either case.
                ivCover.setVisibleOrGone(!data.coverUrl.isNullOrEmpty())

                // With no update time, the text is cleared.
                tvUpdateTime.text = data.updateTime?.let { updateTime ->
                    TimeUtils.formatUpdateTime(updateTime)
                }
                
                // 设置点击事件
                root.setThrottledClickListener {
                    onItemClick?.invoke(data)
                }
                
                ivMore.setThrottledClickListener {
                        // Here it is the clicked more view, passed on with the item.
                        onMoreClick?.invoke(data, it)
                    }

                // 封面加载：coverUrl 含 http 时直接作为地址，否则传空；
                // coverUrl 非空时另拼接站点域名
                TopicHelper.loadCover(
                    imageView = ivCover,
                    coverUrl = if (data.coverUrl?.contains("http") == true) data.coverUrl else "",
                    fileUrl = data.id,
                    customCoverUrl = if (data.coverUrl?.isNotEmpty() == true) "https://app.example" + data.coverUrl else "",
                    onSuc = CoverBitmapCallback(binding = this)
                )

            }
        }
    }
    
    /**
     * 封面位图加载回调类
     */
    private class CoverBitmapCallback(private val binding: ItemTopicSearchGridBinding) : (Bitmap?) -> Unit {
        /**
         * Glide.with(view) ties the request to the view's lifecycle, and into(ivCover) replaces
         * any earlier request on that view, so a recycled card shows only the latest cover.
         */
        override fun invoke(bitmap: Bitmap?) {
            Glide.with(binding.ivCover)
                .load(bitmap)
                .apply(
                    com.bumptech.glide.request.RequestOptions()
                        .transform(
                            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                            RoundedCornersTransform(8.dpToPx(), 8.dpToPx())
                        )
                )
                .into(binding.ivCover)
        }
    }
    

}
