/*
 * Shows one saved paragraph explanation passed in through the fragment arguments, loads its answer
 * from the search history API, and renders it as markdown in a web view with a list of source
 * references beside it. Set-up in initView wires the buttons and the web view, then searchHistory
 * fetches the content, fills the markdown and the reference adapter, and seeds the topic cache.
 * Adding to or removing from a topic goes through addToTopic, a login check and a dialog, then
 * moveArticleToTopic. TopicHelper.fileContentCache, keyed by session id, is the shared state that
 * decides the title icon.
 */
package com.dalrarix.main.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.SourceReferenceAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.FragmentExplainBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.bean.ExplainData
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.CommonDataType
import com.dalrarix.network.params.DictData
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.MoveTopicArticleReq
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.launch

class ExplainFragment : BaseBindingFragment<FragmentExplainBinding>() {

    /**
     * Position of this page among its siblings; it is sent with the explanation id when the
     * explanation is deleted.
     */
    private var index = 0
    private var data: ExplainData? = null
    /**
     * Scoped to the grandparent fragment so it is shared with other fragments using that owner;
     * stays null when there is no grandparent, and then citations are left unchanged and deletions
     * are not published.
     */
    private var searchViewModel: SearchViewModel? = null
    private val appViewModel = ViewModelLocator.get(AppViewModel::class.java)
    /**
     * Filled from the first search result's id, which can differ from data.sessionId; PDF
     * references and video links use this one.
     */
    private var _sessionId = ""

    private val referenceAdapter = SourceReferenceAdapter().apply {
        onItemClickListener = { item, position ->
            openReference(item)
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        index = arguments?.getInt("index") ?: 0
        val explainData = arguments?.getSerializable("data") as? ExplainData
        data = explainData
        // Without explanation data nothing is wired and no content is requested, so the page stays
        // empty.
        if (explainData == null) return
        trackEvent("SearchDetail-clickParagraphExplain", mapOf("explainId" to explainData.id))
        parentFragment?.parentFragment?.let {
            searchViewModel = ViewModelProvider(it)[SearchViewModel::class.java]
        }

        getBindingOrNull()?.run {
            ivSource.setOnThrottledClick {
                // The explanation group is only made invisible, not gone, so it keeps its space
                // while the source list is shown; going back hides the source group completely.
                groupExplain.invisible()
                groupSource.show()
            }
            ivBack.setOnThrottledClick {
                groupExplain.show()
                groupSource.gone()
            }
            ivClose.setOnThrottledClick {
                (parentFragment as? SourceSlideDialog)?.dismiss()
            }
            updatePlusIcon()
            tvTitle.setOnThrottledClick { }
            tvTitle.setOnIconClickListener {
                // Nothing happens when the explanation has no session id, since the topic cache
                // and the move request are keyed by it.
                data?.sessionId?.also {
                    addToTopic(it, { tvTitle.startSpin() }) {
                        updatePlusIcon()
                    }
                }
            }

            mvContent.setBackgroundColor(Color.TRANSPARENT)
            // JavaScript in the page reaches MarkdownJsBridge under the name "markdownHandler".
            mvContent.addJavascriptInterface(
                MarkdownJsBridge(),
                "markdownHandler"
            )
            mvContent.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    val url = request?.url?.toString()
                    if (url != null) {
                        // "reference://N" opens the N-th source reference
                        if (url.startsWith("reference://")) {
                            val index = url.replace("reference://", "").toIntOrNull()
                            if (index != null) {
                                referenceAdapter.data.getOrNull(index)?.also { item ->
                                    openReference(item)
                                }
                            }
                        }
                    }
                    // Returning true for every URL stops the web view from navigating anywhere
                    // itself, so links that are not references do nothing.
                    return true
                }
            }
            val params = mutableMapOf<String, String>()
            // The run-code languages from the upgrade config are sent as JSON, or an empty JSON
            // array when the config or its run-code part is missing.
            params["CODE_LANGUAGES"] =
                appViewModel.upgradeConfig?.extraParam?.runCode?.let { gson(true).toJson(it.languages) }
                    ?: "[]"
            params["isAppendEnd"] = "false"
            params["shouldAddExtraOptions"] = "false"
            // The template is loaded before the markdown arrives; searchHistory later fills it
            // with loadMarkdown.
            mvContent.loadTemplate(params)
            ivDelete.setOnThrottledClick {
                deleteExplain()
            }
            tvDate.text = TimeUtils.format(
                TimeUtils.parse(explainData.createTime),
                "yyyy-MM-dd"
            )
            rvSource.adapter = referenceAdapter
            rvSource.layoutManager = LinearLayoutManager(rvSource.context)
        }
        // Started last, after the binding is wired, because the response writes into mvContent and
        // the adapter.
        searchHistory(explainData.sessionId)
    }

    private fun searchHistory(sessionId: String) = lifecycleScope.launch {
        val response = ApiClient.apiService().searchByHistory(sessionId)
        if (response.isSuc()) {
            val topicId = response.data?.topicId
            // A non-empty topic id means the session is already filed in a topic, so the cache
            // entry is created and the title icon switches to the in-topic look.
            if (!topicId.isNullOrEmpty()) {
                TopicHelper.fileContentCache[sessionId] = FileContent().apply {
                    this.topicId = topicId
                }
                updatePlusIcon()
            }
            // Only the first result is shown; an empty result list leaves the content blank.
            val resultItem = response.data?.results?.getOrNull(0)
            resultItem?.also { item ->
                _sessionId = item.id.orEmpty()
                var pinyinContent = ""
                // For dictionary results the readings are put in front of the answer: two readings
                // a and b give the label, then "a；b", then a blank line.
                if (item.realTimeData?.infoType == CommonDataType.Dict.type) {
                    val pinyin = (item.realTimeData?.data as? DictData)?.pinyin
                    if (!pinyin.isNullOrEmpty()) {
                        pinyinContent =
                            "拼音：" + pinyin.joinToString("；") + "\n\n"
                    }
                }
                getBindingOrNull()?.run {
                    // A structured answer, built with the references, takes priority over the
                    // plain answer text; a missing answer becomes an empty string.
                    val answer = if (item.normalAnswer != null) {
                        item.normalAnswer?.getAnswer(item.references) ?: ""
                    } else {
                        item.answer ?: ""
                    }
                    // When there is no search view model, the answer is shown with its citations
                    // untouched.
                    val content = pinyinContent + (searchViewModel?.replaceCitations(
                        answer,
                        item.references,
                        1
                    ) ?: answer)
                    mvContent.loadMarkdown(content, true, false)
                }
                referenceAdapter.setData(item.references)
            }
        }
    }

    /**
     * Does nothing when the explanation has no id.
     */
    private fun deleteExplain() = data?.id?.let { explainId ->
        lifecycleScope.launch {
            (ApiClient.apiService().deleteSearchExtraBox(explainId)).also { response ->
                if (response.isCodeSuc()) {
                    showToast("删除成功")
                    // Publishes the pair of this page's index and the deleted id on the shared
                    // flow; this fragment itself changes nothing on screen.
                    searchViewModel?.indexedMessageFlow?.emit(Pair(index, explainId))
                } else {
                    showToast(response.errMsg.ifEmpty { "操作失败，请稍后再试" })
                }
            }
        }
    }

    /**
     * onStart and onEnd are handed on to moveArticleToTopic and run only once a topic action is
     * chosen, not when the dialog opens.
     */
    private fun addToTopic(
        sessionId: String,
        onStart: () -> Unit,
        onEnd: () -> Unit,
    ) {
        if (LoginServiceProvider.isLogin()) {
            // The current topic id, if cached, is passed as the preselected entry, and removal is
            // offered only when a cache entry exists.
            TopicHelper.fileContentCache[sessionId].let { fileContent ->
                TopicFileDialog.show2(
                    parentFragmentManager,
                    2,
                    listOf(TopicFolder("专题", isRoot = true)),
                    listOfNotNull(fileContent?.topicId),
                    canDelete = fileContent != null,
                    onDelete = {
                        moveArticleToTopic(sessionId, null, onStart, onEnd)
                    },
                    onSelect = {
                        moveArticleToTopic(sessionId, it.topicId, onStart, onEnd)
                    })
            }
        } else {
            // If the user is not logged in, the same dialog is opened only after a successful
            // login; a failed or cancelled login does nothing.
            LoginUtil.checkLogin(requireActivity()) { success, user ->
                if (success) {
                    TopicHelper.fileContentCache[sessionId].let { fileContent ->
                        TopicFileDialog.show2(
                            parentFragmentManager,
                            2,
                            listOf(
                                TopicFolder(
                                    "专题",
                                    isRoot = true
                                )
                            ),
                            listOfNotNull(fileContent?.topicId),
                            canDelete = fileContent != null,
                            onDelete = {
                                moveArticleToTopic(
                                    sessionId,
                                    null,
                                    onStart,
                                    onEnd
                                )
                            },
                            onSelect = {
                                moveArticleToTopic(
                                    sessionId,
                                    it.topicId,
                                    onStart,
                                    onEnd
                                )
                            })
                    }
                }
            }
        }
    }

    private fun moveArticleToTopic(
        sessionId: String,
        topicId: String?,
        onStart: () -> Unit,
        onEnd: () -> Unit,
    ) = lifecycleScope.launch {
        // Starts the title spinner before the request.
        onStart()
        val response = ApiClient.apiService().moveSessionToTopic(
            topicId = sessionId,
            topic = MoveTopicArticleReq(topicId = topicId)
        )
        // A null topic id means removal, so the cache entry is dropped; otherwise the entry is
        // replaced with the new topic id.
        if (response.isCodeSuc()) {
            if (topicId == null) {
                TopicHelper.fileContentCache.remove(sessionId)
            } else {
                TopicHelper.fileContentCache[sessionId] = FileContent().apply {
                    this.topicId = topicId
                }
            }
        } else {
            showToast(response.errMsg.ifEmpty { "操作失败，请稍后再试" })
        }
        // Runs after both success and failure, so updatePlusIcon always redraws from the cache as
        // it is after the request.
        onEnd()
    }


    private fun openReference(item: SearchParams.ReferenceItem) {
        // Nothing opens when the fragment is not attached to an activity.
        val detailAty = activity ?: return
        // PDF references go to the PDF opener with the result item id; all others open in the
        // in-app web view with the explanation's session id.
        if (item.isPdf) {
            PdfOpener.openReference(
                context = detailAty,
                queryId = _sessionId,
                item = item
            )
            return
        }
        // A reference without a link still opens the web view, with an empty URL.
        val link = item.link ?: ""
        WebViewActivity.start(
            context = detailAty,
            url = link,
            sessionId = data?.sessionId ?: "",
        )
    }

    private fun updatePlusIcon() = getBindingOrNull()?.run {
        tvTitle.apply {
            // With no cached topic for this session the default 24 by 24 plus icon is shown;
            // otherwise a 14 by 17 in-topic drawable replaces it.
            if (TopicHelper.fileContentCache[data?.sessionId ?: ""] == null) {
                setIcon(true, dp(24), dp(24))
            } else {
                setIcon(
                    true, dp(14), dp(17),
                    ResourceUtils2.getDrawable(DrawableIds.icInTopic)
                )
            }
        }
    }


    /**
     * Its methods are called from the page's JavaScript, on a web view thread rather than the main
     * thread.
     */
    inner class MarkdownJsBridge {

        /**
         * 打开视频页
         */
        @JavascriptInterface
        fun jumpVideoPage(url: String?) {
            // Returns quietly when the fragment is detached or when the page passes no URL.
            val context: Context = this@ExplainFragment.context ?: return
            if (url.isNullOrEmpty()) return
            WebViewActivity.start(context, url, _sessionId)
        }
    }


}
