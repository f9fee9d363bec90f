/*
 * Runs a search for one question inside a dialog, streams the answer into a Markdown WebView,
 * lists the cited sources and lets the user file the result under a knowledge topic. newInstance
 * packs the arguments into a Bundle and onCreate reads them back. onViewCreated then calls
 * initView, which resets the search view model, sets up the WebView and its JS bridge, starts
 * searchById and observes the view model's LiveData. Answer chunks are joined and rendered through
 * showMarkdown, and the reference list feeds SourceReferenceAdapter. The showingSources flag
 * switches between the answer pane and the source list through updateVisibility. Links tapped in
 * either place go through handleReference or openLinkOf to a PDF opener or WebViewActivity.
 */
package com.dalrarix.main.ui.dialog

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingDialog
import com.dalrarix.framework.ext.clickNoRepeat
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.toCommonDataBean
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.ext.visibleWhen
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.SourceReferenceAdapter
import com.dalrarix.main.databinding.LayoutPdfExplainBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.MoveTopicArticleReq
import com.dalrarix.network.params.SearchParams
import com.dalrarix.view.CaptchaDialogLauncher
import coroutine.launchTask
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import logging.AppLogger
import res.ColorRes
import res.StringRes
import res.StringRes as StringResources
import theme.ThemeManager
import toast.ToastUtils

class PdfExplainDialog : BaseBindingDialog<LayoutPdfExplainBinding>() {

    private lateinit var question: String
    private var jsonValueStr: String = ""
    private var topicId = ""
    /**
     * Held only in this field and never put in the arguments Bundle, so it is set only by
     * newInstance or setOnResultCallback and is null on an instance rebuilt from its arguments.
     */
    private var onResultCallback: ((String) -> Unit)? = null
    /**
     * Three sevenths of the width in landscape or the height in portrait, using integer division:
     * a 2400 px portrait height gives 7200 / 7 = 1028.
     */
    private var contentHeight: Int =
        (if (ThemeManager.isLandscape()) ThemeManager.getScreenWidth() else ThemeManager.getScreenHeight()) * 3 / 7
    private lateinit var sourceAdapter: SourceReferenceAdapter
    private var hasReferences = false
    private var showingSources = false
    /**
     * Guards the captcha callback so the follow-up searchStream call is made at most once per
     * dialog.
     */
    private var hasSearched = false
    /**
     * Set once isLoginLiveData emits true; after that, answerDone no longer invokes
     * onResultCallback.
     */
    private var topicAdded = false
    private val appViewModel by lazy { ViewModelLocator.instance.getViewModel(AppViewModel::class.java) }
    private val gson by lazy { Gson() }

    /**
     * ViewModelProvider(this) scopes both view models to this dialog fragment, so each dialog
     * instance has its own search state.
     */
    private val topicViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(this)[SearchResultViewModel::class.java]
    }
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }

    companion object {
        /**
         * jsonValueStr and topicId go into the Bundle only when non-null; onCreate turns any
         * missing value into an empty string with orEmpty.
         */
        fun newInstance(
            question: String,
            jsonValueStr: String? = null,
            topicId: String? = null,
            onResultCallback: ((String) -> Unit)? = null
        ): PdfExplainDialog {
            return PdfExplainDialog().apply {
                val bundle = Bundle()
                bundle.putString("question", question)
                if (jsonValueStr != null) {
                    bundle.putString("jsonValueStr", jsonValueStr)
                }
                if (topicId != null) {
                    // Written under the same key that onCreate uses to read topicId back; the two
                    // keys must stay identical.
                    bundle.putString("", topicId)
                }
                this.onResultCallback = onResultCallback
                arguments = bundle
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the height with the same formula as the initializer, so getContentHeight
        // reflects the new orientation.
        contentHeight =
            (if (ThemeManager.isLandscape()) ThemeManager.getScreenWidth() else ThemeManager.getScreenHeight()) * 3 / 7
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // question is lateinit and is assigned only here, so arguments must be set before
        // onCreate, as newInstance does; otherwise initView fails on first access to question.
        arguments?.let {
            jsonValueStr = it.getString("jsonValueStr").orEmpty()
            question = it.getString("question").orEmpty()
            topicId = it.getString("").orEmpty()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        AppLogger.log("PdfExplainDialog onDismiss")
        // Stops the running search so answer streaming does not continue after the dialog is gone.
        searchViewModel.stopSearch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    fun initView() {
        binding.apply {

            // Resets the view model before the observers below are attached, so they start from a
            // null answer, a null reference list and answerDone false. setLoggedIn(false) matters
            // because the blocksLiveData observer returns early while isLoggedIn() is true.
            searchViewModel.setLoggedIn(false)
            searchViewModel.answerDone.value = false
            searchViewModel.blocksLiveData.value = null
            searchViewModel.referenceLiveData.value = null

            sourceAdapter = SourceReferenceAdapter().apply {
                // References without a file_meta type are tracked and opened as web links. Typed
                // references are opened as PDFs and tagged with sourceId "source", whereas links
                // inside the answer use "answer".
                onItemClickListener = { it, index ->
                    val url = it.getLink().orEmpty()
                    if (it.file_meta?.type.isNullOrEmpty()) {
                        val params = hashMapOf(
                            "sessionId" to searchViewModel.sessionId,
                            "index" to index,
                        )
                        trackEvent(" SearchDetail-clickReference", params)
                        openLinkOf(url)
                    } else {
                        QuoteUtils.sourceId = "source"
                        openPdfReference(it)
                    }
                }
            }
            recyclerView.apply {
                layoutManager = LinearLayoutManager(requireActivity())
                adapter = sourceAdapter
            }
            val params = SearchParams.SearchIDParams("" + question, "detail", "", "web", "all", null)
            shimmerLayoutInfo.visible()
            tvTitle.text = ""
            ivAddTopic.setImageTint(ColorRes.iconTint)
            ivChangeTopic.setImageTint(ColorRes.iconTint)
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired and uses
            // the network only for resources that are not cached.
            tvSourceInfo.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK


            // The template receives every value as a string. Lists and booleans are JSON-encoded
            // first: the configured run-code languages become a JSON array, "[]" is used when no
            // config exists, and isAppendEnd is "false" because answerDone was just reset.
            val configParams: MutableMap<String, String> = LinkedHashMap()
            val codeLanguages =
                appViewModel.upgradeConfig?.extraParam?.runCode?.let {
                    gson.toJson(it.languages)
                } ?: "[]"
            val isAppendEnd = gson.toJson(searchViewModel.answerDone.value ?: false)
            configParams.apply {
                put("CODE_LANGUAGES", codeLanguages)
                put("isAppendEnd", isAppendEnd)
                put("shouldAddExtraOptions", "false")
                put("showPonderMore", "false")
                put("isNeedListenBtn", "false")
            }
            tvSourceInfo.loadTemplate(configParams)

            // shouldInterceptRequest returns null, so every resource loads normally.
            // shouldOverrideUrlLoading always returns true, so the WebView never navigates by
            // itself and each tapped link goes to handleReferenceLink instead.
            tvSourceInfo.setWebViewClient(object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    return null
                }


                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    request?.let {
                        handleReferenceLink(it.url.toString())
                    }
                    return true
                }
            })

            // Exposes MarkdownJsBridge to page scripts as the global markdownHandler. Its methods
            // are called on a WebView background thread, not the main thread.
            tvSourceInfo.addJavascriptInterface(MarkdownJsBridge(), "markdownHandler")

            tvLinkNum.clickNoRepeat {
                showingSources = true
                updateVisibility()
            }
            ivBack.clickNoRepeat {
                showingSources = false
                updateVisibility()
            }
            // Saving needs a logged-in user. When the user is not logged in, the same
            // showAddTopicDialog(false) call runs only after login succeeds.
            ivAddTopic.clickNoRepeat {
                if (LoginServiceProvider.isLogin()) {
                    showAddTopicDialog(false)
                } else {
                    requireLogin {
                        showAddTopicDialog(false)
                    }
                }
            }
            // Acts only when no topicId was passed in; when a topic was given, this click does
            // nothing.
            ivChangeTopic.clickNoRepeat {
                if (topicId.isEmpty()) {
                    showAddTopicDialog(true)
                }
            }
            // QuoteUtils.sourceType separates dialogs opened with a result callback from those
            // opened without one.
            this@PdfExplainDialog.lifecycleScope.launchTask {
                if (onResultCallback != null) {
                    QuoteUtils.sourceType = "SearchInfoExplain"
                } else {
                    QuoteUtils.sourceType = "PdfExplain"
                }
            }
            // The listener is registered before searchById starts, so topicViewModel is in place
            // for the whole search.
            searchViewModel.setListener(topicViewModel)
            searchViewModel.searchById(params, true)
            searchViewModel.isLoadingLive.observe(viewLifecycleOwner) { loading ->
                if (loading == true) {
                    ToastUtils.showMessage("本次请求涉及的领域暂不支持")
                    dismiss()
                }
            }
            searchViewModel.loginRequiredLiveData.observe(viewLifecycleOwner) {
                if (it) {
                    // After the captcha completes, the stream search is started with the current
                    // session, search mode and scope. hasSearched ensures this happens only once,
                    // even if loginRequiredLiveData emits true again.
                    CaptchaDialogLauncher.showCaptcha(requireActivity(), 4004, null) {
                        if (!hasSearched()) {
                            searchViewModel.searchStream(
                                SearchParams.SearchStreamParams(
                                    searchViewModel.sessionId,
                                    question,
                                    "",
                                    "detail",
                                    searchViewModel.getSearchMode(),
                                    "all",
                                    searchViewModel.searchScope
                                ),
                                false,
                                true
                            )
                            setSearched(true)
                        }
                    }
                }
            }
            // A true value marks the topic as added and closes the dialog. Before closing, a
            // logged-in user triggers pptVisibleState, while other users hand jsonValueStr to
            // jsonValueFlow.
            searchViewModel.isLoginLiveData.observe(viewLifecycleOwner) {
                if (it == true) {
                    topicAdded = true
                    if (LoginServiceProvider.isLogin()) {
                        this@PdfExplainDialog.lifecycleScope.launchTask {
                            appViewModel.pptVisibleState.emit(true)
                        }
                        dismiss()
                    } else {
                        this@PdfExplainDialog.lifecycleScope.launchTask {
                            appViewModel.jsonValueFlow.emit(jsonValueStr)
                        }
                        dismiss()
                    }
                }
            }
            // Joins every chunk in the current list and re-renders the whole Markdown on each
            // emission, rather than appending only the newest chunk.
            searchViewModel.blocksLiveData.observe(viewLifecycleOwner) { chunks ->
                if (chunks == null) return@observe
                if (searchViewModel.isLoggedIn()) return@observe
                shimmerLayoutInfo.gone()
                tvSourceInfo.visible()
                StringBuilder().apply {
                    chunks.forEach { append(it) }
                    showMarkdown(this.toString())
                }
            }
            // Final render: answerDone is now true, so showMarkdown passes true to loadMarkdown.
            // The session id goes to the caller unless the topic was already added, and the add
            // icon appears only while the answer pane is showing.
            searchViewModel.answerDone.observe(viewLifecycleOwner) {
                if (it == true) {
                    shimmerLayoutInfo.gone()
                    tvSourceInfo.visible()
                    if (!topicAdded) {
                        onResultCallback?.invoke(searchViewModel.sessionId)
                    }
                    ivAddTopic.visibleWhen(!showingSources)
                    StringBuilder().apply {
                        searchViewModel.blocksLiveData.value?.forEach {
                            append(it)
                        }
                        showMarkdown(this.toString())
                    }
                }
            }
            searchViewModel.referenceLiveData.observe(viewLifecycleOwner) { items ->
                //参考文章
                items?.onEachIndexed { index, reference ->
                    reference.setIndex(index)
                    reference.setOriginIndex(index)
                }?.filter { (it.title?.isNotBlank() == true) }
                    ?.distinctBy { it.getDisplay()?.getRefer_id() }
                    ?.sortedWith { o1, o2 ->
                        compareValues(
                            o1.getDisplay()?.getRefer_id(),
                            o2.getDisplay()?.getRefer_id()
                        )
                    }?.also { processedItems ->
                        hasReferences = processedItems.isNotEmpty()
                        // Reaching this point means at least one titled reference survived
                        // filtering, de-duplication by refer id (first kept) and sorting (null ids
                        // first). For refer ids 3, 1, 3, null, the list becomes null, 1, 3.
                        if (hasReferences) {
                            binding.tvLinkNum.visible()
                            sourceAdapter.setData(processedItems)
                        }
                    }
            }
            tvSourceInfo.addStyleSheet(
                MarkdownStyleSheet(
                    14
                )
            )
        }
    }

    /**
     * Moves the current search session into the chosen topic. If the coroutine is cancelled while
     * the request runs, it returns before touching the loading state or the views.
     */
    private fun addArticleToTopic(topicId: String): Job = lifecycleScope.launchTask {
        showLoading("")
        val response =
            ApiClient.getService()
                .moveSessionToTopic(searchViewModel.sessionId, MoveTopicArticleReq(topicId))
        if (!isActive) return@launchTask
        dismissLoading()
        // After success, the change-topic and add-topic icons are shown or hidden based on whether
        // the topic id is non-empty. On failure, the server message is shown, or the generic
        // request-failed text when that message is empty.
        if (response.isCodeSuc()) {
            searchViewModel.topicId = topicId
            binding.ivChangeTopic.visibleWhen(topicId.isNotEmpty())
            binding.ivAddTopic.visibleWhen(topicId.isEmpty())
            ToastUtils.showMessageRes(StringResources.addSuccess)
        } else {
            response.errMsg.let {
                ToastUtils.showMessage(it.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
            }
        }
    }

    /**
     * Posts the answer as a new article to the topic given in the arguments. The title is the view
     * model's searchTitle, falling back to the question, and the content is every answer part
     * joined with no separator.
     */
    fun addToKnowledgeBase(): Job = lifecycleScope.launchTask {
        showLoading("")
        val title = searchViewModel.searchTitle.value ?: ("" + question)
        val content = searchViewModel.answerParts.joinToString("")
        val response =
            ApiClient.getService()
                .addKnowledgeArticle(topicId, mapOf("title" to title, "content" to content))
        if (!isActive) return@launchTask
        dismissLoading()
        if (response.isCodeSuc()) {
            binding.ivChangeTopic.visible()
            binding.ivAddTopic.gone()
            ToastUtils.showMessageRes(StringResources.addSuccess)
        } else {
            response.errMsg.let {
                ToastUtils.showMessage(it.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
            }
        }
    }

    fun showAddTopicDialog(changeTopic: Boolean) {
        // With no preset topic, the user picks one in KnowledgeListDialog, preselected with the
        // view model's current topic, and confirming stores dirRootId and then moves the session.
        // With a preset topic, the answer is posted straight to that topic.
        if (topicId.isEmpty()) {
            KnowledgeListDialog.Companion.show(
                fm = parentFragmentManager, selectedId = searchViewModel.topicId,
                onConfirm = { knowledge ->
                    searchViewModel.dirRootId = knowledge.dirRootId
                    addArticleToTopic(knowledge.id)
                })
        } else {
            addToKnowledgeBase()
        }
    }

    private fun requireLogin(onSuccess: () -> Unit) {
        // onSuccess runs only when login reports success and returns a user; a failed or cancelled
        // login does nothing.
        LoginUtil.login(requireActivity()) { success, user ->
            if (success && user != null) onSuccess()
        }
    }

    private fun handleReferenceLink(link: String) {
        handleReference(link, 0)
    }

    /**
     * sendEvent only selects the tracking event name: 0 for a paragraph link, 1 for a table and 2
     * for a scholar reference. For podcasts, any value other than 0 is tracked as a table click.
     */
    private fun handleReference(link: String, sendEvent: Int) {
        if (link.startsWith("reference://")) {
            val index = link.replace("reference://", "").toIntOrNull() ?: return
            val item = searchViewModel.referenceLiveData.value?.getOrNull(index) ?: return
            if (item.isPdf()) {
                if (sendEvent == 0) {
                    QuoteUtils.sourceId = "answer"
                }
                openPdfReference(item)
            } else {
                // The item is wrapped with its refer id, or with the parsed index when the item
                // has no refer id.
                val value = SearchParams.ReferenceItemWithIndex(
                    item,
                    item.getDisplay()?.getRefer_id() ?: index
                )
                if (activity == null) return
                val params = hashMapOf(
                    "sessionId" to searchViewModel.sessionId,
                    "index" to item.getIndex(),
                )
                if (searchViewModel.searchType == "scholar") {
                    when (sendEvent) {
                        0 -> trackEvent("SearchDetail-clickParagraphReference", params)
                        1 -> trackEvent("SearchDetail-clickTableReference", params)
                        2 -> trackEvent("SearchDetail-clickScholarReference", params)
                    }
                    activity?.let {
                        WebViewActivity.start(
                            it, value.getReferenceItem().getLink().orEmpty(),
                            searchViewModel.sessionId
                        )
                    }
                } else if (searchViewModel.searchType == "podcast") {
                    // Podcast references open the episode URL, whereas the other search types open
                    // the reference link.
                    if (sendEvent == 0) {
                        trackEvent("SearchDetail-clickParagraphPodcastReference", params)
                    } else {
                        trackEvent("SearchDetail-clickTableReference", params)
                    }
                    activity?.let {
                        WebViewActivity.start(
                            it,
                            value.getReferenceItem().getEpisode_url().orEmpty(),
                            searchViewModel.sessionId
                        )
                    }
                } else {
                    when (sendEvent) {
                        0 -> trackEvent("SearchDetail-clickParagraphReference", params)
                        1 -> trackEvent("SearchDetail-clickTableReference", params)
                        2 -> trackEvent("SearchDetail-clickScholarReference", params)
                    }
                    activity?.let {
                        WebViewActivity.start(
                            it, value.getReferenceItem().getLink().orEmpty(),
                            searchViewModel.sessionId
                        )
                    }
                }
            }
        } else if (link.isUrl()) {
            // Plain URLs that are not reference links are opened without a session id. Links that
            // are neither are ignored.
            val context = context ?: return
            WebViewActivity.start(context, link, "")
        }
    }

    private fun openPdfReference(item: SearchParams.ReferenceItem) {
        // Returns silently when the dialog is no longer attached to an activity.
        val activity = activity ?: return
        PdfOpener.openReference(activity, searchViewModel.sessionId, item)
    }

    private fun openLinkOf(link: String) {
        // Citation markers in the link are resolved against the full reference list. The result is
        // opened only when it starts with "http".
        val replaced = searchViewModel.replaceCitations(
            link,
            searchViewModel.referenceLiveData.value
        )
        if (replaced.startsWith("http")) {
            activity?.let {
                WebViewActivity.start(it, replaced, searchViewModel.sessionId)
            }
        }
    }

    /**
     * Read by BaseBindingDialog to size the dialog content.
     */
    override fun getContentHeight(): Int {
        return contentHeight
    }

    override fun setContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
    }

    fun hasSearched(): Boolean {
        return hasSearched
    }

    fun setSearched(hasSearched: Boolean) {
        this.hasSearched = hasSearched
    }

    fun getOnResultCallback(): ((String) -> Unit)? {
        return onResultCallback
    }

    fun setOnResultCallback(onResultCallback: ((String) -> Unit)?) {
        this.onResultCallback = onResultCallback
    }

    fun hasReferences(): Boolean {
        return hasReferences
    }

    fun setHasReferences(hasReferences: Boolean) {
        this.hasReferences = hasReferences
    }

    fun isShowingSources(): Boolean {
        return showingSources
    }

    fun setShowingSources(showingSources: Boolean) {
        this.showingSources = showingSources
    }

    /**
     * The source list with its back button and the answer pane with its link count and title are
     * mutually exclusive, and showingSources alone decides which is shown.
     */
    fun updateVisibility() {
        binding.apply {
            recyclerView.visibleWhen(showingSources)
            ivBack.visibleWhen(showingSources)
            clMarkdown.visibleWhen(!showingSources)
            tvLinkNum.visibleWhen(!showingSources)
            tvTitle.visibleWhen(!showingSources)
        }
    }

    /**
     * 显示Markdown内容
     */
    fun showMarkdown(newContent: String) {
        // When the dictionary data has a non-empty pinyin list, it is joined with no separator and
        // placed above the answer, followed by a blank line; ["ni", "hao"] gives "nihao\n\n".
        val dictData = searchViewModel.dictFlow.toCommonDataBean()
        val pinyin = dictData?.data?.pinyin?.let {
            if (it.isNotEmpty()) {
                "${it.joinToString("") + "\n\n"}"
            } else ""
        } ?: ""
        binding.tvSourceInfo.loadMarkdown(pinyin + newContent, searchViewModel.answerDone.value ?: false, false)
    }

    inner class MarkdownJsBridge {

        @JavascriptInterface
        fun postMessage(json: String) {
            AppLogger.log("MarkdownHandler $json")
            // Messages that fail to parse, or that parse to null, are dropped. Of all message
            // types, only onCodeRunClick is acted on, and its value field is a nested JSON string
            // that is parsed a second time.
            val baseH5Param: BaseH5Param = try {
                gson.fromJson(json, BaseH5Param::class.java)
            } catch (e: Throwable) {
                null
            } ?: return

            if (baseH5Param.type == "onCodeRunClick") {
                val execCodeParam: ExecCodeH5Param =
                    gson.fromJson(baseH5Param.value, ExecCodeH5Param::class.java)
                searchViewModel.execCode(execCodeParam)
            }
        }

        @JavascriptInterface
        fun jumpVideoPage(url: String?) {
            // Opens the video page only when the dialog still has a context and the URL is
            // non-empty.
            val context = context
            if (context != null && !url.isNullOrEmpty()) {
                WebViewActivity.start(context, url, searchViewModel.sessionId)
            }
        }

    }

}
