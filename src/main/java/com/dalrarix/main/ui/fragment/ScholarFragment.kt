/*
 * Shows one reference card inside a SourceSlideDialog. initView reads the serialized
 * SearchSharedData and SourceData from the arguments, then fills in the header, the option bar,
 * the author and metadata lines and the bottom bar. It finishes by rendering the title and
 * abstract through showTranslatedTitle. When the source is English, the title starts with a
 * tappable translate icon; tapping it hides the text behind the slTitle and slAbstract views,
 * awaits searchViewModel.translateSync and renders again with the result. The collect option goes
 * through addToTopic, which needs a login, and then movePdfToTopic, while updatePlusIcon reads
 * TopicHelper.fileContentCache to show the collected state.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import br.ixdavio.markdownview.MarkdownRenderer
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.HashUtils
import com.dalrarix.common.view.CenteredImageSpan
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.openUrl
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.R
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.databinding.FragmentScholarBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.activity.ScholarDetailActivity
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.TopicSimpleResp
import kotlinx.coroutines.launch
import coroutine.safeLaunch
import drawable.DrawableBuilder
import config.AppUrls
import api.ApiClient

class ScholarFragment : BaseMvvmFragment<FragmentScholarBinding, ScholarViewModel>() {

    /**
     * Scoped to this fragment, unlike the activity-scoped SearchResultViewModel that uploadUrl
     * looks up.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }

    /**
     * Starts as an empty SearchSharedData and is replaced in initView only when the "search_data"
     * argument holds one.
     */
    private var searchData = SearchSharedData()
    private var sourceData: SourceData? = null
    /**
     * Assigned in initView from sourceData.reference; reading it before that throws
     * UninitializedPropertyAccessException, so every helper below depends on initView having run
     * past its null check.
     */
    private lateinit var item: SearchParams.ReferenceItem

    /**
     * normalIcon is used when the cached translation isEn, and activeIcon otherwise.
     */
    private val normalIcon by lazy { ResourceUtils2.getDrawable(R.drawable.ic_translate_en) }
    private val activeIcon by lazy { ResourceUtils2.getDrawable(R.drawable.ic_translate_zh) }

    /**
     * The tint is applied once, when the drawable is first requested, and the same tinted instance
     * is reused for every render.
     */
    private val tintedIcon by lazy {
        ResourceUtils2.getDrawable(R.drawable.ic_collect).apply {
            setTint(ResourceUtils2.getColor(R.color.collect_icon_tint))
        }
    }

    /**
     * A ReferenceItem built in initView whose abstract is this card's content rather than the
     * reference's own abstract; translation is requested and cached with it as the key.
     */
    private lateinit var customItem: SearchParams.ReferenceItem

    /**
     * Renders the title and abstract from a TranslateCache and calls itself again after each
     * translate tap, so the icon, title and abstract always come from the latest cache.
     */
    private fun showTranslatedTitle(customCache: TranslateCache) {
        binding?.let {
            val spb = SpannableStringBuilder()
            if (customCache.isSrcEn) {
                // The span covers only character 0, so the icon replaces the first space and the
                // second space stays as a gap before the title.
                spb.append("  ")
                val iconDrawable = if (customCache.isEn) normalIcon else activeIcon
                val lineSpan = CenteredImageSpan(iconDrawable!!)
                spb.setSpan(lineSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val clickSpan = object : ClickableSpan() {
                    override fun onClick(tvV: View) {
                        it.tvTitle.gone()
                        it.lmvAbstract.gone()
                        it.slTitle.show()
                        it.slAbstract.show()
                        // The tvTitle click listener in initView reads and clears this tag, so the
                        // same tap does not also open the reference.
                        tvV.tag = "span"
                        lifecycleScope.launch {
                            // If translateSync returns null, the views are restored but the old
                            // title and abstract stay as they were.
                            val customCache = searchViewModel.translateSync(customItem)
                            it.tvTitle.show()
                            it.lmvAbstract.show()
                            it.slTitle.stop()
                            it.slTitle.gone()
                            it.slAbstract.stop()
                            it.slAbstract.gone()
                            customCache?.let {
                                showTranslatedTitle(it)
                            }
                        }
                    }
                }
                spb.setSpan(clickSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // When the source is not English, no span is added and the text is the title alone.
            spb.append(customCache.title)
            it.tvTitle.text = spb
            // Runs on every render, which also puts the collect icon back to the state held in the
            // cache.
            updatePlusIcon()
            val sbAbs = StringBuilder()
            // The summary icon is added only for references of type "summary" whose abstract is
            // not empty, as an HTML img tag in front of the markdown.
            if (item.type == "summary" && customCache.abstract.isNotEmpty()) {
                sbAbs.append("<img src='file:///android_asset/icon/icon_source_summary.svg'></img> ")
            }
            // The regex matches only a newline with no newline on either side, so "a\nb\n\nc"
            // becomes "a\n\nb\n\nc" and existing blank lines are left alone.
            sbAbs.append(customCache.abstract)
            // 单个换行转换为段落换行
            it.lmvAbstract.loadMarkDown(
                MarkdownRenderer.parseMarkdownAndRender(Regex("(?<!\\n)\\n(?!\\n)").replace(sbAbs.toString(), "\n\n"))
            )
        }
    }

    /**
     * Calls onStart, awaits movePaperToTopic, shows any failure, then calls onEnd; the llTopic
     * caller uses these to swap the icon for a spinner and back.
     */
    private fun movePdfToTopic(
        topic: TopicSimpleResp,
        item: SearchParams.ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        lifecycleScope.launch {
            onStart.invoke()
            val res = mViewModel.movePaperToTopic(topic, item)
            if (res.isSuc()) {
                val data = res.data
                // A non-empty uploadFailMsg counts as a failure even when the response succeeded,
                // so the cached entry is removed and the later updatePlusIcon shows the item as
                // not collected.
                if (data?.uploadFailMsg.isNullOrEmpty().not()) {
                    TopicHelper.fileContentCache.remove(item.id.orEmpty())
                    // For errCode 4002 no toast is shown; a web page opens instead, with the
                    // points tab and the membership tab disabled for VIP users, or with the
                    // membership tab for everyone else.
                    if (data?.errCode == 4002) {
                        if (UserServiceProvider.isVip()) {
                            CommonWebViewActivity.startActivity2(
                                requireActivity(),
                                AppUrls.mainUrl() + "&tab=points&disableTab=membership",
                                ""
                            )
                        } else {
                            CommonWebViewActivity.startActivity2(
                                requireActivity(), AppUrls.mainUrl() + "&tab=membership", ""
                            )
                        }
                    } else {
                        showToast(data?.uploadFailMsg ?: "")
                    }
                }
            } else {
                // Falls back to a fixed message when the server's errMsg is empty.
                showToast(res.errMsg.takeIf { it.isNotEmpty() } ?: "加入专题失败，请稍后再试")
            }
            onEnd.invoke()
        }
    }

    /**
     * When the user is logged out, this asks for a login and, if it succeeds, calls itself again,
     * so the topic dialog opens in the same flow.
     */
    private fun addToTopic(
        item: SearchParams.ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        if (LoginServiceProvider.isLogin()) {
            KnowledgeListDialog.show(parentFragmentManager) {
                // The chosen dialog entry is converted with asTopicSimple before it is passed on
                // with the same callbacks.
                val topic = it.asTopicSimple()
                movePdfToTopic(topic, item, onStart, onEnd)
            }
        } else {
            LoginUtil.checkLogin(requireActivity()) { isSuc, _ ->
                if (isSuc) {
                    addToTopic(item, onStart, onEnd)
                }
            }
        }
    }

    /**
     * Does nothing for the knowledge_base engine, where llTopic is hidden anyway. The nullable
     * apply result is ignored by every caller.
     */
    private fun updatePlusIcon() = binding?.clOptions?.apply {
        if (searchData.engineType != "knowledge_base") {
            ivTopic.show()
            // Hides the spinner shown by the onStart callback in llTopic and brings the icon back.
            pbLoading.gone()
            // A missing cache entry for item.id means not collected; any entry means collected,
            // and that icon gets 3dp padding on each side.
            if (TopicHelper.fileContentCache[item.id] == null) {
                ivTopic.setPadding(0, 0, 0, 0)
                ivTopic.setImageDrawable(this@ScholarFragment.tintedIcon)
                tvTopic.text = "收藏"
            } else {
                ivTopic.setPadding(3.dp, 3.dp, 3.dp, 3.dp)
                ivTopic.setImageResource(R.drawable.ic_collected)
                tvTopic.text = "已收藏"
            }
        }
    }

    /**
     * 有 docId 时查询章节信息并跳转 PPT 阅读页，没有 docId 或查询失败时提交原链接
     */
    private fun uploadUrlOrJumpPptPage() {
        lifecycleScope.safeLaunch {
            val docId = item.docId
            if (docId.isNullOrEmpty()) {
                uploadUrl()
                return@safeLaunch
            }

            // try/finally hides the loading view even if getChapterWebpage throws; the exception
            // then goes on to safeLaunch.
            showLoading("")
            val response = try {
                ApiClient.apiService.getChapterWebpage(docId)
            } finally {
                hideLoading()
            }
            if (response.isSuc()) {
                // On success the PPT data is built from the item and only sourceType is taken from
                // the response, whose data is asserted non-null.
                val data = PdfProtocol.wrap(item).asPptData()
                data.sourceType = response.data!!.sourceType
                startPptActivity(data)
            } else {
                uploadUrl()
            }
        }
    }

    /**
     * Does nothing once the fragment is detached.
     */
    private fun startPptActivity(data: PptData) {
        val act = activity ?: return
        MetaPptActivity.start(act, data, "sourceCard")
    }

    /**
     * Emits the link, or an empty string when it is null, into the activity-scoped answerText2, so
     * anything in the activity that collects it receives the URL.
     */
    private fun uploadUrl() {
        val act = activity ?: return
        lifecycleScope.launch {
            val url = item.link ?: ""
            ViewModelProvider(act)[SearchResultViewModel::class.java].answerText2.emit(url)
        }
    }

    /**
     * clickFrom is 0 for a title tap, 1 for the quote count and 2 for the reference count, as
     * passed by the calls in initView.
     */
    private fun openReferenceDetail(clickFrom: Int) {
        val ctx = context ?: return
        ScholarDetailActivity.start(
            ctx,
            item,
            searchData.sessionId,
            searchData.shareUrl,
            searchData.shareTitle,
            searchData.shareContent,
            clickFrom
        )
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        (arguments?.getSerializable("search_data") as? SearchSharedData)?.let {
            searchData = it
        }
        sourceData = arguments?.getSerializable("data") as? SourceData
        // When there is no SourceData, no view is set up and item and customItem stay unassigned.
        val sourceData = sourceData ?: return // 数据为空直接返回
        item = sourceData.reference
        val eventParam =
            hashMapOf("sessionId" to searchData.sessionId, "index" to sourceData.referId)
        // Only clickFrom values 0, 1 and 2 send a tracking event; any other value sends none.
        when (searchData.clickFrom) {
            0 -> {
                trackEvent("SearchDetail-clickParagraphReference", eventParam)
            }

            1 -> {
                trackEvent("SearchDetail-clickTableReference", eventParam)
            }

            2 -> {
                trackEvent("SearchDetail-clickScholarReference", eventParam)
            }
        }
        // Copied to a local so the null check smart-casts for the rest of the block.
        val binding = binding
        if (binding != null) {
            binding.clTitle.run {
                tvHeader.text =
                    String.format("参考文献[%d]", item.display?.refer_id)
            }
            binding.clOptions.run {
                root.background = DrawableBuilder.create(
                    color = ResourceUtils2.getColor(R.color.source_options_bg),
                    radius = 4.dp,
                    strokeColor = ResourceUtils2.getColor(R.color.source_options_stroke),
                    strokeWidth = 0.5.dp
                )
                // The view button is shown for arXiv and PDF references alike, though the two are
                // opened differently by its click handler.
                val isShowArxiv = item.isArxiv || item.isPdf
                // PPT is offered only outside the knowledge_base engine, and then for PDFs or any
                // item with a link; for example, a non-PDF with a link under "scholar" shows it.
                val isShowPpt = if (searchData.engineType == "knowledge_base") {
                    false
                } else {
                    if (item.isPdf) {
                        true
                    } else {
                        item.link.isNullOrEmpty().not()
                    }
                }
                val isShowTopic = searchData.engineType != "knowledge_base"
                // If none of the three options applies, the whole options bar is hidden.
                if (isShowArxiv || isShowPpt || isShowTopic) {
                    tvViewPdf.setVisibleOrGone(isShowArxiv)
                    llViewPpt.setVisibleOrGone(isShowPpt)
                    llTopic.setVisibleOrGone(isShowTopic)
                    // vDivider1 separates the view button from whatever follows it, and vDivider2
                    // separates PPT from collect; with only view and collect shown, vDivider1 is
                    // visible and vDivider2 is not.
                    vDivider1.setVisibleOrGone(isShowArxiv && (isShowPpt || isShowTopic))
                    vDivider2.setVisibleOrGone(isShowPpt && isShowTopic)
                    // "LIB" for the knowledge base, "PDF" for arXiv, otherwise the formatted file
                    // type; a null or empty result keeps the button's default text and colour.
                    val fileType =
                        if (searchData.engineType == "knowledge_base") "LIB"
                        else if (item.isArxiv) "PDF"
                        else item.file_meta?.getTypeNameFormat()
                    if (fileType.isNullOrEmpty().not()) {
                        tvViewPdf.text = "查看${fileType}"
                        tvViewPdf.setTextColor(
                            when (fileType) {
                                "Word" -> Color.parseColor("#194185")
                                "PPT" -> Color.parseColor("#FF6D00")
                                else -> Color.parseColor("#F04438")
                            }
                        )
                    }
                    // arXiv items open in a browser with "/abs/" changed to "/pdf/" in the link;
                    // every other item goes through PdfOpener with the topic name.
                    tvViewPdf.setOnThrottledClick {
                        if (item.isArxiv) {
                            it.context.openUrl(item.link?.replace("/abs/", "/pdf/") ?: "")
                        } else {
                            PdfOpener.openReference(
                                root.context,
                                searchData.sessionId,
                                item,
                                content = sourceData.content,
                                topicName = searchData.topicName,
                            )
                        }
                    }
                    // PDFs open the PPT page directly, while link-only items first try the chapter
                    // lookup in uploadUrlOrJumpPptPage.
                    llViewPpt.setOnThrottledClick {
                        if (item.isPdf) {
                            val pptData = PdfProtocol.wrap(item).asPptData()
                            MetaPptActivity.start(requireContext(), pptData, "sourceCard")
                        } else if (item.link.isNullOrEmpty().not()) {
                            uploadUrlOrJumpPptPage()
                        }
                    }
                    // The icon is hidden while a request runs, so this check ignores taps until
                    // updatePlusIcon shows it again.
                    llTopic.setOnThrottledClick {
                        if (ivTopic.isVisible) {
                            addToTopic(item, {
                                ivTopic.gone()
                                pbLoading.show()
                            }, {
                                updatePlusIcon()
                            })
                        }
                    }
                } else {
                    root.gone()
                }
            }
            // 关闭按钮点击事件
            binding.clTitle.ivClose.setOnThrottledClick {
                (parentFragment as? SourceSlideDialog)?.dismiss()
            }
            // Needed so the ClickableSpan added in showTranslatedTitle receives taps.
            binding.tvTitle.movementMethod = LinkMovementMethod.getInstance()
            binding.tvTitle.setOnThrottledClick {
                val tag = it.tag
                // Cleared on every tap, so the next tap on the title text opens the reference
                // again.
                it.tag = null
                if (tag == "span") {
                    // 如果点击的是翻译icon，不做跳转处理，直接结束
                    return@setOnThrottledClick
                }
                // The scholar engine opens the detail page; other engines open the reference with
                // queryId rather than sessionId.
                if (searchData.engineType == "scholar") {
                    openReferenceDetail(0)
                } else {
                    val ctx = it.context
                    PdfOpener.openReference(
                        ctx,
                        searchData.queryId,
                        item,
                        content = sourceData.content
                    )
                }
            }
            // Added before showTranslatedTitle loads the markdown at the end of initView.
            binding.lmvAbstract.addStyleSheet(MarkdownStyleSheet(14))
            binding.tvAuthor.setVisibleOrGone(item.authorWrapper.isNotEmpty())
            binding.tvAuthor.text = item.authorWrapper
            val date = item.formatReferenceDate()
            // Empty or null parts are dropped, so a date and a data value with no source give
            // "date | data" and no doubled separator.
            binding.tvOtherInfo.text = listOf(
                date,
                item.sourceWrapper,
                item.data
            ).filterNot { it.isNullOrEmpty() }.joinToString(" | ")
            binding.clBottom.run {
                // Hidden first, so the visibility checks below read it as not visible.
                tvViewPdf.gone()
                val fileType =
                    if (searchData.engineType == "knowledge_base") "LIB"
                    else item.file_meta?.getTypeNameFormat()
                if (fileType.isNullOrEmpty().not()) {
                    tvViewPdf.text = "查看${fileType}"
                    tvViewPdf.setTextColor(
                        when (fileType) {
                            "Word" -> Color.parseColor("#194185")
                            "PPT" -> Color.parseColor("#FF6D00")
                            else -> Color.parseColor("#F04438")
                        }
                    )
                }
                tvViewPdf.setOnThrottledClick {
                    PdfOpener.openReference(
                        root.context,
                        searchData.sessionId,
                        item,
                        content = sourceData.content
                    )
                }
                // A null count is treated as 0, and a count of 0 hides that block.
                val quote = item.quote ?: 0
                clQuote.setVisibleOrGone(quote > 0)
                clQuote.setOnThrottledClick {
                    openReferenceDetail(1)
                }
                // This divider depends only on tvViewPdf, and the reference divider below also
                // depends on the quote block.
                vQuoteDivider.setVisibleOrGone(tvViewPdf.isVisible)
                tvQuote.text = quote.toString()

                val reference = item.reference_count ?: 0
                clReference.setVisibleOrGone(reference > 0)
                clReference.setOnThrottledClick {
                    openReferenceDetail(2)
                }
                vReferenceDivider.setVisibleOrGone(tvViewPdf.isVisible || clQuote.isVisible)
                tvReference.text = reference.toString()
                // The bottom bar is hidden when neither the view button nor either count block is
                // visible.
                root.setVisibleOrGone(tvViewPdf.isVisible || clQuote.isVisible || clReference.isVisible)
            }
        }
        // 转换数据
        customItem = SearchParams.ReferenceItem().also {
            // The id joins item.id, "_card_" and the MD5 of the card content, so two cards of the
            // same reference with different content get separate translation cache entries.
            it.id = item.id + "_card_" + HashUtils.md5(sourceData.content)
            it.title = item.title
            it.abstract = sourceData.content
        }
        // 组装自定义图片和摘要回来进行更新
        val customCache = searchViewModel.getTranslateCache(customItem)
        // The cached state is rendered at once, so the title shows whatever translation the cache
        // already holds before any tap.
        showTranslatedTitle(customCache)
    }
}
