/*
 * Shows one podcast reference from search results. initView reads the serialized SearchSharedData
 * and SourceData from the arguments, logs a click event, and fills in the header, title, duration,
 * play count, manuscript entry, cover and a collapsible head area. The summaryTabs labels run
 * parallel to the TabLayout positions. Selecting a tab maps its position to a label, and
 * bindTabContent then switches between the plain TextView and the markdown view. referenceItem is
 * set only in initView, and every click handler reads it.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import br.ixdavio.markdownview.MarkdownRenderer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.glide.loadRoundedUrl
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.FragmentPodcastBinding
import com.dalrarix.main.ui.activity.ManuscriptActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import res.ColorRes
import res.StyleRes

/**
 * 搜索结果中播客引用的详情视图
 */
class PodcastReferenceFragment : BaseBindingFragment<FragmentPodcastBinding>() {

    /**
     * Stays null when the "data" argument is missing, and initView then returns before any view is
     * set up.
     */
    private var sourceData: SourceData? = null
    /**
     * lateinit, so reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var referenceItem: SearchParams.ReferenceItem
    /**
     * Flipped by ivExpand. Starts false, so the head area begins collapsed.
     */
    private var expanded = false

    /**
     * Kept as the default when the arguments carry no "search_data".
     */
    private var sharedData = SearchSharedData()
    /**
     * Built on first use, which is the first time the timeline tab is bound. It matches any two
     * digits, a colon and two digits anywhere in the text, e.g. "01:23".
     */
    private val timestampRegexLazy = lazy {
        Regex("\\d{2}:\\d{2}")
    }

    private val timestampRegex: Regex
        get() = timestampRegexLazy.value

    // 每行形如“时间戳 描述”，时间戳可点击跳转到节目对应位置
    private fun buildTimelineText(content: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // Each line is split at its first space: "12:30 Opening talk" gives timestamp "12:30" and
        // description "Opening talk". A line with no space is dropped.
        content.split("\n").forEachIndexed { index, item ->
            val parts = item.split(" ", limit = 2)
            if (parts.size == 2) {
                val timestamp = parts[0].trim()
                val description = parts[1].trim()
                // Rebuilt from the trimmed parts, so runs of spaces between them shrink to one.
                val span = SpannableString("$timestamp $description")

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // When the episode has no URL, tapping a timestamp does nothing.
                        val episodeUrl = referenceItem.episode_url ?: return
                        // The value that TimeUtils.parseTimestamp returns for the timestamp is
                        // appended as a "#ts=" fragment on the episode URL.
                        openWebView("${episodeUrl}#ts=${TimeUtils.parseTimestamp(timestamp)}")
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = true
                        ds.color = ResourceUtils2.getColor(ColorRes.c_info)
                    }
                }
                // Both spans end at timestamp.length, so only the timestamp is bold and clickable,
                // not the description.
                span.setSpan(StyleSpan(Typeface.BOLD), 0, timestamp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                span.setSpan(clickableSpan, 0, timestamp.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(span)
                // Compares against the count of all source lines, including dropped ones, to
                // decide whether a newline follows.
                if (index < content.split("\n").size - 1) {
                    builder.append("\n")
                }
            }
        }
        return builder
    }

    private fun openWebView(url: String) {
        val context = activity ?: return
        val targetUrl = if (url.startsWith("http")) {
            url
        } else {
            "https://$url"
        }
        WebViewActivity.start(
            context,
            targetUrl,
            sharedData.sessionId
        )
    }


    /**
     * Reveals ivIcon only once the cover drawable arrives. onLoadCleared does nothing, so the last
     * drawable stays shown.
     */
    private class PodcastCoverTarget(
        private val binding: FragmentPodcastBinding
    ) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            binding.ivIcon.show()
            binding.ivIcon.setImageDrawable(resource)
        }

        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    private fun styleTab(tab: TabLayout.Tab?, selected: Boolean) {
        // Tabs whose custom view is not a TextView are left unstyled.
        val textView = tab?.customView as? TextView ?: return
        textView.setTextAppearance(if (selected) StyleRes.TEXT_12_500 else StyleRes.TEXT_12_400)
        textView.setTextColor(ResourceUtils2.getColor(if (selected) ColorRes.c_info else ColorRes.c_x60))
    }

    /**
     * Returns null without changes when the binding is gone. The labels matched here must equal
     * those added in initView.
     */
    private fun bindTabContent(tab:String): FragmentPodcastBinding?{
        val bd = bindingOrNull()?: return null
        when(tab){
            "介绍" ->{
                bd.tvContent.show()
                bd.glvContent.gone()
                // A null or empty intro falls back to the placeholder text.
                bd.tvContent.text = referenceItem.episode_desc_summary_intro.takeIf { !it.isNullOrEmpty() }?:"暂无"
            }
            "嘉宾" ->{
                bd.tvContent.gone()
                bd.glvContent.show()
                // With no guest text, glvContent is shown but keeps whatever it rendered before.
                referenceItem.episode_desc_summary_guest?.let {
                    bd.glvContent.setHtml(MarkdownRenderer.parseMarkdownAndRender(it))
                }
            }
            "时间轴" ->{
                referenceItem.episode_desc_summary_timeline?.let {
                    // Timeline text that contains a timestamp gets clickable spans in tvContent.
                    // Otherwise it is rendered as markdown.
                    val hastime = timestampRegex.containsMatchIn(it)
                    bd.tvContent.setVisibleOrGone(hastime)
                    bd.glvContent.setVisibleOrGone(!hastime)
                    if (hastime) {
                        bd.tvContent.text = buildTimelineText(it)
                    } else {
                        bd.glvContent.setHtml(MarkdownRenderer.parseMarkdownAndRender(it))
                    }
                }
            }
            else ->{
                bd.tvContent.gone()
                bd.glvContent.gone()
            }
        }
        return bd
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        sharedData = (arguments?.getSerializable("search_data") as? SearchSharedData) ?: sharedData
        sourceData = arguments?.getSerializable("data") as? SourceData
        sourceData?:return
        referenceItem = sourceData!!.reference

        // Both tracking events get the same parameters: the session id and the reference's
        // referId.
        val params = hashMapOf("sessionId" to sharedData.sessionId, "index" to sourceData!!.referId)
        // clickFrom 0 logs the paragraph reference event. Any other value logs the table reference
        // event.
        if(sharedData.clickFrom == 0){
            trackEvent("SearchDetail-clickParagraphPodcastReference",params )
        } else {
            trackEvent("SearchDetail-clickTableReference",params )
        }

        val binding = bindingOrNull()?: return
        binding.clHeader.tvHeader.text = "相关播客"
        binding.clHeader.flAddTopic.gone()
        binding.clHeader.ivClose.setOnThrottledClick { (parentFragment as? SourceSlideDialog)?.dismiss() }
        binding.tvTitle.text = referenceItem.title
        binding.tvTitle.setOnThrottledClick { openWebView(referenceItem.episode_url ?: "") }

        // Each label is appended together with its tab, so summaryTabs[i] always names tab i. The
        // intro tab is always first.
        val summaryTabs = mutableListOf("介绍")
        binding.tlTab.addTab(binding.tlTab.newTab())
        if(referenceItem.episode_desc_summary_guest.isNullOrEmpty().not()){
            summaryTabs += "嘉宾"
            binding.tlTab.addTab(binding.tlTab.newTab())
        }
        if(referenceItem.episode_desc_summary_timeline.isNullOrEmpty().not()){
            summaryTabs += "时间轴"
            binding.tlTab.addTab(binding.tlTab.newTab())
        }
        for (index in summaryTabs.indices) {
            binding.tlTab.getTabAt(index)?.customView = TextView(binding.root.context).apply {
                text = summaryTabs[index]
            }
            // Only index 0 is styled as selected, to match TabLayout selecting the first added tab
            // by default.
            styleTab(binding.tlTab.getTabAt(index), index == 0)
        }

        binding.tlTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                styleTab(tab, true)
                // Looks up the label by the selected position, which relies on summaryTabs and the
                // tabs lining up.
                bindTabContent(summaryTabs[binding.tlTab.selectedTabPosition])
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleTab(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        // Integer division truncates: 3599 gives "59分钟".
        binding.tvDuration.text = "%d分钟".format(referenceItem.episode_duration/60)
        // Counts of 10000 or more are shown in units of ten thousand with one decimal, so 15678
        // shows as "1.6万". Smaller counts are shown raw, e.g. "9999".
        val playNumText = if (referenceItem.episode_audio_play>=10000){
            "%.1f万".format(referenceItem.episode_audio_play/10000f)
        }else referenceItem.episode_audio_play.toString()
        binding.tvPlayNum.text = playNumText
        // The play count row is hidden when the count is zero or less.
        binding.llPlayNum.setVisibleOrGone(referenceItem.episode_audio_play>0)
        binding.llPlayNum.setOnThrottledClick { openWebView(referenceItem.episode_url ?: "") }

        binding.llManuscript.setVisibleOrGone(referenceItem.has_script)
        binding.llManuscript.setOnThrottledClick {
            val context = activity ?: return@setOnThrottledClick
            ManuscriptActivity.start(
                context,
                referenceItem.title ?: "",
                referenceItem.eid ?: "",
                referenceItem.episode_url ?: "",
                sharedData.sessionId
            )
        }

        val imgUrl = when {
            // The episode image is preferred. The podcast image is used next, and an empty string
            // when neither exists.
            referenceItem.episode_img.isNullOrEmpty().not() -> referenceItem.episode_img
            referenceItem.podcast_img.isNotEmpty() -> referenceItem.podcast_img
            else -> ""
        }
        binding.ivHead.loadRoundedUrl(imgUrl)
        binding.ivExpand.setOnThrottledClick {
            expanded = !expanded
            binding.groupHead.setVisibleOrGone(expanded)
            // The small icon shows only while collapsed and only if a cover URL exists. Before the
            // first toggle it stays hidden until PodcastCoverTarget receives the image.
            binding.ivIcon.setVisibleOrGone(!imgUrl.isNullOrEmpty() && !expanded)
            binding.tvTopTag.setVisibleOrGone(expanded && referenceItem.top.isNullOrEmpty().not())
            binding.tvTitle.maxLines = if (expanded) 2 else 1
            binding.ivExpand.setImageResource(if (expanded) DrawableIds.icCollapse else DrawableIds.icExpand)
        }
        binding.tvTopTag.text = "Top %s".format(referenceItem.top)


        // Without LinkMovementMethod, the ClickableSpans from buildTimelineText would not react to
        // taps.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.glvContent.setTextSize(16f)

        // The listener fires only on later changes, so content for the first selected tab is bound
        // here directly.
        bindTabContent(summaryTabs[binding.tlTab.selectedTabPosition])

        if (!imgUrl.isNullOrEmpty()){
            // The request is tied to ivIcon, so Glide manages it with that view's lifecycle.
            Glide.with(binding.ivIcon).load(imgUrl)
                .into(PodcastCoverTarget(binding))
        }

        binding.tvSource.text = referenceItem.podcast_name
        binding.tvDate.text = referenceItem.episode_audio_publish_date
    }

}
