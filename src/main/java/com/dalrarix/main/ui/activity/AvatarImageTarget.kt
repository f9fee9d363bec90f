/*
 * Glide target that puts the loaded drawable into the island avatar image view of the captured
 * chat-info binding.
 */
package com.dalrarix.main.ui.activity

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.main.databinding.ItemTopicChatInfoBinding

/**
 * 头像图片加载目标, 捕获 binding
 */
internal class AvatarImageTarget(
    private val binding: ItemTopicChatInfoBinding
) : CustomTarget<Drawable>() {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        binding.ivIslandAvatar.setImageDrawable(resource)
    }

    /**
     * The placeholder is ignored, so the view keeps its last drawable when the request is cleared.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // no-op
    }
}
