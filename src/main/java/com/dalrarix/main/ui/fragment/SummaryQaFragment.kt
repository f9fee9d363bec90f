/*
 * Shows the answer to one question slide as Markdown in a WebView and keeps that answer in step
 * with a chat stream. initView takes the slide position from the arguments and links the
 * fragment-scoped SearchChatViewModel to the activity-scoped SearchResultViewModel and
 * SearchViewModel. It then reads that slide from slideDataList. If the slide already holds an
 * answer, it is rendered at once; otherwise a new chat is configured and the first stringEvents
 * value sends the question. Each messageFlow value replaces searchMsg and re-renders it, and
 * renderMarkdown writes a copy back into the slide. Link taps and page messages come back through
 * the WebViewClient and MarkdownJsBridge.
 */
package com.dalrarix.main.ui.fragment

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
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.FragmentSummaryQaBinding
import com.dalrarix.main.ui.activity.SearchChatActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.bean.Content
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.VoiceStreamResp
import com.dalrarix.network.event.track
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject

class SummaryQaFragment : BaseBindingFragment<FragmentSummaryQaBinding>() {


    override fun onSetup() {

    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        index = arguments?.getInt("index") ?: 0
        searchChatViewModel.setMessageIndex(index)
        searchChatViewModel.setChatState(summaryQaViewModel)
        searchChatViewModel.searchViewModel = searchViewModel
        slideData = summaryQaViewModel.slideDataList[index]
        // Kotlin's toString on a null receiver gives the text "null", so a missing slide or
        // question yields that string rather than an empty one.
        question = slideData?.question.toString()
        voiceSessionId = slideData?.voiceSessionId.toString()
        binding?.let { binding ->

            binding.tvExpandTalk.setOnThrottledClick {
                val activity = requireActivity()
                // Continues the slide's existing conversation and parent; without a stored message
                // both ids are empty strings.
                val chat = Search.Chat().apply {
                    title = "展开讲讲"
                    conversationId = slideData?.searchMsg?.conversationId ?: ""
                    parentId = slideData?.searchMsg?.parentId ?: ""
                }
                SearchChatActivity.start3(activity,chat)
            }

            // shouldAutoSpeak lets only the first emitted string send a question; every later
            // emission is ignored.
            searchChatViewModel.stringEvents.onEach {
                if (shouldAutoSpeak) {
                    sendQuestion(it)
                    shouldAutoSpeak = false
                }

            }.launchIn(lifecycleScope)
            searchChatViewModel.messageFlow.onEach {
                searchMsg = it
                // Until the answer has text, the shimmer placeholder stays visible and nothing is
                // rendered.
                if(searchMsg.answer?.isNotEmpty() == true){
                    binding.apply {
                        shimmerLayoutInfo.gone()
                        tvExpandTalk.show()
                    }
                    onMessageUpdated(searchMsg)
                }
            }.launchIn(lifecycleScope)

            binding.tvSourceInfo.loadTemplate(
                mapOf(
                    "CODE_LANGUAGES" to (ViewModelLocator.instance.get(AppViewModel::class.java).upgradeConfig?.extraParam?.runCode?.let {
                        // Serializes the configured run-code languages to JSON; if any link in the
                        // config chain is null the page gets the literal "[]".
                        GsonExt.createGson(true).toJson(it.languages)
                    } ?: "[]"),
                    "isAppendEnd" to "true",
                    "isNewSearch" to "true",
                    "isNeedListenBtn" to "false"
                )
            )

            // Uses cached resources, even stale ones, when present and only goes to the network
            // otherwise.
            binding.tvSourceInfo.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            binding.tvSourceInfo.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                }

                override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    // Returning null lets the WebView load every resource itself.
                    return null
                }

                // 链接一律交给 handleLink 处理，不在 WebView 内跳转
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    request?.url?.toString()?.let {
                        handleLink(it)
                    }
                    // Returns true even when the request or its URL is null, so the WebView never
                    // navigates away from the rendered answer.
                    return true
                }
            }

            // Exposes the bridge to page script as markdownHandler; WebView calls its
            // @JavascriptInterface methods on a background thread, not the main thread.
            binding.tvSourceInfo.addJavascriptInterface(MarkdownJsBridge(), "markdownHandler")

            lifecycleScope.launch {
                // Exactly one trackSource call runs: with "SearchInfoExplain" when a dismiss
                // callback has been set, otherwise with "PdfExplain".
                if (onDismissCallback != null) QuoteUtils.trackSource("SearchInfoExplain") else "PdfExplain"
                    .let { QuoteUtils.trackSource(it) }
            }

            binding.tvSourceInfo.addStyleSheet(
                MarkdownStyleSheet(
                    fontSize = 14
                )
            )
            // Cached path: a slide revisited after renderMarkdown stored its answer skips the
            // network and renders straight away.
            if (slideData?.searchMsg != null && slideData?.searchMsg?.answer?.isNotEmpty() == true) {
                searchMsg = slideData?.searchMsg!!
                renderMarkdown(searchMsg)
                binding.apply {
                    shimmerLayoutInfo.gone()
                    tvExpandTalk.show()
                }
            } else {
                // The topic id is cleared before updateChat so the new chat below is configured
                // without a previous topic id.
                searchChatViewModel.currentTopicId = null
                val chat = Search.Chat(
                    title = question,
                    conversationId = "",
                    mode = "detail",
                    languageStyle = "正常",
                    isFormVoice = true,
                    sourceDataId = voiceSessionId,
                    voiceAnswerStyle = AppPreferences.instance.voiceAnswerStyle,
                    voiceAnswerLang = AppPreferences.instance.voiceAnswerLang,
                )
                searchChatViewModel.updateChat(chat)
                // The shimmer stays until messageFlow delivers a non-empty answer.
                binding.shimmerLayoutInfo.show()
            }
        }

    }

    var onDismissCallback: (() -> Unit)? = null
    var index: Int = 0
    var slideData: VoiceStreamResp.SummaryQaSlideData? = null
    private val gson by lazy { Gson() }
    /**
     * Scoped to this fragment, so each slide fragment has its own chat state, while the two view
     * models below are shared through the activity.
     */
    private val searchChatViewModel by lazy { ViewModelProvider(this)[SearchChatViewModel::class.java] }
    private val searchViewModel by lazy { ViewModelProvider(requireActivity())[SearchViewModel::class.java] }
    private val summaryQaViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java]
    }
    var question = ""
    lateinit var searchMsg: SearchMessage
    var voiceSessionId = ""
    /**
     * Cleared after the first stringEvents value so the question is sent at most once per fragment
     * instance.
     */
    private var shouldAutoSpeak = true


    /**
     * Receives calls from page script; each message is JSON with a type and a string value.
     */
    inner class MarkdownJsBridge {
        @JavascriptInterface
        fun jumpVideoPage(url: String?) {
            val activity = this@SummaryQaFragment.context ?: return
            if (!url.isNullOrEmpty()) {
                WebViewActivity.start(activity, url, voiceSessionId)
            }
        }

        @JavascriptInterface
        fun postMessage(value: String) {
            AppLogger.log("MarkdownHandler $value")
            var baseH5Param: BaseH5Param? = null
            try {
                baseH5Param = gson.fromJson(value, BaseH5Param::class.java)
            } catch (e: Throwable) {
                // 无法解析的消息直接忽略
            }
            // Unparseable JSON, or JSON that Gson maps to null, ends the call silently.
            if (baseH5Param == null) {
                return
            }
            // Types not listed here are ignored.
            when (baseH5Param.type) {
                "onCodeRunClick" -> {
                    val param = gson.fromJson(baseH5Param.value, ExecCodeH5Param::class.java)
                    searchViewModel.execCode(param)
                }

                "onReferenceClick" -> {
                    // The value is JSON such as {"index":2}, which opens the URL of citation 2; a
                    // missing index becomes -1, getOrNull returns null and nothing opens.
                    val index = JSONObject(baseH5Param.value).optInt("index", -1)
                    val referenceItem = searchMsg.citation?.getOrNull(index)
                    val url = referenceItem?.url
                    if (referenceItem == null) {
                        return
                    } else {
                        openUrl(url)
                    }

                }

                "onContentRender" -> {
                    // Called with an empty array each time the page reports a render or a resize.
                    binding?.tvSourceInfo?.evaluateJavascript("fillExplain([])", null)
                }

                "onWindowSizeChange" -> {
                    binding?.tvSourceInfo?.evaluateJavascript("fillExplain([])", null)
                }

                "onPageLoaded" -> {
                    // Posting moves the work onto the view's thread, since bridge calls arrive on
                    // a background thread; the tag then records that the page has loaded before
                    // the current message is pushed in.
                    binding?.tvSourceInfo?.post {
                        binding?.tvSourceInfo?.tag = true
                        onMessageUpdated(searchMsg)
                    }
                }


            }
        }

    }

    private fun onMessageUpdated(item: SearchMessage) {
        renderMarkdown(item)
    }

    private fun handleLink(url: String) {
        handleReference(url)
    }

    private fun openUrl(url: String?) {
        // Reference marks in the URL are replaced using the shared reference items; only results
        // beginning with "http", which includes "https", are opened.
        val openUrl = searchViewModel.replaceReferenceMarks(url.orEmpty(), searchViewModel.referenceItems)
        if (openUrl.startsWith("http")) {
            activity?.let {
                WebViewActivity.start(it, openUrl, searchViewModel.sessionId)
            }
        }
    }

    /**
     * 处理引用点击
     * @param url 引用链接
     * @param clickType 点击类型（0：段落引用 1：表格引用 2：底部综合引用）
     */
    private fun handleReference(url: String, clickType: Int = 0) {
        if (url.contains("reference://")) {
            url.replace("reference://", "").toIntOrNull()?.let { index ->
                searchMsg.citation?.getOrNull(index)?.let { referenceItem ->
                    if (referenceItem.isPdf) {
                        // Callers in this class pass the default clickType, so the PDF source is
                        // marked as "answer" before opening.
                        if (clickType == 0) QuoteUtils.sourceId = "answer"
                        openPdf(referenceItem)
                    } else {
                        val referenceItemWithIndex = SearchParams.ReferenceItemWithIndex(
                            referenceItem = referenceItem,
                            refIndex = referenceItem.display?.refer_id ?: index
                        )
                        if (activity == null) return
                        val message = HashMap<String, Any>()
                        message["sessionId"] = searchViewModel.sessionId
                        message["index"] = referenceItem.index
                        // The event name depends on searchType and clickType; podcast references
                        // open episode_url, while scholar and all other types open link, with an
                        // empty string when absent.
                        when (val searchType = searchViewModel.searchType) {
                            "scholar" -> {
                                when (clickType) {
                                    0 -> {
                                        track("SearchDetail-clickParagraphReference", message)
                                    }

                                    1 -> {
                                        track("SearchDetail-clickTableReference", message)
                                    }

                                    2 -> {
                                        track("SearchDetail-clickScholarReference", message)
                                    }
                                }
                                activity?.let { activity ->
                                    WebViewActivity.start(
                                        context = activity,
                                        url = referenceItemWithIndex.referenceItem.link ?: "",
                                        sessionId = searchViewModel.sessionId
                                    )
                                }
                            }

                            "podcast" -> {
                                when (clickType) {
                                    0 -> {
                                        track("SearchDetail-clickParagraphPodcastReference", message)
                                    }

                                    else -> {
                                        track("SearchDetail-clickTableReference", message)
                                    }
                                }
                                activity?.let { activity ->
                                    WebViewActivity.start(
                                        context = activity,
                                        url = referenceItemWithIndex.referenceItem.episode_url.orEmpty(),
                                        sessionId = searchViewModel.sessionId
                                    )
                                }
                            }

                            else -> {
                                when (clickType) {
                                    0 -> {
                                        track("SearchDetail-clickParagraphReference", message)
                                    }

                                    1 -> {
                                        track("SearchDetail-clickTableReference", message)
                                    }

                                    2 -> {
                                        track("SearchDetail-clickScholarReference", message)
                                    }
                                }
                                activity?.let { activity ->
                                    WebViewActivity.start(
                                        context = activity,
                                        url = referenceItemWithIndex.referenceItem.link ?: "",
                                        sessionId = searchViewModel.sessionId
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Plain links open only when isUrl accepts them, and with an empty session id rather
            // than the search session.
            val context = context ?: return
            if (url.isUrl())
                WebViewActivity.start(context, url, "")
        }

    }

    private fun sendQuestion(query: String, voiceSessionId: String = "") {
        binding?.let {
            val content = Content(
                text = GsonExt.createGson(true).toJson(searchChatViewModel.currentChat.genTitle()),
                null
            )
            val userMessage = SearchMessage(
                role = "USER",
                content = content,
                engineType = searchChatViewModel.currentChat.engineType,
                mode = searchChatViewModel.currentChat.mode,
                filter = searchChatViewModel.currentChat.filter
            )
            // Placeholder assistant message that copies engineType, mode and filter from the
            // current chat and is filled by the streamed reply.
            val searchMessage = SearchMessage(
                role = "ASSISTANT",
                engineType = searchChatViewModel.currentChat.engineType,
                mode = searchChatViewModel.currentChat.mode,
                filter = searchChatViewModel.currentChat.filter,
                outputHtml = searchChatViewModel.currentChat.beautifyOutput
            )
            searchMessage.title = userMessage.content?.text.orEmpty()
            // Assigned before addMessage and startChat so the bridge and later renders refer to
            // this placeholder.
            searchMsg = searchMessage
            searchChatViewModel.addMessage(searchMsg)
            searchChatViewModel.startChat(query, searchMsg, userMessage, null, 0, null, null, 0, null)
        }
    }

    fun openPdf(referenceItem: SearchParams.ReferenceItem) {
        // Does nothing once the fragment is detached from its activity.
        val activity = activity ?: return
        PdfOpener.openReference(activity, searchViewModel.sessionId, referenceItem)
    }

    fun renderMarkdown(message: SearchMessage) {
        AppLogger.log("Loading markdown for index=$index answer isEmpty:${message.answer.isEmpty()}")
        if (message.answer.isNotEmpty()) {
            // Stores a copy in the shared slide list so a recreated fragment takes the cached path
            // in initView.
            summaryQaViewModel.slideDataList[index].searchMsg = message.copy()
            // Citations are substituted into the answer first, and isAnswerEnd tells the page
            // whether the stream has finished.
            binding?.tvSourceInfo?.loadMarkdown(
                searchViewModel.replaceCitations(message.answer, message.citation, true),
                message.isAnswerEnd,
                false
            )
        }
    }
}
