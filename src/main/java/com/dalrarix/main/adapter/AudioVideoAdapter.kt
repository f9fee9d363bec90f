/*
 * Binds audio and video file entries into list rows. createBinding inflates each row, and bindItem
 * fills in the title, a rounded centre-cropped cover, the duration text and a type icon, then sets
 * the row click. A click calls whatever onItemClick holds at tap time, so the host can assign it
 * at any point before the user taps.
 */
package com.dalrarix.main.adapter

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
import com.dalrarix.main.databinding.ItemTopicAudioVideoBinding
import com.dalrarix.network.params.FileContent
import transform.CenterCropTransform
import transform.RoundedCornersTransform as RoundedTransform
import com.bumptech.glide.request.RequestOptions
import res.IconRes

class AudioVideoAdapter : HeaderFooterAdapter<FileContent, ItemTopicAudioVideoBinding>() {
    // 定义点击事件监听器
    var onItemClick: ((FileContent) -> Unit)? = null

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemTopicAudioVideoBinding {
        return ItemTopicAudioVideoBinding.inflate(layoutInflater, parent, false)
    }

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicAudioVideoBinding>,
        content: FileContent?,
        position: Int
    ) {
        // A null entry returns early, so the recycled row keeps whatever it showed last.
        content ?: return

        holder.binding.apply {
            tvTitle.text = content.fileName
            val thumb = content.videoCoverUrl
            if (thumb.isNullOrEmpty()) {
                // With no cover URL, the video icon is shown with the same centre crop and 10dp
                // corners, so these rows look like rows that have a real cover.
                Glide.with(ivCover)
                    .load(IconRes.videoIcon)
                    .apply(RequestOptions().transform(CenterCropTransform(), RoundedTransform(dp(10), dp(10))))
                    .into(ivCover)
            } else {
                // 处理缩略图URL，确保完整路径
                val fullThumbUrl = if (!thumb.startsWith("http")) {
                    "https://site.example" + thumb
                } else {
                    // A path not starting with http gets the site host in front, and the result
                    // goes through buildGlideUrl before loading.
                    thumb
                }
                Glide.with(ivCover)
                    .load(fullThumbUrl.buildGlideUrl())
                    .apply(RequestOptions().transform(CenterCropTransform(), RoundedTransform(dp(10), dp(10))))
                    .into(ivCover)
            }
            tvDuration.text = ExpiryChecker.formatDuration(content.duration)
            // “音视频” 组件
            if (content.audio) {
                // 如果是音频，使用音频图标
                ivType.setImageDrawable(ResourceUtils2.getDrawable(IconRes.audioIcon))
            } else {
                ivType.setImageDrawable(ResourceUtils2.getDrawable(IconRes.videoIcon))
            }
            // The listener is replaced on every bind and captures this row's content, so a
            // recycled row never reports its previous item.
            root.setOnThrottledClick {
                onItemClick?.invoke(content)
            }
        }
    }
}
