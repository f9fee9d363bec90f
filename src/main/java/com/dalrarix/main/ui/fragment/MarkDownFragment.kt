package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import br.ixdavio.markdownview.MarkdownView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.FragmentMarkdownBinding
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.bean.SourceData
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Dispatchers
import config.AppUrls
import coroutine.CoroutineLauncher
import logging.AppLogger
import androidx.lifecycle.viewModelScope
import api.ApiClient
import com.dalrarix.main.viewmodel.SearchViewModel
import kotlinx.coroutines.launch

/**
 * initData needs binding, viewLifecycleOwner and the activity's view model, so it only works while
 * the view exists and the fragment is attached.
 */
class MarkDownFragment : BaseBindingFragment<FragmentMarkdownBinding>() {

    /**
     * Scoped to the activity, so this fragment reads the same search result as the activity's
     * other screens; the first access calls requireActivity and throws if the fragment is
     * detached.
     */
    private val viewModelLazy = lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }
    private val viewModel: SearchResultViewModel
        get() = viewModelLazy.value

    /**
     * Filled by initData from referencesJson; if parsing throws, the list keeps its previous
     * value.
     */
    private var references = ArrayList<SearchParams.ReferenceItem>()
    /**
     * Read only when a new dialog is created, as enableBlockEvent; a dialog already showing keeps
     * the value it was built with.
     */
    var slideEnabled = false

    override fun initView(view: View, savedInstanceState: Bundle?) {


    }

    /**
     * Registered under the name "Android", so page script calls these methods as window.Android.*;
     * the WebView invokes them on its own thread, not the main thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun onItemClicked(item: String) {
            // "[]" is what the injected script sends when it found neither a title nor a list
            // item, so nothing is asked for it.
            if (item.isEmpty() || item == "[]") return
            // Malformed JSON yields null and the tap is dropped; '["Plan","Step one"]' gives a
            // two-item path.
            val list: List<String> = runCatching {
                Gson().fromJson<List<String>>(item, object : TypeToken<List<String>>() {}.type)
            }.getOrNull() ?: return
            askMindMapping(list)
            AppLogger.log("Item Clicked item: $item  list: $list")
        }

        @JavascriptInterface
        fun onTitleClicked(title: String) {
            if (title.isEmpty() || title == "[]") return
            val list = listOf(title)
            askMindMapping(list)
            AppLogger.log("Title Clicked: $list")
        }
    }

    var loginCallback: () -> Unit = {}
    /**
     * The action runs only when checkLogin reports success together with non-null user info; a
     * cancelled or failed login silently drops it.
     */
    private fun requireLogin(onSuccess: () -> Unit) {
        LoginUtil.checkLogin(requireActivity()) { success, userInfo ->
            if (success && userInfo != null) onSuccess()
        }
    }

    //监听登录回调
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        when (result.data?.getStringExtra("login_type") ?: "") {
            "recharge" -> {
                // Only a result with login_type "recharge" does anything: it opens the upgrade
                // dialog, whose apply button opens the main URL on the points tab with the
                // membership tab disabled.
                activity?.let {
                    UpgradeAccountDialog(
                        it, true,
                        onApply = {
                            val mainUrl = AppUrls.mainUrl() + "&tab=points" + "&disableTab=membership"
                            CommonWebViewActivity.startActivity2(it, mainUrl, "")
                        }
                    ).show()
                }
            }
        }
    }

    /** The search page's view model, when the outline shows over it. */
    private fun SearchResultViewModel.searchViewModel(): SearchViewModel? =
        activity?.let { ViewModelProvider(it)[SearchViewModel::class.java] }

    /**
     * Every URL intercepted by the WebView arrives here; openReference acts only on citation links
     * and ignores the rest.
     */
    fun onReferenceUrl(url: String) {
        openReference(url)
    }

    fun openReference(url: String) {
        if (url.contains("reference")) {
            val index = url.replace("reference://", "").toIntOrNull() ?: return
            val references = viewModel.referenceList.value ?: return
            // An index past the end of the citation list, or a null list, shows nothing.
            val item = references.getOrNull(index) ?: return
            // A single source is shown at position 0 with slide paging off.
            showSourceSlideDialog(
                0, listOf(SourceData(item, item.getAbstractWrapper())), false
            )
        }
    }

    /**
     * Holding the dialog lets a second citation tap update the open dialog instead of stacking
     * another one.
     */
    private var sourceDialog: SourceSlideDialog? = null

    /**
     * The field is cleared even when the dialog was already closed, so the next tap builds a new
     * dialog.
     */
    private fun dismissSourceDialog() {
        if (sourceDialog?.isShowing() == true) {
            sourceDialog?.dismiss()
        }
        sourceDialog = null
    }

    /**
     * Runs on the main dispatcher in the fragment's lifecycleScope, so nothing is shown after the
     * fragment is destroyed.
     */
    fun showSourceSlideDialog(index: Int, slideData: List<SlideData>, withSlide: Boolean) =
        CoroutineLauncher.launch(lifecycleScope, Dispatchers.Main) {
            if (sourceDialog?.isShowing() == true) {
                sourceDialog?.updateData(index, withSlide, slideData)
            } else {
                // When the activity is gone, searchViewModel() is null and these fields fall back
                // to "" or to the result's own engine type.
                val sharedData = SearchSharedData(
                    errorMessage = viewModel.searchViewModel()?.errorMessage2 ?: "",
                    originTitle = viewModel.searchViewModel()?.currentTitle ?: "",
                    searchType = viewModel.searchViewModel()?.searchType ?: viewModel.searchCategory(),
                    topicId = viewModel.topicId(),
                    sourceId = viewModel.sourceId(),
                    originQuestion = viewModel.lastQuestion(),
                    answerMode = viewModel.answerMode(),
                    enableBlockEvent = slideEnabled,
                )
                // On dismiss the page is told to clear its citation and explanation highlights;
                // binding is null-checked because the view may already be gone.
                sourceDialog = SourceSlideDialog.show(
                    fm = childFragmentManager,
                    position = index,
                    searchData = sharedData,
                    pageCallbackEnabled = withSlide,
                    slideData = slideData,
                    dismissListener = {
                        binding?.markdownView?.evaluateJavascript(
                            "clearReferenceSelect();clearSelectExplain();",
                            null
                        )
                    }
                )
            }
        }

    /**
     * Logs the tapped path, then asks directly for logged-in users; logged-out users go through a
     * daily count check first.
     */
    fun askMindMapping(path: List<String>) {
        trackEvent(
            eventID = "SearchDetail-clickMindMappingContent", params = mapOf(
                "sessionId" to viewModel.sessionId, "contents" to path
            )
        )
        //交互统计
        val count = MmkvStore.get("searchCount", 0) as Int
        // count is today's stored count and netCount is the threshold it is compared to; both
        // default to 0, so with nothing stored a logged-out user is always sent to login.
        val netCount = MmkvStore.get("searchCount_net", 0) as Int
        val currentTime = System.currentTimeMillis()
        val lastRecordedTime = MmkvStore.get("lastRecordedTime", 0L) as Long
        // A lastRecordedTime of 0 on first use is never the same day as now, so the first call
        // always resets the counters.
        val recordedToday = TimeUtils.isSameDay(currentTime, lastRecordedTime)
        if (!LoginServiceProvider.isLogin()) {
            //未登录
            var dayCount = count
            // On a new day both stored counters are zeroed and today's time is stamped; nothing in
            // this method increments them.
            if (!recordedToday) {
                MmkvStore.put("lastRecordedTime", currentTime)
                MmkvStore.put("searchCount", 0)
                MmkvStore.put("researchCount", 0)
                dayCount = 0
            }
            // Example: count 3 with netCount 5 on the same day asks at once; count 5 requires
            // login first.
            if (dayCount >= netCount) {
                // The question is asked only after a successful login, and the return keeps it
                // from being asked a second time below.
                requireLogin {
                    viewModel.askQuestion(
                        SearchParams.QuestionParams(
                            viewModel.currentQuestion(), path.joinToString(",")
                        )
                    )
                }
                return
            }
        }
        // Path items are joined with commas, so ["Plan","Step one"] is sent as "Plan,Step one"
        // along with the current query.
        viewModel.askQuestion(
            SearchParams.QuestionParams(
                viewModel.currentQuestion(), path.joinToString(",")
            )
        )
    }

    /**
     * Order matters: the stale question is cleared before observing, and the bridge and
     * WebViewClient are set before the Markdown is loaded.
     */
    override fun initData() {
        try {
            references = Gson().fromJson(
                viewModel.referencesJson(), object : TypeToken<ArrayList<SearchParams.ReferenceItem>>() {}.type
            )
        } catch (e: Exception) {
            AppLogger.logError(e)
        }
        // LiveData hands its current value to a new observer, so a question left from an earlier
        // view would reopen the search page at once without this reset; the observer ignores null.
        viewModel.mindMappingLiveData.value = null
        viewModel.mindMappingLiveData.observe(viewLifecycleOwner) {
            it?.let {
                // sourceType is set before navigating, and loginLauncher is passed so the opened
                // page's result reaches the recharge handler above.
                QuoteUtils.sourceType = "searchDetailMindMapping"
                MainServiceProvider.toSearchInfo(
                    activity = requireActivity(),
                    launcher = loginLauncher,
                    base = Search.Base(title = it, engineType = viewModel.searchCategory(), mode = "detail"),
                )
            }
        }

        // Collected in the fragment's lifecycleScope, not the view's; every emission closes the
        // citation dialog.
        CoroutineLauncher.launch(lifecycleScope) {
            viewModel.indexEvents().collect {
                dismissSourceDialog()
            }
        }
        // Removes lines that start with exactly one '#' (first-level headings) and leaves an empty
        // line; "# Topic\n## Plan" becomes "\n## Plan", while "##" headings stay.
        var content = viewModel.markdownContent().replace("^#[^#].*$".toRegex(RegexOption.MULTILINE), "")
        // For this source, [[n]] markers are deleted before buildMarkdown, so no citation links
        // are created.
        if (viewModel.searchSource() == "Clawer") {
            content = content.replace("\\[\\[\\d+\\]\\]".toRegex(), "")
        }
        binding?.let { binding ->
            if (content.isNotEmpty()) {
                // Must be added before the page loads so the injected script can reach
                // window.Android.
                binding.markdownView.addJavascriptInterface(JsBridge(), "Android")
                binding.markdownView.webViewClient = object : WebViewClient() {
                    // Returning true for every URL means the WebView never navigates away;
                    // citation links open the dialog and other links do nothing.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?, request: WebResourceRequest?
                    ): Boolean {
                        request?.let {
                            val url = it.url.toString()
                            onReferenceUrl(url)
                        }
                        return true
                    }

                    override fun shouldInterceptRequest(
                        view: WebView?, request: WebResourceRequest?
                    ): WebResourceResponse? {
                        return null
                    }

                    // The click listener is attached only after the page has finished loading,
                    // because the script searches the rendered headings and list items.
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)


                        // Logs the whole rendered page.
                        view?.evaluateJavascript("document.documentElement.outerHTML") { html ->
                            // 处理获取到的 HTML 内容
                            AppLogger.log("HTML:$html")
                        }
                        // The listener ignores taps on links, zero-size elements and citation
                        // icons or dividers. It records the nearest h2, found from ancestors or
                        // from each level's immediate previous sibling, then the texts of
                        // enclosing li elements from innermost outward, stopping at three items.
                        // Example: a tap in a nested item under "## Plan" sends
                        // ["Plan","inner","outer"].
                        view?.evaluateJavascript(
                            """document.addEventListener('click', function(event) {
    var element = event.target;
    const classList = element.classList
     // 检查点击的元素是否是<a>标签或空白区域，如果是，则不响应itemClicked事件
    if (element.tagName.toLowerCase() === 'a' || !isValidElement(element) || classList.contains('knowledge-reference-icon') || classList.contains('knowledge-reference-divider')) {
        return;
    }
    var itemList = [];
 // 获取顶级标题
    var topLevelTitleElement = element.closest('body').querySelector('h2 strong');
    if(!topLevelTitleElement) {
        topLevelTitleElement = element.closest('body').querySelector('h2');
    }
    topLevelTitle = topLevelTitleElement ? topLevelTitleElement.innerText.trim() : '';
    
    // 查找最近的标题
    var nearestTitle = findNearestTitle(element);

    // 添加最近的标题到 itemList
    if(nearestTitle!=null){
     itemList.push(nearestTitle);
    }
  
    // 逐级向上查找父节点，直到找到包含所需信息的元素
    while (element) {
        // 检查当前元素是否是列表项（li）
        if (element.tagName.toLowerCase() === 'li') {
            // 获取列表项文本内容并添加到 itemList 中
            var listItemText = getLiContentWithoutA(element);
            if(listItemText !=null){
              itemList.push(listItemText);
            }
        }

        // 如果已经获取了顶级标题和父标题，则退出循环
        if (itemList.length >= 3) {
            break;
        }

        // 继续向上查找父节点
        element = element.parentElement;
    }

    // 将获取的信息作为参数发送给 Android
    window.Android.onItemClicked(JSON.stringify(itemList));
});
// 辅助函数：检查是否是有效的元素（不是空白区域）
function isValidElement(element) {
    return element.offsetWidth > 0 || element.offsetHeight > 0;
}

// 辅助函数：获取被点击的列表项的内容（排除<sup>标签）
function getLiContentWithoutA(li) {
    let liContent = "";
    // 获取<li>元素的内容（排除<a>标签）
    for (let i = 0; i < li.childNodes.length; i++) {
        let childNode = li.childNodes[i];
        if (childNode.nodeName !== 'A' && childNode.nodeName !== 'UL' && childNode.nodeName !== 'OL') {
            liContent += childNode.textContent;
        }
    }
    return liContent.trim();
}

// 辅助函数：查找最近的标题
function findNearestTitle(element) {
    // 逐级向上查找，直到找到包含标题的元素
    while (element) {
        // 检查当前元素是否是标题元素（h2 strong）
        if (element.tagName.toLowerCase() === 'h2' || element.tagName.toLowerCase() === 'strong' && element.parentElement.tagName.toLowerCase() === 'h2') {
            // 获取标题文本内容并返回
            return element.innerText.trim();
        }
        // 如果不是标题元素，检查同级上一个元素
        if (element.previousElementSibling) {
            var prevSibling = element.previousElementSibling;
            if (prevSibling.tagName.toLowerCase() === 'h2') {
                if(prevSibling.querySelector('strong')) {
                    return prevSibling.querySelector('strong').innerText.trim();
                }
                return prevSibling.innerText.trim();
            }
        }
        // 继续向上查找父节点
        element = element.parentElement;
    }
    // 如果未找到标题，则返回空字符串
    return null;
}



""".trimIndent()
                        ) { value -> }
                    }
                }
                binding.markdownView.addStyleSheet(MarkdownStyleSheet())
                binding.markdownView.addJavascript(MarkdownView.CODE_COPY)
                binding.markdownView.loadMarkdown(viewModel.buildMarkdown(content))
            } else {
                // With no content, the WebView is hidden and the empty layout is shown in its
                // place.
                binding.markdownView.gone()
                binding.llEmpty.show()
            }
        }
    }
}

// The outline page reads the search result it shows under these names.
private val SearchResultViewModel.referenceList get() = getCitationLiveData()
private fun SearchResultViewModel.searchCategory(): String = getEngineType()
private fun SearchResultViewModel.topicId(): String = getSearchRange()
private fun SearchResultViewModel.sourceId(): String = getMessageId()
private fun SearchResultViewModel.lastQuestion(): String = query
/**
 * lastQuestion and currentQuestion both return query.
 */
private fun SearchResultViewModel.currentQuestion(): String = query
private fun SearchResultViewModel.answerMode(): String = getMode()
/**
 * Empty string when the LiveData holds no value, which initData treats as no references and no
 * content.
 */
private fun SearchResultViewModel.referencesJson(): String = getSourceListLiveData().value.orEmpty()
private fun SearchResultViewModel.markdownContent(): String = getMindMapLiveData().value.orEmpty()
private fun SearchResultViewModel.searchSource(): String = getSearchType()
private fun SearchResultViewModel.knowledgeReferences() = getCitationLiveData().value
/**
 * Each emission of this flow closes the citation dialog in initData.
 */
private fun SearchResultViewModel.indexEvents() = getSourceSlideState()

/** The server turns a mind-map node into a question; it arrives in mindMappingLiveData. */
private fun SearchResultViewModel.askQuestion(params: SearchParams.QuestionParams) = viewModelScope.launch {
    // A thrown call gives null, and only errCode 0 with non-empty data updates
    // mindMappingLiveData; viewModelScope runs on the main thread, so setting value here is
    // allowed.
    val resp = runCatching { ApiClient.getApi().askQuestion(params) }.getOrNull()
    val question = resp?.data
    if (resp != null && resp.errCode == 0 && !question.isNullOrEmpty()) mindMappingLiveData.value = question
}

/** Citations [[n]] become links to the n-th reference ("reference://n-1"), which openReference opens. */
private fun SearchResultViewModel.buildMarkdown(content: String): String =
    Regex("\\[\\[(\\d+)]]").replace(content) { m -> "[${m.groupValues[1]}](reference://${m.groupValues[1].toInt() - 1})" }
