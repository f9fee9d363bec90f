/*
 * Shows one cited source as a cover image, title, snippet, date and a Markdown abstract, taking
 * the source and search context from the fragment arguments. The cover starts with a link-or-PDF
 * click handler, and the title click forwards to the cover. A coroutine then looks up topic and
 * video info and may replace the cover handler with a toast-only handler or a video-player launch.
 * `item` and `searchData` are shared by the binding code, the click lambdas and the coroutine, so
 * `item` must be assigned before any of them run.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import transform.CenterCropTransform
import br.ixdavio.markdownview.MarkdownRenderer
import com.bumptech.glide.Glide
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.clickNoRepeat
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.orDefault
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.glide.buildGlideUrl
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.FragmentVideoSourceBinding
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.SearchParams.ReferenceItem
import androidx.lifecycle.lifecycleScope
import coroutine.launch
import kotlinx.coroutines.isActive
import transform.RoundedCornersTransform

class VideoSourceFragment : BaseMvvmFragment<FragmentVideoSourceBinding, ScholarViewModel>() {

    /**
     * Assigned only after a SourceData argument is found; the early return keeps every later read
     * behind that assignment.
     */
    private lateinit var item: ReferenceItem
    private var sourceData: SourceData? = null
    private var searchData = SearchSharedData()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        (arguments?.getSerializable("search_data") as? SearchSharedData)?.let { searchData = it }
        sourceData = arguments?.getSerializable("data") as? SourceData
        // Without a source nothing is bound and no lookup starts.
        val source = sourceData ?: return
        item = source.reference
        bindingOrNull()?.apply {
            tvTitle.text = item.title
            tvInfo.text = item.snippet
            val content = source.content
            // Matches an image link wrapped in a link, `[![](cover)](target)`, where group 1 is
            // the cover path and the target may be empty.
            val regex = Regex("\\[!\\[]\\(([^)]+)\\)]\\(([^)]+)?\\)")
            val matchResult = regex.find(content)
            // 提取封面图 URL
            val coverUrl = matchResult?.groups?.get(1)?.value.orDefault {
                "/api/file/${item.file_meta?._id}/video/cover"
            }
            // The path is appended to a fixed host, so an empty path skips loading.
            if (coverUrl.isNotEmpty()) {
                Glide.with(ivCover)
                    .load("https://files.example${coverUrl}".buildGlideUrl())
                    .transform(
                        CenterCropTransform(),
                        RoundedCornersTransform(10.dp, 10.dp)
                    )
                    .into(ivCover)
            }
            // 处理点击事件
            ivCover.clickNoRepeat {
                // In topic chat, a missing file permission blocks opening before the link check.
                if (searchData.isTopicChat && !searchData.hasFilePermission) {
                    showToast("岛主暂未开放查看文件")
                    return@clickNoRepeat
                }
                // Without a link only PDF references open; other linkless items ignore the tap.
                if (item.link.isNullOrEmpty()) {
                    if (item.isPdf) PdfOpener.openReference(it.context, "", item)
                } else WebViewActivity.start(
                    it.context,
                    item.link.orEmpty(),
                    ""
                ) // 使用链接跳转
            }
            tvTitle.clickNoRepeat {
                // performClick fires whatever handler the cover holds when tapped, including one
                // installed later by the coroutine.
                ivCover.performClick()
            }
            // 删除 markdown 里的点击封面
            val mdContent = content.replace(Regex("\\[!\\[]\\([^)]+\\)]\\([^)]*\\)"), "")
                .replace(Regex("(?<!\\n)\\n(?!\\n)"), "\n\n")
                .trim()
            lmvAbstract.addStyleSheet(MarkdownStyleSheet(14))
            // mdContent drops the cover link and doubles each lone newline so each line renders as
            // its own paragraph, e.g. "a\nb" becomes "a\n\nb" while "a\n\nb" is unchanged.
            lmvAbstract.loadMarkDown(MarkdownRenderer.toHtml(mdContent))
            lmvAbstract.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // Returning true cancels every navigation, so links in the abstract stay
                    // inert.
                    return true
                }
            }
            val refDate = item.formatReferenceDate()
            // An empty formatted date hides the view instead of leaving a blank gap.
            tvDate.setVisibleOrGone(refDate.isNotEmpty())
            tvDate.text = refDate
        }
        val rootId = item.root_id
        val fileId = item.file_meta?._id
        // Both ids are needed, one for the topic lookup and one for the video lookup.
        if (!rootId.isNullOrEmpty() && !fileId.isNullOrEmpty()) {
            lifecycleScope.launch {
                val topicData = TopicHelper.getKnowledgeById(rootId)
                // Checked after each suspending lookup so a cancelled scope stops before touching
                // the view.
                if (!isActive || topicData == null) return@launch
                // Outside topic chat, the topic's own permission decides; when denied, the cover
                // only shows a toast.
                if (!searchData.isTopicChat && !topicData.checkFilePermission { it.canViewFile }) {
                    // 岛主未开放查看文件时，点击封面只提示
                    bindingOrNull()?.ivCover?.clickNoRepeat {
                        showToast("岛主暂未开放查看文件")
                    }
                    return@launch
                }
                // 岛主已开放 再往下判断是否是视频，因为根据 isVideo 切换封面点击事件
                val videoInfo = TopicHelper.getVideoInfoById(fileId)
                // Non-video files keep the initial link/PDF handler.
                if (!isActive || videoInfo == null || !videoInfo.isVideo) return@launch
                // 是视频时点击封面直接进入视频页
                bindingOrNull()?.apply {
                    ivCover.clickNoRepeat {
                        if (searchData.isTopicChat && !searchData.hasFilePermission) {
                            showToast("岛主暂未开放查看文件")
                            return@clickNoRepeat
                        }
                        // The start time is read from the first space-separated token of the
                        // snippet, e.g. "01:30 intro" gives "01:30", then converted by
                        // TimeUtils.toSeconds.
                        val snippet = item.snippet?.split(" ")?.getOrNull(0).orEmpty()
                        val seconds = TimeUtils.toSeconds(snippet)
                        TopicVideoActivity.launch(
                            it.context,
                            topicData.id,
                            PdfProtocol.wrap(item),
                            seconds
                        )
                    }
                }
            }
        }
    }
}
