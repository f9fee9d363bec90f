/*
 * Shows one search reference as a card: a title line with an optional translate toggle and a
 * file-type badge, a markdown abstract, author, duration, source and date, plus options to open
 * the file, open it as slides, or save it to a topic. initView reads the arguments, logs a click
 * event, sets up the views and renders once from the translation cache of a per-card copy of the
 * reference. Tapping the translate icon fetches a fresh translation and renders again. The save
 * flow goes through login and a topic picker, then calls the view model and refreshes the save
 * icon from TopicHelper.fileContentCache.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import br.ixdavio.markdownview.MarkdownRenderer
import api.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.HashUtils
import com.dalrarix.common.view.CenteredImageSpan
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.formatDuration
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.databinding.FragmentNormalSourceBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.MetaPptActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.dateText
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.viewmodel.UploadViewModel
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.event.EventTrack
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.TopicSimpleResp
import config.AppUrls as WebUrls
import drawable.DrawableBuilder
import coroutine.safeLaunch
import java.util.HashMap

class NormalSourceFragment : BaseMvvmFragment<FragmentNormalSourceBinding, ScholarViewModel>() {
    /**
     * Taken from the "data" argument; when it is missing, initView returns before anything else is
     * set up.
     */
    private var sourceData: SourceData? = null
    /**
     * The reference being shown; lateinit, assigned in initView before any listener that reads it
     * is registered.
     */
    private lateinit var item: SearchParams.ReferenceItem
    /**
     * A copy of the reference whose abstract is this card's paragraph rather than the full
     * abstract; all translation lookups and requests use it.
     */
    private lateinit var customItem: SearchParams.ReferenceItem
    /**
     * Replaced by the "search_data" argument when present; otherwise the defaults of a new
     * SearchSharedData apply.
     */
    private var searchData = SearchSharedData()

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is not shared with the parent
     * dialog or the activity.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(this).get(SearchViewModel::class.java)
    }
    private val enIcon by lazy { ResourceUtils2.getDrawable(DrawableIds.icTranslateEn) }
    private val cnIcon by lazy { ResourceUtils2.getDrawable(DrawableIds.icTranslateCn) }
    /**
     * The tint is applied once, on first access, and the same drawable is then reused for every
     * uncollected state.
     */
    private val tintedIcon by lazy {
        ResourceUtils2.getDrawable(DrawableIds.icCollect).also {
            it.setTint(ResourceUtils2.getColor(ColorIds.collectTint))
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

        (arguments?.getSerializable("search_data") as? SearchSharedData)?.let {
            searchData = it
        }
        sourceData = arguments?.getSerializable("data") as? SourceData
        // With no data the fragment stays blank: item and customItem are never assigned, and no
        // listener that reads them is set.
        val data = sourceData ?: return
        item = data.reference

        val commonParams = HashMap<String, Any?>()
        commonParams["sessionId"] = searchData.sessionId
        commonParams["index"] = data.referId
        // clickFrom 0, 1 and 2 map to the paragraph, table and scholar reference events; any other
        // value logs nothing.
        when (searchData.clickFrom) {
            0 -> {
                EventTrack.onEvent("SearchDetail-clickParagraphReference", commonParams)
            }

            1 -> {
                EventTrack.onEvent("SearchDetail-clickTableReference", commonParams)
            }

            2 -> {
                EventTrack.onEvent("SearchDetail-clickScholarReference", commonParams)
            }

            else -> {

            }
        }

        // If binding is null the view setup is skipped, but customItem is still built and
        // renderTranslation still runs, checking binding again itself.
        binding?.run {
            clTitle.apply {
                if (searchData.isTopicChat) {
                    root.gone()
                } else {
                    tvHeader.text =
                        if (searchData.isTopicChat) "参考资料" else String.format("%s[%d]", if (searchData.engineType == "workflow" || searchData.engineType == "knowledge_base") {
                            "参考资料"
                        } else {
                            "来源"
                        }, item.display?.refer_id)
                    ivClose.setOnThrottledClick {
                        (parentFragment as? SourceSlideDialog)?.dismiss()
                    }
                }
            }
            clOptions.apply {
                if (searchData.isTopicChat) {
                    root.gone()
                } else {
                    root.background = DrawableBuilder.create(
                        ResourceUtils2.getColor(ColorIds.optionCardBackground),
                        dpToPx(4),
                        ResourceUtils2.getColor(ColorIds.optionCardStroke),
                        dpToPx(0.5)
                    )

                    // The view-file entry appears for arXiv links and for PDF references alike.
                    val isPdf = item.isArxiv || item.isPdf
                    // Slides are offered for any PDF, and otherwise only when the reference has a
                    // link; for example, a web page with a link gets the slides entry but not the
                    // view-file entry.
                    val isPPt = when {
                        item.isPdf -> true
                        item.link.isNullOrEmpty() -> false
                        else -> true
                    }
                    // Knowledge-base results cannot be saved to a topic, so the topic entry is
                    // hidden for them.
                    val hasTopic = searchData.engineType != "knowledge_base"
                    if (!isPdf && !isPPt && !hasTopic) {
                        root.gone()
                    } else {
                        tvViewPdf.setVisibleOrGone(isPdf)
                        llViewPpt.setVisibleOrGone(isPPt)
                        llTopic.setVisibleOrGone(hasTopic)

                        // Each divider appears only when entries exist on both sides of it; for
                        // example, with PDF and topic but no slides, vDivider1 shows and vDivider2
                        // stays hidden.
                        vDivider1.setVisibleOrGone(isPdf && (isPPt || hasTopic))
                        vDivider2.setVisibleOrGone(isPPt && hasTopic)
                        // Knowledge-base results are labelled "LIB" and arXiv results "PDF"; any
                        // other type comes from file_meta, and a null or empty name leaves the
                        // label and colour as they are.
                        val typeName = when {
                            searchData.engineType == "knowledge_base" -> "LIB"
                            item.isArxiv -> "PDF"
                            else -> item.file_meta?.getTypeNameFormat()
                        }
                        if (!typeName.isNullOrEmpty()) {
                            tvViewPdf.text = "查看${typeName}"
                            tvViewPdf.setTextColor(Color.parseColor(if (typeName == "Word") "#194185" else if (typeName == "PPT") "#FF6D00" else "#F04438"))
                        }

                        tvViewPdf.setOnThrottledClick {
                            // For arXiv, "/abs/" in the link becomes "/pdf/" to open the PDF
                            // directly; a null link is passed as an empty string.
                            if (item.isArxiv) {
                                IntentUtils.openUrl(
                                    it.context,
                                    item.link?.replace("/abs/", "/pdf/") ?: "")
                            } else {
                                PdfOpener.openReference(
                                    root.context,
                                    searchData.sessionId,
                                    item,
                                    topicName = searchData.topicName
                                )
                            }
                        }
                        llViewPpt.setOnThrottledClick {
                            // PDFs go straight to the slides screen; link references first try to
                            // fetch a chapter page, falling back to an upload.
                            if (item.isPdf) {
                                PdfProtocol.wrap(item).asPptData().let { pptData ->
                                    MetaPptActivity.startActivity(requireContext(), pptData, "sourceCard")
                                }
                            } else {
                                if (!item.link.isNullOrEmpty()) {
                                    uploadUrlOrJumpPptPage()
                                }
                            }
                        }
                        llTopic.setOnThrottledClick {
                            // While a save is running ivTopic is gone and pbLoading is shown, so
                            // repeated taps are ignored until updatePlusIcon shows the icon again.
                            if (ivTopic.isVisible) {
                                runCheckLogin(item, {
                                    ivTopic.gone()
                                    pbLoading.show()
                                }) {
                                    updatePlusIcon()
                                }
                            }
                        }
                    }
                }
            }

            // Needed so the ClickableSpan that renderTranslation puts on the title receives taps.
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
            tvTitle.setOnThrottledClick {
                // A click on the translate span marks the view; skip opening the source then
                val tag = it.tag
                it.tag = null
                if (tag == "span") return@setOnThrottledClick
                if (searchData.isTopicChat && !searchData.hasFilePermission) {
                    toast("岛主暂未开放查看文件")
                } else {
                    openSource()
                }
            }
            ivTitleClose.setVisibleOrGone(searchData.isTopicChat)
            ivTitleClose.setOnThrottledClick {
                (parentFragment as? SourceSlideDialog)?.dismiss()
            }
            // The style sheet is added before renderTranslation loads any markdown into the view.
            lmvAbstract.addStyleSheet(MarkdownStyleSheet(14))
            // In topic chat the middle row shows whenever there is an author; elsewhere it shows
            // only for video sources.
            val hasMiddle = if (searchData.isTopicChat && item.authorWrapper.isNotEmpty()) true else item.isVideoSource
            clMiddle.setVisibleOrGone(hasMiddle)
            tvAuthor.text = item.authorWrapper
            val duration = item.duration ?: 0L
            llDuration.setVisibleOrGone(duration > 0)
            tvDuration.text = duration.formatDuration()
            // The icon view is shown only once Glide delivers the drawable, so a failed or empty
            // URL leaves it as laid out.
            item.webIconUrl.takeIf { it.isNotEmpty() }?.let {
                Glide.with(ivIcon).load(it).into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        ivIcon.show()
                        ivIcon.setImageDrawable(resource)
                    }
                })
            }

            tvSource.text = item.sourceWrapper
            val date = item.dateText()

            tvDate.setVisibleOrGone(date.isNotEmpty())
            tvDate.text = date
        }

        customItem = SearchParams.ReferenceItem().apply {
            // Appending a hash of the paragraph gives each card from the same reference its own
            // id, and so its own translation cache entry.
            id = this@NormalSourceFragment.item.id + "_card_" + HashUtils.hash(data.content)
            title = this@NormalSourceFragment.item.title
            abstract = data.content
        }
        searchViewModel.apply {
            // The first render uses whatever the search view model already holds for customItem,
            // with no network call.
            renderTranslation(getTranslateCache(customItem))
        }
    }

    private fun openSource() {
        val context = context ?: return
        if (item.isPdf) {
            // In topic chat the file is marked internal before opening; this path passes queryId,
            // while the view-file button passes sessionId.
            item.takeIf { searchData.isTopicChat }?.apply {
                file_meta.apply {
                    this?.setInternalFile(true)
                }
            }
            PdfOpener.openReference(context, searchData.queryId, item,
                topicName = searchData.topicName)
        } else if (item.link.isNullOrEmpty() == false) {
            // References that are neither PDFs nor linked do nothing on tap.
            WebViewActivity.start(context, item.link ?: "", sessionId = searchData.sessionId)
        }
    }

    /**
     * Rebuilds the title and abstract from a translation cache entry; it runs once from initView
     * and again after each translate tap with the newly returned entry.
     */
    private fun renderTranslation(cache: TranslateCache) {
        binding?.apply {
            val builder = SpannableStringBuilder()
            // For English sources two spaces are added and the first one carries both the language
            // icon and the tap target; the icon reflects cache.isEn.
            if (cache.isSrcEn) {
                builder.append("  ")
                builder.setSpan(
                    CenteredImageSpan(if (cache.isEn) enIcon else cnIcon),
                    0,
                    1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // The click shows shimmer placeholders, requests a translation, then restores the
                // views and renders again if a non-null entry comes back.
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        tvTitle.gone()
                        lmvAbstract.gone()

                        slTitle.show()
                        slAbstract.show()
                        // The title's own click handler reads and clears this tag, so the same tap
                        // does not also open the source.
                        widget.tag = "span"
                        lifecycleScope.safeLaunch {
                            val cache = searchViewModel.translateSync(customItem)
                            tvTitle.show()
                            lmvAbstract.show()

                            slTitle.stopShimmer()
                            slTitle.gone()

                            slAbstract.stopShimmer()
                            slAbstract.gone()
                            cache?.let {
                                renderTranslation(it)
                            }
                        }
                    }
                }, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            val type = item.file_meta?.type
            // The badge is placed after any icon spaces and coloured with the second value of the
            // pair TopicHelper returns.
            if (searchData.isTopicChat && !type.isNullOrEmpty()) {
                val format = TopicHelper.getFileTypeBadge(type)
                val name = "[${format.first}]"
                builder.append("$name ")
                val index = builder.indexOf(name)
                builder.setSpan(
                    ForegroundColorSpan(format.second),
                    index,
                    index + name.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(cache.title)
            tvTitle.text = builder
            // Called on each render so the save icon matches the cache whenever the title is
            // rebuilt.
            updatePlusIcon()
            val content = StringBuilder()
            // Summary references get a leading icon, but only when there is abstract text to
            // follow it.
            if (item.type == "summary") {
                if (cache.abstract.isNotEmpty()) {
                    content.append("<img src='file:///android_asset/icon/icon_source_summary.svg'></img> ")
                }
            }

            content.append(cache.abstract)
            // A lone newline becomes a blank line so the markdown renderer keeps it as a break:
            // "a\nb" becomes "a\n\nb", while "a\n\nb" stays the same.
            val text = content.toString().replace("(?<!\\n)\\n(?!\\n)".toRegex(), "\n\n")
            lmvAbstract.loadMarkDown(MarkdownRenderer.parseMarkdownAndRender(text))
        }
    }

    /**
     * Also ends the loading state started by the save flow, by showing ivTopic and hiding
     * pbLoading; a null cache entry for the item id means not saved, any entry means saved.
     */
    private fun updatePlusIcon() = binding?.let {
        it.clOptions.apply {
            if (searchData.engineType != "knowledge_base") {
                ivTopic.show()
                pbLoading.gone()
                TopicHelper.fileContentCache[item.id.orEmpty()].apply {
                    if (this == null) {
                        ivTopic.setPadding(0, 0, 0, 0)
                        ivTopic.setImageDrawable(this@NormalSourceFragment.tintedIcon)
                        tvTopic.text = "收藏"
                    } else {
                        ivTopic.setPadding(dpToPx(3), dpToPx(3), dpToPx(3), dpToPx(3))
                        ivTopic.setImageResource(DrawableIds.icCollected)
                        tvTopic.text = "已收藏"
                    }
                }
            }
        }
    }

    /**
     * If logged in, the topic picker opens and the chosen topic goes to runMovePdfToTopic;
     * otherwise login runs first and, on success, this method runs again with the same callbacks.
     */
    private fun runCheckLogin(
        item: SearchParams.ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        if (LoginServiceProvider.isLogin) {
            KnowledgeListDialog.show(parentFragmentManager) {
                runMovePdfToTopic(it.asTopicSimple(), item, onStart, onEnd)
            }
        } else {
            requireActivity().let {
                // On a failed login nothing further happens, and onStart is never called.
                LoginUtil.login(it) { success, _ ->
                    if (success) {
                        runCheckLogin(item, onStart, onEnd)
                    }
                }
            }
        }
    }

    private fun runMovePdfToTopic(
        resp: TopicSimpleResp,
        item: SearchParams.ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        // onStart runs inside the coroutine, so the loading state appears just before the request.
        lifecycleScope.safeLaunch {
            onStart()
            val response = mViewModel.movePaperToTopic(resp, item)
            // When the server sends no error text, a fixed fallback message is used. onEnd is
            // called on both branches.
            if (!response.isSuc()) {
                var message = response.errMsg
                if (message.isEmpty()) {
                    "加入专题失败，请稍后再试".also { message = it }
                }
                toast(message)
                onEnd()
            } else {
                // A success with an upload failure message removes the cached entry, so the onEnd
                // call below restores the unsaved icon.
                var uploadFailMsg = response.data?.uploadFailMsg
                if (!uploadFailMsg.isNullOrEmpty()) {
                    TopicHelper.fileContentCache.remove(item.id.orEmpty())
                    val errCode = response.data?.errCode
                    // When errCode is 4002 the membership page opens, on the points tab for VIP
                    // users and the membership tab otherwise; any other code shows the failure
                    // message.
                    if (response.data != null && errCode != null && errCode == 4002) {
                        if (UserServiceProvider.isVip) {
                            CommonWebViewActivity.startActivity2(requireActivity(), WebUrls.membershipUrl() + "&tab=points&disableTab=membership", "")
                        } else {
                            CommonWebViewActivity.startActivity2(requireActivity(), WebUrls.membershipUrl() + "&tab=membership", "")
                        }

                    } else {
                        toast(response.data?.uploadFailMsg.orEmpty())
                    }
                }
                onEnd()
            }
        }
    }

    /**
     * References without a docId are uploaded by link; with a docId the chapter page is fetched
     * first, and any non-success result also falls back to the upload.
     */
    private fun uploadUrlOrJumpPptPage() {
        lifecycleScope.safeLaunch {
            val docId = item.docId
            if (docId.isNullOrEmpty()) {
                uploadUrl()
                return@safeLaunch
            }

            showLoading("")
            // The finally block hides the loading indicator even if the request throws.
            val response = try {
                ApiClient.apiService.getChapterWebpage(docId)
            } finally {
                dismissLoading()
            }
            if (response.isSuc()) {
                val data = PdfProtocol.wrap(item).asPptData()
                // The slide data is built from the reference and takes its sourceType from the
                // chapter response.
                data.sourceType = response.data!!.sourceType
                showPptData(data)
            } else {
                uploadUrl()
            }
        }
    }

    private fun uploadUrl() {
        val act = activity ?: return
        lifecycleScope.safeLaunch {
            // The link is emitted into the activity-scoped UploadViewModel, so whatever collects
            // uploadUrlFlow in that activity handles it; a null link is sent as an empty string.
            ViewModelProvider(act).get(UploadViewModel::class.java).uploadUrlFlow.emit(item.link ?: "")
        }
    }

    private fun showPptData(data: PptData) {
        // If the fragment is detached, the slides screen is not opened.
        val activity = activity ?: return
        MetaPptActivity.startActivity(activity, data, "sourceCard")
    }
}
