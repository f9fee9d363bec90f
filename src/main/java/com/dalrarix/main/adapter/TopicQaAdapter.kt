/*
 * Binds topic chat posts into rows. Each row shows either a standalone post or a reply that quotes
 * its source question. The owning screen registers callbacks for reply, more, delete and detail
 * through the setters. Row widgets or the popup menu invoke these callbacks with the row's item.
 * The public bindItem resets both expandable text views and wires the more button on every bind.
 * It fills in the remaining fields only when showQuote is true. Tapping a reply's text highlights
 * it and opens a copy/delete popup. Each path that closes the popup clears that highlight.
 */
package com.dalrarix.main.adapter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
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
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.AppContextHolder
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.ItemTopicChatQaBinding
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.view.ExpandableTextView
import toast.ToastUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import res.ColorRes

/**
 * 话题聊天适配器
 */
class TopicQaAdapter(
    private val showQuote: Boolean
) : HeaderFooterAdapter<TopicMomentContentItem, ItemTopicChatQaBinding>() {

    /**
     * Each of the four callbacks may be null; a tap whose callback is unset is ignored.
     */
    private var onReplyClick: ((TopicMomentContentItem) -> Unit)? = null
    fun setReplyClickListener(listener: ((TopicMomentContentItem) -> Unit)?) {
        this.onReplyClick = listener
    }

    private var onMoreClick: ((TopicMomentContentItem) -> Unit)? = null
    fun setMoreClickListener(listener: ((TopicMomentContentItem) -> Unit)?) {
        this.onMoreClick = listener
    }

    private var onDeleteClick: ((TopicMomentContentItem) -> Unit)? = null
    fun setDeleteClickListener(listener: ((TopicMomentContentItem) -> Unit)?) {
        this.onDeleteClick = listener
    }

    private var onDetailClick: ((TopicMomentContentItem) -> Unit)? = null
    fun setDetailClickListener(listener: ((TopicMomentContentItem) -> Unit)?) {
        this.onDetailClick = listener
    }

    /** Replaces the rows with [list] (every row starts collapsed, as a fresh bind does). */
    fun setDataWithDefaults(list: List<TopicMomentContentItem>) = setData(list)

    /**
     * These return whichever callbacks are registered at the moment, possibly null.
     */
    fun getReplyClickListener() = onReplyClick

    fun getMoreClickListener() = onMoreClick

    fun getDetailClickListener() = onDetailClick

    override fun createBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ) = ItemTopicChatQaBinding.inflate(layoutInflater, parent, false)

    override fun bindItem(
        holder: BindingViewHolder<ItemTopicChatQaBinding>,
        item: TopicMomentContentItem?,
        position: Int
    ) {
        // A null item returns before reset, so the recycled row keeps its previous content.
        item ?: return
        with(holder.binding) {
            // Reset is called on every non-null bind, including when showQuote is false and no
            // other field is filled.
            tvContent.reset()
            tvReplyContent.reset()

            // The listener is replaced on each bind so that it captures this row's item.
            ivMore.setSafeClickListener {
                onMoreClick?.invoke(item)
            }

            // With showQuote false, only the reset and the more button apply to the row.
            if (showQuote) {
                bindItem(this, item)
            }
        }
    }

    private fun bindItem(
        binding: ItemTopicChatQaBinding,
        item: TopicMomentContentItem
    ) {
        // A row is a quote when it is a reply that carries its source question.
        val isQuote = item.sourceQuestion != null

        binding.ivMore.show()

        // 优先取原问题发布者的信息，逐项回退到当前发布者
        val userName = item.sourceQuestion?.publishUser?.name ?: item.publishUser.name ?: ""
        // Each field falls back on its own. If the source user has a name but no role, the row
        // mixes the source user's name with the current publisher's role; if both values are null,
        // the field is "".
        val userRole = item.sourceQuestion?.publishUser?.role ?: item.publishUser.role ?: ""
        val userAvatar = item.sourceQuestion?.publishUser?.avatar ?: item.publishUser.avatar ?: ""

        bindUserInfo(binding, userName, userRole, userAvatar)

        // A null createTime is passed to the formatter as "".
        binding.tvTimestamp.text = TimeUtils.formatTimestamp(item.createTime ?: "")

        // Only standalone posts offer a reply button; quotes hide it.
        binding.tvReply.setVisibleOrGone(!isQuote)
        binding.tvReply.setSafeClickListener {
            onReplyClick?.invoke(item)
        }

        // tvContent holds the reply line and is shown only for quotes. tvReplyContent is filled in
        // both branches.
        binding.tvContent.setVisibleOrGone(item.sourceQuestion != null)

        // A standalone post's own text goes into tvReplyContent. When the post is pinned it gets
        // the "[置顶]" prefix, and pin=true colors that prefix.
        if (item.sourceQuestion == null) {
            val content = if (item.pin) {
                "[置顶]${item.content}"
            } else {
                item.content
            }
            binding.tvReplyContent.setExpandableText(content, item.pin)
        } else {
            // For a quote, the reply line is "name: content". A name of "ab" and content "ok" give
            // "ab: ok", with characters 0 to 2 highlighted.
            val name = item.publishUser.name
                ?: ""

            val content = "$name: ${item.content}"

            val str = content.highlightName(name)
            // No pin coloring here. Tapping the line opens the menu with item.content, without the
            // name prefix, as the text to copy.
            binding.tvContent.setExpandableText(str)
            binding.tvContent.setContentClickListener(item, item.content)

            // 原问题
            item.sourceQuestion?.let { question ->
                val content = if (item.pin) {
                    "[置顶]${question.content}"
                } else {
                    question.content
                }

                // A pinned reply puts the pin prefix and its color on the quoted question's text,
                // not on the reply line.
                binding.tvReplyContent.setExpandableText(content, item.pin)
            }
        }

        // 文档链接
        val hasDocument = !item.files.isNullOrEmpty()
        // The detail row shows only when files is non-empty; its listener is set either way.
        binding.llDetail.setVisibleOrGone(hasDocument)
        binding.llDetail.setSafeClickListener {
            onDetailClick?.invoke(item)
        }
    }

    /**
     * The text is rebuilt as an immutable SpannedString. With pin=true, the first 4 characters,
     * the length of "[置顶]", are colored; the callers pass pin=true only after adding that prefix.
     */
    private fun ExpandableTextView.setExpandableText(str: CharSequence, pin: Boolean = false) {
        val builder = SpannableStringBuilder()
        builder.append(str)

        if (pin) {
            val pinText = "[置顶]"
            val pinStart = 0
            val pinEnd = pinText.length
            builder.setSpan(
                ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.pin)),
                pinStart,
                pinEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        this.text = SpannedString(builder)
    }

    /**
     * A tap on the text, not a long press, opens the popup menu.
     */
    private fun ExpandableTextView.setContentClickListener(item: TopicMomentContentItem, str: String) {
        setSafeClickListener { view ->
            showReplyMenu(view, item, str)
        }
    }

    private fun bindUserInfo(
        binding: ItemTopicChatQaBinding,
        userName: String,
        userRole: String,
        userAvatar: String
    ) {
        binding.tvUsername.text = userName
        binding.tvUsername.requestLayout()

        // Avatar paths not starting with "http" get the service host prepended. CenterCrop runs
        // first, then a 180dp corner radius, which renders as a circle at typical avatar sizes.
        Glide.with(binding.ivUserAvatar)
            .load(if (!userAvatar.startsWith("http")) "https://service.example${userAvatar}".buildGlideUrl() else userAvatar)
            .transform(CenterCrop(), RoundedCorners(180.dp))
            .into(binding.ivUserAvatar)
    }

    private fun showReplyMenu(view: View, item: TopicMomentContentItem, str: String) {
        showPopupMenu(view, item, str)
    }

    private fun String.highlightName(name: String): SpannableString {
        val spannable = SpannableString(this)
        // The highlight covers the first name.length characters, and is skipped if the name is
        // longer than the text. An empty name gives a zero-length span.
        if (name.length <= this.length) {
            spannable.setSpan(
                ForegroundColorSpan(ResourceUtils2.getColor(ColorRes.highlight)),
                0,
                name.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * The anchor keeps a translucent highlight while the menu is open. The menu is 58dp tall,
     * focusable and dismissed by outside touches; it needs its transparent background drawable for
     * that. The report entry is hidden, leaving copy and delete.
     */
    private fun showPopupMenu(anchorView: View, item: TopicMomentContentItem, str: String) {
        // 设置背景
        anchorView.setBackgroundColor(Color.parseColor("#33D0D5DD"))
        val popupView = LayoutInflater.from(anchorView.context).inflate(ResourceIdsMain.popupwindowMenu, null)

        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils2.dp2px(58.0f), true).apply {
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        popupView.apply {
            findViewById<TextView>(ViewIds.tvReport)?.apply {
                gone()
            }
            findViewById<TextView>(ViewIds.tvCopy)?.apply {
                setOnClickListener {
                    copyReply(str, popupWindow, anchorView, it)
                }
            }
            findViewById<TextView>(ViewIds.tvDelete)?.apply {
                setOnClickListener {
                    onDeleteMenuClick(item, popupWindow, anchorView, it)
                }
            }
        }

        // This clears the highlight when the menu closes by an outside tap or the back key, paths
        // that skip the item handlers.
        popupWindow.setOnDismissListener {
            onDismissMenu(anchorView)
        }

        // The menu drops down 10dp below the anchor, aligned with its left edge.
        popupWindow.showAsDropDown(anchorView, 0.dp, 10.dp)
    }

    /**
     * dismiss also fires onDismissMenu, so the background is cleared twice; clearing it again has
     * no further effect.
     */
    private fun copyReply(str: String, popupWindow: PopupWindow, anchorView: View, it: View?) {
        ResourceUtils2.copyToClipboard(AppContextHolder.appContext, str)
        ToastUtils.showToast("复制成功")
        clearAnchorBackground(anchorView)
        popupWindow.dismiss()
    }

    private fun onDeleteMenuClick(
        item: TopicMomentContentItem,
        popupWindow: PopupWindow,
        anchorView: View,
        it: View?
    ) {
        // The adapter only forwards the item; removing the row is left to the listener.
        onDeleteClick?.invoke(item)
        clearAnchorBackground(anchorView)
        popupWindow.dismiss() // 关闭菜单
    }

    private fun onDismissMenu(anchorView: View) {
        clearAnchorBackground(anchorView)
    }

    private fun clearAnchorBackground(anchorView: View) {
        // The anchor is set to transparent rather than restored to any earlier background.
        anchorView.setBackgroundColor(Color.TRANSPARENT)
    }
}
