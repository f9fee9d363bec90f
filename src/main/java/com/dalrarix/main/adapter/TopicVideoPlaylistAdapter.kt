/*
 * Binds each playlist episode. The cover is loaded through Glide with a center crop and 6 dp
 * rounded corners; relative cover paths get a fixed host prefix, and an empty cover falls back to
 * a bundled default image. The duration is formatted by ExpiryChecker.DurationFormatter. The row
 * whose id equals selectedId is highlighted, but changing selectedId restyles rows only when they
 * are bound again; a throttled click reports the episode.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.databinding.ItemTopicVideoPlaylistBinding
import com.dalrarix.network.params.FileContent
import res.ColorRes
import res.IconRes
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
class TopicVideoPlaylistAdapter : HeaderFooterAdapter<FileContent, ItemTopicVideoPlaylistBinding>() {

    // 定义点击回调接口
    var onItemClickListener: ((FileContent) -> Unit)? = null

    //当前选中的选集ID
    var selectedId = ""

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): ItemTopicVideoPlaylistBinding = ItemTopicVideoPlaylistBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicVideoPlaylistBinding>,
        content: FileContent?,
        position: Int,
    ) {
        content ?: return
        holder.binding.apply {
            //加载图片
            val videoCoverUrl = content.videoCoverUrl
            // Any cover value that does not contain http anywhere is treated as a path and
            // prefixed with the app host, so a value beginning with a slash becomes a full https
            // address.
            if (!videoCoverUrl.isNullOrEmpty()) {
                Glide.with(ivCover)
                    .load((if (!videoCoverUrl.contains("http")) "https://app.example$videoCoverUrl" else videoCoverUrl).buildGlideUrl())
                    .apply(
                        RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(6.dp))
                    )
                    .into(ivCover)
            } else {
                // Both branches apply the same transform, so default and remote covers share the
                // same crop and corner radius.
                Glide.with(ivCover)
                    .load(IconRes.defaultCover)  // 加载 drawable 中的默认图片
                    .apply(
                        RequestOptions()
                            .transform(CenterCrop(), RoundedCorners(6.dp))
                    )
                    .into(ivCover)
            }
            //标题
            tvTitle.text = content.nameWrapper
            //时间
            tvDuration.text = ExpiryChecker.DurationFormatter.format(content.duration)
            //是否选中背景
            if (content.id == selectedId) {
                tvTitle.setTextColor(ResourceUtils2.getColor(ColorRes.highlightText))
                tvDuration.setTextColor(ResourceUtils2.getColor(ColorRes.highlightText))
                root.setBackgroundColor(ResourceUtils2.getColor(ColorRes.highlightBackground))
            } else {
                // The else branch resets the same three properties, so a recycled row does not
                // keep a previous highlight.
                tvTitle.setTextColor(ResourceUtils2.getColor(ColorRes.primaryText))
                tvDuration.setTextColor(ResourceUtils2.getColor(ColorRes.tertiaryText))
                root.setBackgroundColor(Color.TRANSPARENT)
            }
            //点击事件
            root.setOnThrottledClick {
                // The listener is read at click time, so a listener set after binding still takes
                // effect.
                onItemClickListener?.invoke(content)
            }
        }
    }
}
