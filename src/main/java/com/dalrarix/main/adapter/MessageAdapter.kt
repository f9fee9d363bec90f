/*
 * Shows message entities in a RecyclerView through ListAdapter. MessageDiffCallback compares each
 * newly submitted list with the old one, so only rows that changed are rebound. Each holder sets
 * its click listener once, when it is created. At click time the listener looks up the current
 * item by adapter position, so a recycled holder reports the entity it shows now. bind fills in
 * the title, content, time, cover image and unread dot from one MessageEntity.
 */
package com.dalrarix.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ColorIds
import com.dalrarix.main.databinding.ItemMessageBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.model.MessageEntity
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import transform.RoundedBorderTransformation
import res.IconRes

class MessageAdapter(
    private val onItemClick: (MessageEntity) -> Unit
) : ListAdapter<MessageEntity, MessageAdapter.MessageViewHolder>(MessageDiffCallback()) {

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding =
            ItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    inner class MessageViewHolder(private val binding: ItemMessageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is attached once per holder, not on every bind, so it cannot capture a
         * stale item.
         */
        init {
            binding.root.setSafeClickListener {
                val position = bindingAdapterPosition
                // NO_POSITION means the holder is no longer bound to an adapter row, for example
                // while a removal is animating; the click is then ignored.
                if (position != RecyclerView.NO_POSITION) {
                    val item = getItem(position)
                    onItemClick(item)
                }
            }
        }

        fun bind(item: MessageEntity) {
            binding.apply {
                // The title is wrapped in brackets; a null title shows as "[]".
                tvTitle.text = "[${item.title ?: ""}]"


                tvContent.text = item.content ?: ""
                tvTime.text = TimeUtils.formatTime(item.createTime ?: "")

                val glideUrl = if (item.coverUrl?.startsWith("http") == true) {
                    item.coverUrl?.buildGlideUrl()
                } else {
                    "https://service.example${item.coverUrl}".buildGlideUrl()
                }

                // The placeholder shows while loading and again on failure. CenterCrop runs before
                // the border transform, so the 6dp corners and 1dp border follow the cropped
                // image.
                Glide.with(ivCover).load(glideUrl)
                    .placeholder(IconRes.placeholder)
                    .transform(
                        CenterCrop(),
                        RoundedBorderTransformation(
                            6.dp,
                            1.dp,
                            ResourceUtils2.getColor(ColorIds.coverBorder)
                        )
                    )
                    .error(IconRes.placeholder).into(ivCover)

                // 控制小红点显示
                vMessageRedDot.visibility = if (item.read) View.GONE else View.VISIBLE
            }
        }
    }

    class MessageDiffCallback : DiffUtil.ItemCallback<MessageEntity>() {
        /**
         * Rows with the same id count as the same row, so DiffUtil can move or update them instead
         * of removing and re-adding them.
         */
        override fun areItemsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * This relies on MessageEntity's equals; any difference it detects, such as the read flag,
         * rebinds the row.
         */
        override fun areContentsTheSame(oldItem: MessageEntity, newItem: MessageEntity): Boolean {
            return oldItem == newItem
        }
    }
}
