/*
 * Binds a search result list with two row kinds: header rows for reference titles and podcast
 * episode cards. `getDefaultItemViewType` maps ids "title" and "subtitle" to type 1,
 * `createBinding` inflates a binding for that type, and `bindItem` dispatches on the binding
 * class. Each podcast card fills its fields and then builds a tab strip that switches between
 * intro, guest and timeline panes, each with its own expand toggle. The host sets `sessionId`,
 * `pageSource`, `listSize` and `onUrlClick` before binding, because podcast binding reads all
 * four.
 */
package com.dalrarix.main.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import br.ixdavio.markdownview.MarkdownRenderer
import com.google.android.material.tabs.TabLayout
import com.dalrarix.framework.adapter.BindingViewHolder
import com.dalrarix.framework.adapter.HeaderFooterAdapter
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.loadRoundedUrlWithError
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.databinding.ItemChatSourceTitleBinding
import com.dalrarix.main.databinding.ItemPodcastBinding
import com.dalrarix.main.ui.activity.ManuscriptActivity
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams.ReferenceItem
import res.StyleRes as TextStyles

class SearchReferenceAdapter : HeaderFooterAdapter<ReferenceItem, ViewBinding>() {
    /**
     * Matches two digits, a colon and two digits anywhere in the text, so "12:30" and "at 01:05 we
     * start" both match.
     */
    private val timeRegex = Regex("\\d{2}:\\d{2}")
    /**
     * Compared with the bound position to hide the divider on the last row; while it stays 0, no
     * position equals -1 and every row shows its divider.
     */
    var listSize = 0

    /**
     * Written into each podcast item as it is bound, then passed on when the manuscript screen
     * opens.
     */
    var sessionId: String = ""
    var pageSource: String = ""

    /**
     * Receives either a plain episode url or a url with a "#ts=" fragment from a timeline click;
     * the default does nothing.
     */
    var onUrlClick: (String) -> Unit = {}

    /**
     * Selects the timeline renderer: a match sends the text to `buildTimelineText`, otherwise it
     * is rendered as markdown.
     */
    fun containsTimestamp(text: String): Boolean {
        return timeRegex.containsMatchIn(text)
    }

    /**
     * Splits the text into lines and each line on single spaces, so the first token is the time
     * and the rest is rejoined as content. For example "01:20 Opening talk" gives time "01:20"
     * over characters 0 to 5, which become bold and clickable.
     */
    fun buildTimelineText(str: String, episodeUrl: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        val lines = str.split("\n")
        lines.forEachIndexed { index, rowContent ->
            val rowContentList = rowContent.split(" ")
            // Lines with fewer than two tokens, such as blank lines or a bare word, are dropped
            // from the output.
            if (rowContentList.size >= 2) {
                val time = rowContentList[0].trim()
                // Rejoining with single spaces restores the content exactly, because repeated
                // spaces produced empty tokens that come back as spaces.
                val content = rowContentList.subList(1, rowContentList.size).joinToString(" ")

                // Each span captures this line's own time and the episode url, so a click seeks to
                // that line's timestamp.
                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // 处理时间戳点击事件
                        onUrlClick("${episodeUrl}#ts=${TimeUtils.timestampToSeconds(time)}")
                    }

                    // Draws only the clickable time range with an underline and a fixed color,
                    // while the content text keeps the view's own style.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true  // 添加下划线
                        ds.color = ResourceUtils2.getColor(ColorIds.colorIdLoG) // 添加默认颜色
                    }
                }
                val boldSpan = StyleSpan(Typeface.BOLD)
                // The record is rebuilt as time, one space, then content, so the time always
                // occupies the range from 0 to `time.length` that both spans cover.
                val record = SpannableString("$time $content")
                // 设置时间部分为加粗
                record.setSpan(boldSpan, 0, time.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // 为时间部分设置点击
                record.setSpan(clickableSpan, 0, time.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(record)
                // The separator is keyed to the source line index, so a kept line followed only by
                // dropped lines still ends with a newline.
                if (index < lines.size - 1) {
                    spannableStringBuilder.append("\n")
                }
            }
        }
        return spannableStringBuilder
    }

    /**
     * Null items are skipped. The casts match the binding class that `createBinding` produced for
     * this row's view type.
     */
    override fun bindItem(holder: BindingViewHolder<ViewBinding>, item: ReferenceItem?, position: Int) {
        item ?: return
        when (holder.binding) {
            is ItemChatSourceTitleBinding -> bindTitleItem(
                holder as BindingViewHolder<ItemChatSourceTitleBinding>, item, position
            )

            is ItemPodcastBinding -> bindPodcastItem(
                holder as BindingViewHolder<ItemPodcastBinding>, item, position
            )
        }
    }

    /**
     * Id "title" gets the title style, its color and a visible count. Any other id, in practice
     * "subtitle", gets the subtitle style and the count is hidden. The count text is always set
     * from `item.index`, so index 7 reads "(7)".
     */
    private fun bindTitleItem(holder: BindingViewHolder<ItemChatSourceTitleBinding>, item: ReferenceItem, position: Int) = holder.binding.apply {
        val isLinkReference = item.id == "title"
        tvTitle.text = item.title
        tvTitle.setTextAppearance(if (isLinkReference) TextStyles.title else TextStyles.subtitle)
        tvTitle.setTextColor(ResourceUtils2.getColor(if (isLinkReference) ColorIds.colorIdLoZ else ColorIds.colorIdUpS))

        tvCount.setVisibleOrGone(isLinkReference)
        tvCount.text = "(%d)".format(item.index)
    }

    /**
     * Sets `item.sessionId` on the item itself. The expand flags are locals captured by the click
     * and tab listeners, so every bind starts with collapsed panes and a recycled holder does not
     * carry over the previous item's state.
     */
    fun bindPodcastItem(holder: BindingViewHolder<ItemPodcastBinding>, item: ReferenceItem, position: Int) = holder.binding.apply {
        item.sessionId = sessionId
        var introExpandState = false // intro 折叠状态
        var showIntroExpand = false
        var guestExpandState = false // guest 折叠状态
        var showGuestExpand = false
        var timeExpandState = false // 时间轴 折叠状态
        var showTimeExpand = false

        // 单集名称
        tvTitle.text = item.episode_name

        // 添加底部分割线
        if (position == listSize - 1) {
            viewLine.gone() // 隐藏最后一条分割线
        } else {
            viewLine.show() // 显示其他分割线
        }
        // Prefers the episode cover and falls back to the podcast cover. The same placeholder
        // drawable is passed for load errors, and 10 is passed as the rounding argument.
        if (!item.episode_img.isNullOrEmpty()) {
            ivHead.loadRoundedUrlWithError(item.episode_img, 10, ResourceUtils2.getDrawable(DrawableIds.drawableIdUpH3))
        } else {
            ivHead.loadRoundedUrlWithError(item.podcast_img, 10, ResourceUtils2.getDrawable(DrawableIds.drawableIdUpH3))
        }

        // top标签
        if (!item.top.isNullOrEmpty()) {
            tvTopTag.show()
            tvTopTag.text = "Top " + item.top
        } else {
            tvTopTag.gone()
        }

        // 时长 + 发布时间
        tvTime.text = "${item.episode_duration / 60}分钟" + "・" + TimeUtils.formatPublishDate(item.episode_audio_publish_date)

        // Counts of 10000 or more are shown in units of 万 with one decimal, so 123456 becomes
        // "12.3万"; smaller counts show as plain numbers.
        var playText = ""
        if (item.episode_audio_play >= 10000) {
            playText = String.format("%.1f", item.episode_audio_play / 10000.0) + "万"
        } else {
            playText = "${item.episode_audio_play}"
        }

        // A zero count hides the view even though its text is still set below.
        if (item.episode_audio_play == 0) {
            tvPlayNum.gone()
        } else {
            tvPlayNum.show()
        }

        tvPlayNum.text = playText

        // Both double-click handlers log the whole item and open the episode url, using an empty
        // string when the url is null.
        tvTitle.setOnDoubleClick {
            trackEvent("SearchDetail-clickPodcastName", mapOf("item" to item.toString()))
            onUrlClick(item.episode_url.orEmpty())
        }
        tvPlayNum.setOnDoubleClick {
            trackEvent("SearchDetail-clickPodcastHeadphones", mapOf("item" to item.toString()))
            onUrlClick(item.episode_url.orEmpty())
        }

        // 文稿 标签
        tvManuscript.setVisibleOrGone(item.has_script)
        // Null title, eid, url and session id are each passed to the manuscript screen as empty
        // strings.
        tvManuscript.setOnDoubleClick {
            trackEvent("SearchDetail-clickPodcastScript", mapOf("item" to item.toString()))
            ManuscriptActivity.start(
                it.context, item.title ?: "", item.eid.orEmpty(), item.episode_url.orEmpty(), item.sessionId
                    ?: "", pageSource
            )
        }

        // 大简介
        tvIntro.maxLines = Int.MAX_VALUE
        // The toggle label is reset on every bind, and just above it `maxLines` is lifted so the
        // post callback measures the full text.
        introViewExpand.text = "展开"
        if (!item.episode_desc_summary_intro.isNullOrEmpty()) {
            tvIntro.text = item.episode_desc_summary_intro
        } else {
            tvIntro.text = "暂无"
        }
        // 布局完成后判断简介是否需要折叠
        tvIntro.post {
            // The check runs after layout, because `lineCount` is only valid then. Text over five
            // lines is cut to five and shows the toggle, and `showIntroExpand` records this for
            // the intro tab handler.
            if (tvIntro.lineCount > 5) {
                showIntroExpand = true
                tvIntro.maxLines = 5
                introViewExpand.show()
            } else {
                introViewExpand.gone()
            }
        }

        introViewExpand.setOnDoubleClick {
            if (introExpandState) {
                tvIntro.maxLines = 5 // 设定折叠行数
                introViewExpand.text = "展开"
            } else {
                // Expanding sets a cap of 100 lines rather than removing the limit.
                tvIntro.maxLines = 100
                introViewExpand.text = "收起"
            }
            introExpandState = !introExpandState
        }

        // 嘉宾
        item.episode_desc_summary_guest?.let {
            // The guest summary is converted to HTML before rendering, and its line count is read
            // at once after `setMarkdown` to decide whether the guest pane offers a toggle.
            val descMarkdown = MarkdownRenderer.toHtml(it)
            // 设置 Markdown 内容
            markdownViewGuest.setMarkdown(descMarkdown, 3)

            if (markdownViewGuest.lineCount > 5) {
                showGuestExpand = true
            }
        }

        // 时间轴
        item.episode_desc_summary_timeline?.let {
            // A timestamped timeline goes to the plain text view with clickable times; any other
            // timeline goes to the markdown list view.
            if (containsTimestamp(it)) {
                val timeline = item.episode_desc_summary_timeline ?: ""
                tvMarkdownViewTime.text = buildTimelineText(timeline, item.episode_url.orEmpty())
                // Without this movement method, the `ClickableSpan` time ranges would not receive
                // taps.
                tvMarkdownViewTime.movementMethod = LinkMovementMethod.getInstance()
                // Counting newlines gives the line count minus one, so 5 newlines means 6 lines
                // and triggers collapsing to 5, while 4 newlines (5 lines) does not.
                val lineCount = timeline.count { c -> c == '\n' }
                if (lineCount > 4) {
                    showTimeExpand = true
                    tvMarkdownViewTime.maxLines = 5 // 设定折叠行数
                }
            } else {
                val descMarkdown = MarkdownRenderer.toHtml(it)
                // 设置 Markdown 内容
                listMarkdownViewTime.setMarkdown(descMarkdown, 3)
                // The markdown timeline uses a three-line threshold, unlike the four-newline
                // threshold of the plain text path.
                if (listMarkdownViewTime.lineCount > 3) {
                    showTimeExpand = true
                }
            }
        }

        // Tab titles are kept in this list in the same order as the tab indices. Old listeners and
        // tabs are removed because a recycled holder still carries the previous item's tab strip.
        val tabs = mutableListOf<String>()
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.removeAllTabs()
        // The first tab is selected again below with no listener attached, so its views are shown here.
        tvIntro.show()
        markdownViewGuest.gone()
        guestViewExpand.gone()
        tvMarkdownViewTime.gone()
        listMarkdownViewTime.gone()
        timeViewExpand.gone()
        // 添加分类
        var tab = tabLayout.newTab()
        // The intro tab is always first, while guest and timeline tabs are added only for
        // non-empty text. Index 1 can therefore be either tab, which is why selection is handled
        // by title text.
        tabs.add("介绍")
        tabLayout.addTab(tab)

        item.episode_desc_summary_guest?.let {
            if (it.isNotEmpty()) {
                tab = tabLayout.newTab()
                tabs.add("嘉宾")
                tabLayout.addTab(tab)
            }
        }

        item.episode_desc_summary_timeline?.let {
            if (it.isNotEmpty()) {
                tab = tabLayout.newTab()
                tabs.add("时间轴")
                tabLayout.addTab(tab)
            }
        }

        // 设置自定义的 Tab 视图
        for (i in 0..<tabs.size) {
            // Each tab's custom view is inflated from the application-level context in
            // `ViewModelLocator` with no parent. Only the first tab is styled as selected here.
            val customView = (ViewModelLocator.sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(ResourceIdsMain.resourceIdLowerB8, null)
            val tabTitle = customView.findViewById<AppCompatTextView>(ViewIds.tabTitle)!!
            tabTitle.text = tabs[i]
            if (i == 0) {
                tabTitle.setTextColor(ResourceUtils2.getColor(ColorIds.colorIdUpV))
                tabTitle.setTypeface(null, Typeface.BOLD)
            }
            tabLayout.getTabAt(i)?.customView = customView
        }

        // 手动触发第一个 Tab 的选中事件
        tabLayout.getTabAt(0)?.customView?.performClick()
        tabLayout.getTabAt(0)?.select()
        // 添加选中事件监听器
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Handles each tab by its title text, and the else branch covers the timeline tab. The
            // guest and timeline toggles only get click handlers once their tab has been selected.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // 获取自定义视图中的 TextView，并更新字体加粗和颜色
                val tabTitle = tab?.customView?.findViewById<AppCompatTextView>(ViewIds.tabTitle)
                when (tabTitle?.text) {
                    "介绍" -> {
                        if (showIntroExpand) {
                            introViewExpand.show()
                        } else {
                            introViewExpand.gone()
                        }
                        tvIntro.show()
                        timeViewExpand.gone()
                        guestViewExpand.gone()
                        markdownViewGuest.gone()
                        tvMarkdownViewTime.gone()
                        listMarkdownViewTime.gone()
                    }

                    "嘉宾" -> {
                        guestViewExpand.setOnDoubleClick {
                            if (guestExpandState) {
                                markdownViewGuest.setExpand(false)
                                guestViewExpand.text = "展开"
                            } else {
                                markdownViewGuest.setExpand(true)
                                guestViewExpand.text = "收起"
                            }
                            guestExpandState = !guestExpandState
                        }
                        tvIntro.gone()
                        markdownViewGuest.show()
                        introViewExpand.gone()
                        timeViewExpand.gone()
                        tvMarkdownViewTime.gone()
                        listMarkdownViewTime.gone()
                        if (showGuestExpand) {
                            guestViewExpand.show()
                        } else {
                            guestViewExpand.gone()
                        }
                    }

                    else -> {
                        // `containsTimestamp` is run again here, so the pane shown is the same one
                        // that was filled at bind time.
                        var itemString = item.episode_desc_summary_timeline ?: ""
                        item.episode_desc_summary_timeline?.let {
                            if (containsTimestamp(itemString)) {
                                tvMarkdownViewTime.show()
                                listMarkdownViewTime.gone()
                                // Plain text timelines collapse through `maxLines`, switching
                                // between 5 and 100.
                                timeViewExpand.setOnDoubleClick {
                                    if (timeExpandState) {
                                        tvMarkdownViewTime.maxLines = 5 // 设定折叠行数
                                        timeViewExpand.text = "展开"
                                    } else {
                                        tvMarkdownViewTime.maxLines = 100
                                        timeViewExpand.text = "收起"
                                    }
                                    timeExpandState = !timeExpandState
                                }
                            } else {
                                tvMarkdownViewTime.gone()
                                listMarkdownViewTime.show()
                                // Markdown timelines collapse through the view's own `setExpand`.
                                timeViewExpand.setOnDoubleClick {
                                    if (timeExpandState) {
                                        listMarkdownViewTime.setExpand(false)
                                        timeViewExpand.text = "展开"
                                    } else {
                                        listMarkdownViewTime.setExpand(true)
                                        timeViewExpand.text = "收起"
                                    }
                                    timeExpandState = !timeExpandState
                                }
                            }
                        }
                        guestViewExpand.gone()
                        introViewExpand.gone()
                        markdownViewGuest.gone()
                        tvIntro.gone()
                        if (showTimeExpand) {
                            timeViewExpand.show()
                        } else {
                            timeViewExpand.gone()
                        }
                    }
                }
                // The selected tab gets bold text in the highlight color, and `onTabUnselected`
                // sets it back to the normal weight and color.
                tabTitle?.setTextColor(ResourceUtils2.getColor(ColorIds.colorIdUpV))
                tabTitle?.setTypeface(null, Typeface.BOLD)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabTitle = tab?.customView?.findViewById<AppCompatTextView>(ViewIds.tabTitle)
                tabTitle?.setTextColor(ResourceUtils2.getColor(ColorIds.colorIdUpW))
                tabTitle?.setTypeface(null, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 这里可以不做任何处理
            }
        })
    }

    /**
     * Ids "title" and "subtitle" both map to the header type 1, and every other id becomes a
     * podcast card of type 0.
     */
    override fun getDefaultItemViewType(position: Int): Int {
        return when (data[position].id) {
            "title" -> 1
            "subtitle" -> 1
            else -> 0
        }
    }

    override fun createBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewBinding {
        return when (viewType) {
            // Header rows keep their inflated left and right margins, with the top margin set to
            // zero and the bottom margin set to 10dp.
            1 -> ItemChatSourceTitleBinding.inflate(layoutInflater, parent, false).apply {
                root.layoutParams = (root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, 0, rightMargin, dpToPx(10))
                }
            }

            else -> {
                ItemPodcastBinding.inflate(layoutInflater, parent, false)
            }
        }
    }
}
