/*
 * Binds comment rows of a topic: avatar, name, time, comment count, praise state, and content that
 * may carry a highlighted mention prefix. Tapping the content tints it and opens a popup below it
 * with copy and, for the comment's own author or in admin mode, reply. The copy, reply and dismiss
 * paths each clear the tint. Praise taps change the item in place and rebind through bindPraise
 * with animation. Comment, praise and reply actions go to the host through the nullable callbacks.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.toPx
import com.dalrarix.framework.utils.AnimationUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.databinding.ItemTopicCommentBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.view.ExpandableTextView
import session.RequestInfo
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import res.ColorRes
import toast.ToastUtils

class CommentAdapter : HeaderFooterAdapter<TopicMomentContentItem, ItemTopicCommentBinding>() {

    /**
     * Receives the bound position and the item, and runs before the item's favorite flag and count
     * are flipped locally.
     */
    var onPraiseClick: ((Int, TopicMomentContentItem) -> Unit)? = null
    var onCommentClick: ((TopicMomentContentItem) -> Unit)? = null
    var onReply: ((TopicMomentContentItem) -> Unit)? = null
    /**
     * Read each time a popup opens, so changing it affects the next popup without rebinding rows.
     */
    var adminMode: Boolean = false

    private fun setupCopyClick(view: ExpandableTextView, item: TopicMomentContentItem, content: String) {
        view.setOnThrottledClick {
            showPopupMenu(it, item, content)

        }
    }

    private fun showPopupMenu(anchorView: View, item: TopicMomentContentItem, content: String) {
        // The anchor keeps this tint until resetBackground runs from copy, reply or dismissal.
        anchorView.setBackgroundColor(Color.parseColor("#33D0D5DD"))
        val popupView = LayoutInflater.from(anchorView.context).inflate(R.layout.popup_copy_comment_topic, null)

        // Focusable with outside touch enabled, so a tap elsewhere dismisses it; height is 58dp
        // converted to pixels, and the transparent background lets the inflated layout supply its
        // own look.
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ResourceUtils2.dpToPx(58f),
            true
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // The report entry is hidden here, so only copy and reply are offered.
        popupView.findViewById<TextView>(R.id.tvReport)?.apply {
            gone()
        }

        popupView.findViewById<TextView>(R.id.tvCopy)?.apply {
            setOnClickListener {
                copyReplyContent(content, popupWindow, anchorView, it)
            }
        }

        // 回复按钮：仅本人或管理模式可见，并添加点击监听
        popupView.findViewById<View>(R.id.tvReply).setVisibleOrGone(
            item.publishUser.id == RequestInfo.getUserId() || adminMode
        )
        // The listener is attached even when the entry is gone; it simply cannot be tapped then.
        popupView.findViewById<TextView>(R.id.tvReply)?.apply {
            setOnClickListener {
                replyToItem(item, popupWindow, anchorView, it)
            }
        }

        // 弹窗消失时恢复背景
        popupWindow.setOnDismissListener { onPopupDismiss(anchorView) }

        // 在锚点下方显示弹窗
        popupWindow.showAsDropDown(anchorView, 0.toPx(), 10.toPx())
    }

    /**
     * Copies through the locator instance, confirms with a toast, then clears the tint and closes
     * the popup; dismissing also fires onPopupDismiss, which resets the same background a second
     * time.
     */
    private fun copyReplyContent(
        content: String,
        popupWindow: PopupWindow,
        anchorView: View,
        view: View
    ) {
        ResourceUtils2.copyToClipboard(ViewModelLocator.instance, content)
        ToastUtils.showToast("复制成功")
        resetBackground(anchorView)
        popupWindow.dismiss()
    }

    /**
     * Hands the item to onReply, which does nothing when unset, then clears the tint and closes
     * the popup.
     */
    private fun replyToItem(
        item: TopicMomentContentItem,
        popupWindow: PopupWindow,
        anchorView: View,
        it: View
    ) {
        onReply?.invoke(item)
        resetBackground(anchorView)
        popupWindow.dismiss()
    }

    private fun onPopupDismiss(anchorView: View) {
        resetBackground(anchorView)
    }

    private fun resetBackground(anchorView: View) {
        anchorView.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Colors the count text and icon from curUserFavorite and hides the count at zero, returning
     * the same binding. bindItem passes animate only from a praise tap, so ordinary binding never
     * animates.
     */
    fun bindPraise(
        binding: ItemTopicCommentBinding,
        item: TopicMomentContentItem,
        animate: Boolean = false
    ): ItemTopicCommentBinding {
        val color = if (item.curUserFavorite) {
            Color.parseColor("#F6183B")    // 已点赞颜色（红）
        } else {
            ResourceUtils2.getColor(ColorRes.iconDefault)    // 未点赞颜色
        }
        binding.tvPraise.apply {
            setVisibleOrGone(item.favoriteCount > 0)
            text = item.favoriteCount.toString()
            setTextColor(color)
        }
        binding.ivPraise.apply {
            setImageTint(color)
        }

        if (animate) {
            if (item.curUserFavorite) {
                // 点赞动画
                AnimationUtils.playTapAnimation(
                    binding.ivPraise,
                    binding.tvPraise,
                    true
                )
            } else {
                // 取消点赞时的反馈动画
                AnimationUtils.playPulseAnimation(binding.ivPraise)
            }
        }
        return binding
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemTopicCommentBinding {
        return ItemTopicCommentBinding.inflate(layoutInflater, parent, false).apply {
            tvContent.run {
                // Collapse threshold, labels and color are set once per inflated view here because
                // they do not depend on the item.
                setMaxLines(6)
                setExpandText("展开")
                setCollapseText("收起")
                setExpandCollapseColor(ResourceUtils2.getColor(R.color.expand_collapse))
            }
        }
    }

    override fun bindItem(holder: BindingViewHolder<ItemTopicCommentBinding>, item: TopicMomentContentItem?, position: Int) {
        // A null item returns before any view is touched.
        val item = item ?: return
        // 相对路径的头像补全为完整地址
        val avatarUrl = if (item.publishUser.avatar?.startsWith("http") == true)
            item.publishUser.avatar else "https://app.example${item.publishUser.avatar}"
        val binding = holder.binding
        Glide.with(binding.ivAvatar)
            .load(avatarUrl)
            .placeholder(R.drawable.default_avatar)
            .transform(CircleCrop())
            .into(binding.ivAvatar)
        binding.tvUsername.text = item.publishUser.name
        // A missing createTime is formatted as an empty string rather than skipped.
        binding.tvTime.text = TimeUtils.formatTime(item.createTime ?: "")
        // 评论
        binding.tvComment.apply {
            // The count is hidden at zero, but its text is still set either way.
            setVisibleOrGone(item.commentCount > 0)
            text = item.commentCount.toString()
        }
        // 点赞
        bindPraise(binding, item)
        // 评论内容
        val replay = item.mentionUser?.name
        // Only the mentioned name is colored: the prefix is two characters, so for the name "Ann"
        // the span covers indices 2 to 5 and leaves the prefix, colon and body plain.
        val commentText = if (!replay.isNullOrEmpty()) {
            val ssb = SpannableStringBuilder().apply {
                append("回复").append(replay).append("：").append(item.content)
                setSpan(ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.mentionHighlight)),
                    2, 2 + replay.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // Wrapped as an immutable SpannedString before it is assigned.
            SpannedString(ssb)
        } else {
            item.content
        }
        binding.tvContent.text = commentText
        // Passes item.content, so copying yields the body without the reply prefix.
        setupCopyClick(binding.tvContent, item, item.content)
        // 点击事件
        binding.llComment.setOnThrottledClick(block = {
            onCommentClick?.invoke(item)
        })
        // Toggles locally. For example, count 3 and not favorited becomes favorited with 4 and the
        // count shows; count 1 favorited becomes 0 and the count hides. Nothing here reverts the
        // change, whatever the callback does.
        binding.llPraise.setOnThrottledClick(1000, block = {
            onPraiseClick?.invoke(position, item)
            item.curUserFavorite = !item.curUserFavorite
            item.favoriteCount += if (item.curUserFavorite) 1 else -1
            bindPraise(binding, item, true)
        })
    }
}
