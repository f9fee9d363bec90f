/*
 * Shows one question of a search result page: SearchInfoFragment streams an answer (a live search
 * or a replayed session) into its SearchViewModel and redraws the markdown view, source lists,
 * table and extras as the view model's live data and flows change. The listener, collector and
 * loader classes around it each handle one click, one flow value or one state restore, and reach
 * back into the fragment through its public getters and setters. The fragment and its view model
 * are the shared state: searchRepository and searchViewModel are the same instance, and the
 * private extensions at the end give the helpers their own names for its fields. Web content is
 * reached by JSON messages in both directions: a JavaScript interface receives them, and
 * postMessage scripts send them.
 */
package com.dalrarix.main.ui.fragment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutChangeMindBinding
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog
import com.dalrarix.network.params.SearchParams
import coroutine.launchTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.style.ClickableSpan
import android.util.Base64
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.databinding.LayoutScholarCardBinding
import com.dalrarix.main.databinding.LayoutWebBinding
import com.dalrarix.main.ui.activity.ScholarDetailActivity
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.RenderImageReq
import com.dalrarix.network.params.DeepThinkAnswerUsage
import kotlinx.coroutines.launch
import toast.ToastUtils
import files.FileUtils
import api.ApiClient
import androidx.lifecycle.MutableLiveData
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.SearchReferenceAdapter
import com.dalrarix.main.viewmodel.SearchSource
import com.dalrarix.network.base.StreamApi
import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.network.bean.SourceData
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableSharedFlow
import coroutine.launchSafely
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.utils.ShareType
import com.dalrarix.main.ui.activity.SearchPptActivity
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.network.params.PptData
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.network.params.SearchV2ShareReq

/**
 * Restores or clears the search state of the page at index. load is the entry point and runs the
 * work on the main dispatcher, because the applier changes views and live data values.
 */
class AnswerStateLoader(
    private val fragment: SearchInfoFragment,
    private val index: Int?
) {

    /**
     * Does the actual restore. A fresh instance is built for each load, so it holds nothing beyond
     * the fragment and index passed in.
     */
    class AnswerStateApplier(
        private val fragment: SearchInfoFragment,
        private val index: Int?
    ) {
        /**
         * index decides between two outcomes. A null index, or one that is not this page, clears
         * the fragment's query fields. A match with getCurrentPage copies the view model's answer,
         * params, session, mode, scope and source into the repository, then redraws or hides the
         * keyboard. In both cases a pending stream request is cancelled and the bottom line's
         * visibility is recomputed from the answer count.
         */
        fun applyState() {
            if (fragment.getSearchRepository().getAnswerCount() > 1) {
                fragment.getBindingSafe()
            }

            val currentPage = fragment.getCurrentPage()
            // Example: index 2 on a fragment whose "index" argument is 2 takes the else branch. A
            // null index, or index 1 on page 2, resets the query fields instead.
            if (index == null || index != currentPage) {
                fragment.resetSearch()
                fragment.hideKeyboard()
            } else {
                // The markdown view's current text becomes the stored content. A missing binding,
                // view or text stores an empty string rather than null.
                fragment.getSearchRepository().setMarkdownContent(
                    fragment.getSearchInfoBinding()?.markdownView?.markdown ?: ""
                )

                fragment.getSearchRepository().setSearchResult(fragment.getSearchViewModel().getSearchResult())

                // Params are copied only when present, so a null value leaves the stored page
                // params untouched.
                if (fragment.getSearchViewModel().getSearchParams() != null) {
                    fragment.getSearchRepository().setSearchParams(fragment.getSearchViewModel().getSearchParams())
                }

                // The repository's session id and title go to the view model only when the id is
                // non-empty. An empty id keeps whatever session the view model already has.
                if (fragment.getSearchRepository().getSessionId().isNotEmpty()) {
                    fragment.getSearchViewModel().setSessionId(fragment.getSearchRepository().getSessionId())
                    fragment.getSearchViewModel().setSessionTitle(fragment.getSearchRepository().getSessionTitle())
                }

                // Stores the app-wide AppViewModel on the fragment. getPptViewModel prefers this
                // field over a fresh locator lookup.
                fragment.appViewModel = fragment.getSearchViewModel().getAppViewModel()

                fragment.getSearchRepository().setSearchMode(fragment.getSearchViewModel().getSearchMode())
                fragment.getSearchRepository().setScope(fragment.getSearchViewModel().getScope())
                fragment.getSearchRepository().setSearchSource(fragment.getSearchViewModel().getSearchSource())

                // Copies only the current answer text value. Assigning value on a MutableLiveData
                // notifies its active observers.
                fragment.getSearchRepository().getAnswerLiveData().value = fragment.getSearchViewModel().getAnswerData().value

                // bindSearchViewModel copies the search delegate only when it is given a different
                // instance (see the extension below).
                fragment.getSearchRepository().bindSearchViewModel(fragment.getSearchViewModel())

                // Paging restarts from mixListPage 0 each time this page's state is restored.
                fragment.resetPagination()

                // A search that is still running redraws the answer as not finished, so streamed
                // text can keep being appended. A finished search only dismisses the keyboard.
                if (fragment.getSearchViewModel().isSearching) {
                    fragment.callRefreshList()
                } else {
                    fragment.hideKeyboard()
                }
            }

            // Runs after either branch: any active StreamApi request is cancelled and
            // activeRequest is set back to null.
            if (fragment.getSearchViewModel().getPendingJob() != null) {
                fragment.getSearchViewModel().cancelPendingJob()
            }

            (fragment.getBinding()?.viewBottomLine).setVisibleOrGone(
                fragment.getCurrentPage() < fragment.getSearchRepository().getAnswerCount()
            )
        }
    }

    /**
     * Suspends until the state has been applied on the main dispatcher, so callers can use it from
     * any coroutine context.
     */
    suspend fun load() {
        withContext(Dispatchers.Main) {
            AnswerStateApplier(fragment, index).applyState()
        }
    }
}

/**
 * Click handler for the thinking card's collapse control. It switches back to the thinking bar,
 * saves that choice in preferences, and republishes the current page on the think-state flow.
 */
class CollapseDeepThinkListener(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {

    /**
     * Lets an instance be passed wherever a (View) -> Unit block is expected, such as
     * setOnThrottledClick(block = ...).
     */
    override fun invoke(view: View) {
        onClick(view)
    }

    fun onClick(it: View) {
        // The saved preference is what onViewCreated reads to pick bar or card, so later pages
        // open with the bar.
        AppPreferences.instance.deepThinkCard = false
        binding.clDeepThinkCard.root.gone()
        binding.clDeepThink.show()

        // Only the first collapse on this fragment asks the web page to focus its last node. The
        // flag is then cleared, so later collapses skip this step.
        if (fragment.isInitialLoad()) {
            fragment.setInitialLoad(false)

            fun sendFocusLastNode() {
                fragment.callPostToWebView(BaseH5Req("focusLastNode"))
            }
            // Posted to the clicked view's message queue, so the message is sent after the current
            // click and visibility changes have been handled.
            it.post { sendFocusLastNode() }
        }

        // Waits 300 ms, then emits this page's number on positionMutableFlow. The coroutine runs
        // in the fragment's lifecycleScope.
        fragment.lifecycleScope.launchTask {
            delay(300)
            fragment.getSearchRepository().getThinkStatePage().emit(
                fragment.getCurrentPage()
            )
        }
    }
}

/**
 * Callback for the custom date range picker. It records the six picked numbers on the fragment,
 * marks the custom time choice "5" as selected, and writes a readable label and a zero-padded
 * range string. It then recomputes whether the confirm button is enabled. The Ref.ObjectRef fields
 * are shared boxes, so writing element here changes what the caller's code reads next.
 */
class DateRangePickListener(
    private val fragment: SearchInfoFragment,
    private val time: Ref.ObjectRef<String>,
    private val view: View,
    private val timeGroup: List<TextView>,
    private val tvCustom: TextView,
    private val timeRange: Ref.ObjectRef<String>,
    private val tvConfirm: TextView,
    private val format: Ref.ObjectRef<String>,
    private val type: Ref.ObjectRef<String>
) : (Int, Int, Int, Int, Int, Int) -> Unit {

    override fun invoke(startYear: Int, startMonth: Int, startDay: Int, endYear: Int, endMonth: Int, endDay: Int) {
        onDateSelected(startYear, startMonth, startDay, endYear, endMonth, endDay)
    }

    fun onDateSelected(
        startYear: Int,
        startMonth: Int,
        startDay: Int,
        endYear: Int,
        endMonth: Int,
        endDay: Int
    ) {
        // The six setters fill pickedRange slots 0 to 5 in call order. setMaxDay, setMaxMonth and
        // setStartDay receive the end year, end month and end day, in slots 3, 4 and 5.
        fragment.setStartYear(startYear)
        fragment.setStartMonth(startMonth)
        fragment.setStartDay2(startDay)
        fragment.setMaxDay(endYear)
        fragment.setMaxMonth(endMonth)
        fragment.setStartDay(endDay)

        // canConfirmFilter treats "5" as the custom time, the only choice that also needs
        // timeRange.
        time.element = "5"
        // The clicked view must be a TextView. It becomes the only selected entry of timeGroup.
        fragment.updateTypeSelection(view as TextView, timeGroup)
        // The label has no padding: a start month of 3 and day of 7 appear as -3-7. 至 separates
        // the start from the end.
        tvCustom.text = "$startYear-$startMonth-${startDay}至$endYear-$endMonth-$endDay"
        // Fixed widths, %04d-%02d-%02d for each date joined by a colon. Month 3 and day 7 become
        // 03-07, and a range with four-digit years is 21 characters long.
        timeRange.element =
            String.format("%04d-%02d-%02d:%04d-%02d-%02d", startYear, startMonth, startDay, endYear, endMonth, endDay)

        // With time set to "5" and the range just filled in, canConfirmFilter returns true at this
        // point.
        tvConfirm.isEnabled = fragment.canConfirmFilter(format, fragment, type, time, timeRange)
    }
}

/**
 * Click handler for the thinking bar and the reverse of CollapseDeepThinkListener. It saves the
 * card preference, swaps the bar for the card, and re-emits the page number after a delay through
 * ThinkStateDelayer.
 */
class ExpandDeepThinkListener(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        onClick(view)
    }

    fun onClick(it: View) {
        AppPreferences.instance.deepThinkCard = true
        binding.clDeepThink.gone()
        binding.clDeepThinkCard.root.show()
        // Does the same 300 ms wait and emit as the collapse path, packaged in ThinkStateDelayer.
        fragment.lifecycleScope.launchTask { ThinkStateDelayer(fragment).perform() }
    }
}

/**
 * Collects page numbers from the activity-scoped result view model's thinkPageFlow. Each page
 * fragment that reaches that point in onViewCreated collects the same flow, and only the one whose
 * page matches opens the thinking console.
 */
class PositionSelectCollector(
    private val fragment: SearchInfoFragment
) :
    FlowCollector<Int> {

    override suspend fun emit(position: Int) {
        handlePosition(position)
    }

    suspend fun handlePosition(it: Int) {
        // Example: emitting 3 opens the dialog only in the fragment whose index argument is 3. The
        // other fragments ignore the value.
        if (fragment.getCurrentPage() == it) {
            val fragmentManager = fragment.parentFragmentManager
            // The dialog is shown through parentFragmentManager, not this fragment's
            // childFragmentManager.
            DeepThinkConsoleDialog.showDialog(fragmentManager, fragment.getCurrentPage())
            // Records that the console is showing by setting dialogState to true.
            fragment.getSearchRepository().setDeepThinkDialogShown(true)
        }
    }
}

/**
 * Collector for query text. A query that differs from the view model's current one releases the
 * cached PptViewModel, and an identical query leaves it in place. When no PPT model is cached, the
 * safe call does nothing.
 */
class QueryChangeCollector(
    private val fragment: SearchInfoFragment
) :
    FlowCollector<String> {

    override suspend fun emit(query: String) {
        handleQuery(query)
    }

    suspend fun handleQuery(it: String) {
        if (fragment.getSearchViewModel().getQuery() != it) {
            fragment.getPptViewModel()?.release()
        }
    }
}

/**
 * Renders the podcast part of a reference list into the related-source card. Null input does
 * nothing. Otherwise the status count and shimmer are hidden, the card is put in its non-clickable
 * podcast form, and up to five podcast references go to the fragment's adapter.
 */
class ReferenceListRenderer(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) : (List<SearchParams.ReferenceItem>?) -> Unit {

    override fun invoke(referenceList: List<SearchParams.ReferenceItem>?) {
        renderReferences(referenceList)
    }

    fun renderReferences(referenceList: List<SearchParams.ReferenceItem>?) {
        referenceList?.let { list ->
            binding.layoutAnswerStatus.tvLinkNum.gone()
            binding.shimmerLayout.gone()
            binding.layoutRelatedSource.clSourceTitle.gone()
            binding.layoutRelatedSource.cvSource.isClickable = false
            binding.layoutRelatedSource.vDivider.gone()
            binding.layoutRelatedSource.tvSource2.show()

            val sourceList = ArrayList<SearchParams.ReferenceItem>()
            list.forEach {
                // Only references with a non-blank episode_name count as podcasts. Example: three
                // references, one with an episode name, give a list of one.
                if (!it.episode_name.isNullOrBlank()) {
                    sourceList.add(it)
                }
            }
            // isSearchPending becomes true exactly when at least one podcast reference exists.
            fragment.setPending(sourceList.isNotEmpty())
            fragment.hideKeyboard()

            // Replaces the "N个来源" text that the reference observer set just before with the
            // podcast count alone. The view itself was hidden above.
            binding.layoutAnswerStatus.tvLinkNum.text = sourceList.size.toString()

            // The card is shown only in research modes outside workflow searches, on the page that
            // is the current tab, and not on the "Clawer" tab. In any other case its visibility is
            // left as it was.
            if (!fragment.isWorkflowMode() && fragment.isAdvanceMode()) {
                if (fragment.getCurrentPage() == fragment.getSearchRepository().currentTabIndex
                    && fragment.getSearchViewModel().getSearchTab() != "Clawer"
                ) {
                    binding.layoutRelatedSource.cvSource.show()
                }
            }

            // The card's count is the full podcast count, although the list below holds at most
            // five items.
            binding.layoutRelatedSource.tvSourceNum.text = sourceList.size.toString()
            // Reattaches the fragment's single podCastAdapter on each call. take(5) on a shorter
            // list keeps every item.
            binding.layoutRelatedSource.rvSource.adapter = fragment.podCastAdapter
            fragment.podCastAdapter.listSize = 5
            fragment.podCastAdapter.setData(sourceList.take(5))
        }
    }
}

/**
 * Suspend lambda that waits 300 ms and then emits the fragment's current page on the think-state
 * flow. invoke and perform do the same work.
 */
class ThinkStateDelayer(
    private val fragment: SearchInfoFragment
) : suspend () -> Unit {

    override suspend fun invoke() {
        perform()
    }

    suspend fun perform() {
        kotlinx.coroutines.delay(300L)
        fragment.getSearchRepository().getThinkStatePage().emit(
            fragment.getCurrentPage()
        )
    }
}

/**
 * An object because it keeps no state. It opens CameraActivity from the clicked view's context
 * with the flag true.
 */
object OpenCameraListener : (View) -> Unit {

    override fun invoke(view: View) {
        onClick(view)
    }

    fun onClick(it: View) {
        it.run { CameraActivity.Companion.start(context, true) }
    }
}

/**
 * Forwards a click on the change-mind control to clContainer, so both controls run clContainer's
 * click listener, which onViewCreated sets to open the mind map.
 */
class ChangeMindClickAction(
    private val binding: LayoutChangeMindBinding
) : () -> Unit {
    override fun invoke() {
        performContainerClick()
    }

    fun performContainerClick() {
        binding.clContainer.performClick()
    }
}

/**
 * Fetches DrawableIds.iconTrailing through ResourceUtils2 each time it is invoked. The result may
 * be null.
 */
object TrailingIconProvider : () -> Drawable? {
    override fun invoke(): Drawable? {
        return ResourceUtils2.getDrawable(DrawableIds.iconTrailing)
    }
}

/**
 * Fetches DrawableIds.iconLeading through ResourceUtils2 each time it is invoked. The result may
 * be null.
 */
object LeadingIconProvider : () -> Drawable? {
    override fun invoke(): Drawable? {
        return ResourceUtils2.getDrawable(DrawableIds.iconLeading)
    }
}

/**
 * Lifecycle order: onCreateView inflates and keeps the binding, and onViewCreated ties views,
 * observers and flow collectors to the view lifecycle and starts the answer stream. onDestroyView
 * closes a replay stream. Views are reached through the nullable searchInfoBinding, so methods
 * called without a view return early.
 */
open class SearchInfoFragment : Fragment() {

    /**
     * Set in onCreateView. Methods read it through a null check and stop when it is null.
     */
    var searchInfoBinding: ViewSearchInfoBinding? = null

    /**
     * Binding for the linked web view used by the cover and postMessage paths. Each use is
     * null-safe, so those updates and messages are dropped while it is null.
     */
    private var linkWebBinding: LayoutWebBinding? = null

    private val TAG = "SearchInfoFragment"

    /** This question's own (DeepThinkConsoleDialog and SourceSlideDialog look it up through the fragment). */
    val searchViewModel by viewModels<SearchViewModel>()

    /**
     * Lazily resolves to the very same SearchViewModel instance, so repository reads and writes
     * and view-model reads and writes touch one object.
     */
    val searchRepository by lazy {
        searchViewModel
    }

    /**
     * Inflated without attaching to the container; the fragment manager attaches the returned
     * root.
     */
    override fun onCreateView(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?, savedInstanceState: android.os.Bundle?): View =
        ViewSearchInfoBinding.inflate(inflater, container, false).also { binding ->
            searchInfoBinding = binding
            // "加入错题本": the answer is saved into the mistake notebook topic (RetryErrorCallback clicks it again).
            binding.layoutChangeMind.flError.setOnThrottledClick { lifecycleScope.launch { MistakeTopicLoader(binding, this@SearchInfoFragment).run(this) } }
        }.root

    /**
     * Scoped to the host activity, so it is shared with the activity's other pages. Its
     * thinkPageFlow is collected here by PositionSelectCollector.
     */
    private val resultViewModel by activityViewModels<com.dalrarix.main.viewmodel.SearchResultViewModel>()

    /** The answer exported from the result page's share icon: PDF or Word, once signed in. */
    fun exportAnswer() = com.dalrarix.main.ui.dialog.ExportPageDialog(
        requireActivity(), onEditClick = ExportMarkdownLoginAction(this), onHtmlClick = ExportPdfLoginAction(this),
    ).show()

    /** The share sheet: the answer's link, a long image of it (of the whole page with [shareAll]), or its export. */
    fun share(shareAll: Boolean) = lifecycleScope.launchSafely {
        val act = requireActivity()
        // Shares by session id and result id. resultId stays empty until queryLiveData has
        // delivered a query, and the request is sent with whatever value is there at that moment.
        val resp = ApiClient.getApiService().shareSearchV2(searchViewModel.sessionId, SearchV2ShareReq(searchViewModel.resultId))
        // On failure or missing data, shows the server message, or the fixed fallback text when
        // that message is empty. The coroutine then ends without opening the share sheet.
        val key = resp.data?.takeIf { resp.isSuc() } ?: return@launchSafely ToastUtils.showToast(resp.errMsg.ifEmpty { "分享失败，请稍后再试" })
        // Saved as lastSearchId, which renderImg puts into the image URL as shareKey, so the long
        // image relies on this call having succeeded first.
        searchViewModel.lastSearchId = key
        ShareHelper.showShareDialog(act, "https://share.example/s/$key", searchViewModel.question, showImage = true, showExport = true) {
            // The image choice goes through ShareChoiceHandler with 0. Any other share type opens
            // the export dialog.
            if (it == ShareType.Image) ShareChoiceHandler(this@SearchInfoFragment, act, shareAll)(0) else exportAnswer()
        }
    }

    /** "收藏": the answer is kept in a knowledge base the user picks, once signed in. */
    fun collect() = host?.ensureLoggedIn {
        // Runs only when host is a SearchResultActivity. On any other host, collect does nothing.
        KnowledgeListDialog.show(childFragmentManager) { topic ->
            lifecycleScope.launchSafely {
                // Adds this page's resultId to the picked topic. The toast names the topic on
                // success, or shows the server message otherwise.
                val resp = ApiClient.getApiService().favoriteSearchResult(searchViewModel.resultId, topic.id)
                ToastUtils.showToast(if (resp.isSuc()) "已收藏到${topic.name}" else resp.errMsg)
            }
        }
    }

    /** "听讲解": the answer explained as a narrated lecture, played under the page's mini player. */
    fun listen() = lifecycleScope.launchSafely {
        // The result id serves as the lecture's share id, its document id and the key of its view
        // model.
        val id = searchViewModel.resultId
        // a lecture playing already stops first, as the chat page's listen does
        if (PptGlobalState.getCurrentShareId() != id && PptPlayerService.isRunning()) {
            PptPlayerService.stopService(requireActivity())
            while (PptPlayerService.isRunning()) delay(100)
        }
        // Keyed by result id, so repeated listens on the same answer reuse one PptViewModel.
        val vm = ViewModelLocator.keyed.get(id, PptViewModel::class.java)
        vm.init(PptData(docId = id, title = searchViewModel.question, sessionId = searchViewModel.sessionId, resultId = id, sessionType = 5), isExplain = true)
        MainServiceProvider.licenseWaitPpt(requireActivity(), vm, true)
        // Asks the host for the mini player bar only after licenseWaitPpt has been given the
        // initialised view model. Without a SearchResultActivity host, no bar is requested.
        host?.showPptPlayerBarIfNeeded()
    }

    /** The result page that hosts this question, if it is one. */
    private val host get() = activity as? com.dalrarix.main.ui.activity.SearchResultActivity
    /**
     * Replay stream of a stored session. It is non-null only after a replayId start and is closed
     * in onDestroyView.
     */
    private var replay: StreamApi? = null

    /**
     * One question of the result page: its answer streams in (arguments "searchId", a request of
     * [SearchV2ViewModel], or "replayId", a stored session replayed) through the view model's
     * parser; the answer, its sources and its extras are shown as they come.
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a binding or without arguments, nothing is wired and no stream starts.
        val binding = searchInfoBinding ?: return
        val args = arguments ?: return
        searchViewModel.question = args.getString("question").orEmpty()
        searchViewModel.searchMode = args.getString("mode").orEmpty()
        // The question also becomes query, which QueryChangeCollector compares against later
        // queries.
        searchViewModel.query = searchViewModel.question
        binding.layoutRelatedSource.rvSource.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // Opens the source slides at the first source. showSources returns without a dialog when
        // there are no references.
        binding.layoutAnswerStatus.tvLinkNum.setOnThrottledClick { showSources(0) }
        binding.layoutChangeMind.clContainer.setOnThrottledClick { host?.showMindMap(getCurrentPage()) }
        binding.layoutChangeMind.clChangeMind.setOnThrottledClick { ChangeMindClickAction(binding.layoutChangeMind)() }
        binding.layoutMoreShare.flTakePhoto.setOnThrottledClick(block = OpenCameraListener)
        binding.layoutMoreShare.flListen.setOnThrottledClick { listen() }
        binding.layoutMoreShare.flMiniPpt.setOnThrottledClick { SearchPptActivity.start(requireActivity(), searchViewModel.resultId, searchViewModel.question) }
        binding.layoutMoreShare.flCollect.setOnThrottledClick { collect() }
        // Registers MarkdownJsBridge as window.markdownHandler in the answer's web view. Its
        // methods are called on a WebView thread, not on the main thread.
        binding.markdownView.addJavascriptInterface(MarkdownJsBridge(), "markdownHandler")
        binding.clDictionary.ivExpand.setOnThrottledClick(block = DictionaryDetailToggleListener(binding))
        // a research answer's thinking shows as a bar or, expanded, as a card
        binding.clDeepThink.setOnThrottledClick(block = ExpandDeepThinkListener(binding, this))
        binding.clDeepThinkCard.llExpand.setOnThrottledClick(block = CollapseDeepThinkListener(binding, this))
        // In research modes exactly one of the bar and the card is visible, chosen by the saved
        // preference. Outside those modes both are hidden.
        binding.clDeepThink.setVisibleOrGone(isAdvanceMode() && !AppPreferences.instance.deepThinkCard)
        binding.clDeepThinkCard.root.setVisibleOrGone(isAdvanceMode() && AppPreferences.instance.deepThinkCard)
        searchViewModel.panLinksInitLiveData.observe(viewLifecycleOwner, PanLinkVisibilityAction(binding))
        searchViewModel.panLinksLiveData.observe(viewLifecycleOwner, PanLinkBinder(binding))
        searchViewModel.holidayInfoLiveData.observe(viewLifecycleOwner, HolidayAction(binding))
        searchViewModel.htmlGenerableLiveData.observe(viewLifecycleOwner) { InteractiveCardsUpdater(binding, this)(it) }
        // Collectors launched in viewLifecycleOwner.lifecycleScope stop when the view is
        // destroyed, so a recreated view starts new ones instead of adding to old ones.
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.deepThinkUsageFlow.collect(DeepThinkUsageCollector()) }
        // the server refused the search (4001/4002: the points are used up): the upgrade prompt
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.loginRequiredLiveData.asFlow().collect(MembershipFlowCollector(this@SearchInfoFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.h5RequestFlow.collect(RelationInitCollector()) }
        // the answer's table: "生成表格" once the answer offers its headers (a search of the day), then the table as it streams in; refused (4001/4002) with the upgrade prompt
        val searchCount = Ref.IntRef().apply { element = com.dalrarix.framework.utils.MmkvStore.get("searchCount", 0) as Int }
        binding.clGenerateTable.root.setOnThrottledClick { SearchCountClickAction(searchCount, binding, this)() }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.generateTableData.collect(TableDataCollector(this@SearchInfoFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.tableTextFlow.collect(TableMarkdownCollector(this@SearchInfoFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.showLoginDialog.asFlow().collect(MembershipFlowCollector(this@SearchInfoFragment)) }
        // Each blocks update redraws the answer from answerBuffer2 as not finished.
        searchViewModel.blocksLiveData.observe(viewLifecycleOwner) { showAnswer(false) }
        // the short answer the view model asks for once the answer has its result; none when the server has none
        searchViewModel.answerLiveData.observe(viewLifecycleOwner) { binding.tvSimpleAnswer.text = it; binding.tvSimpleAnswer.setVisibleOrGone(!it.isNullOrEmpty()) }
        // the answer's events, people and organisations the server extracted, listed under it as the chat's chart lists them
        searchViewModel.eventLiveData.observe(viewLifecycleOwner) { showRelated(binding.layoutRelatedEvent.root, binding.layoutRelatedEvent.tvEventNum, binding.layoutRelatedEvent.rvEvent, it?.data.orEmpty().map { e -> e.toRelatedItem() }) }
        searchViewModel.peopleLiveData.observe(viewLifecycleOwner) {
            showRelated(binding.layoutRelatedPeople.root, binding.layoutRelatedPeople.tvPeopleNum, binding.layoutRelatedPeople.rvPeople, it?.people.orEmpty().map { p -> p.toRelatedItem() })
            showRelated(binding.layoutRelatedOrganization.root, binding.layoutRelatedOrganization.tvOrgNum, binding.layoutRelatedOrganization.rvOrg, it?.organizations.orEmpty().map { o -> o.toRelatedItem() })
        }
        searchViewModel.referenceLiveData.observe(viewLifecycleOwner) { list ->
            binding.layoutAnswerStatus.tvLinkNum.text = "${list.orEmpty().size}个来源"
            // Keeps the adapter's session id in step with the view model on each reference update.
            podCastAdapter.sessionId = searchViewModel.sessionId
            // podcast episodes are listed under the answer (their transcript opens from there)
            if (list.orEmpty().any { !it.episode_name.isNullOrBlank() }) ReferenceListRenderer(binding, this)(list)
        }
        searchViewModel.queryLiveData.observe(viewLifecycleOwner) {
            // The query's id becomes this page's resultId, or an empty string when the id is null.
            // The host is then told that this page's result has started.
            searchViewModel.resultId = it.id.orEmpty()
            host?.onResultStarted(getCurrentPage(), searchViewModel.sessionId, searchViewModel.resultId)
        }
        viewLifecycleOwner.lifecycleScope.launch { resultViewModel.thinkPageFlow.collect(PositionSelectCollector(this@SearchInfoFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.execCodeFlow.collect(CodeRunResultCollector(this@SearchInfoFragment)) }
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.positionFlow.collect(ReferenceSlideCollector(this@SearchInfoFragment)) }
        // an explain box deleted from its slide (ExplainFragment's delete): it leaves the answer
        viewLifecycleOwner.lifecycleScope.launch { searchViewModel.indexedMessageFlow.collect(ExplainDeleteCollector(this@SearchInfoFragment)) }
        // Reference selections reach the host activity only when the host is a
        // SearchResultActivity.
        host?.let { viewLifecycleOwner.lifecycleScope.launch { searchViewModel.referenceSelectFlow.collect(com.dalrarix.main.ui.activity.SearchResultActivityP0A(it)) } }
        // Status updates run until answerFinished delivers a value; that observer cancels this
        // job.
        val statusJob = viewLifecycleOwner.lifecycleScope.launch { updateAnswerStatus(this, binding) }
        // On completion, the status job stops, the answer is redrawn as finished, the status text
        // reads done, workflow loading is cleared and the host is told the page ended. Each
        // further answerFinished value repeats all of these steps.
        searchViewModel.answerFinished.observe(viewLifecycleOwner) {
            statusJob.cancel()
            showAnswer(true)
            binding.layoutAnswerStatus.tvStatus.text = "回答完成"
            WorkflowLoadingClearer(binding)(true)
            host?.onAnswerEnd(getCurrentPage())
        }
        val id = args.getString("searchId").orEmpty()
        val replayId = args.getString("replayId").orEmpty()
        // replayId wins when both arguments are present. With neither, no stream is started here.
        if (replayId.isNotEmpty()) {
            // Replayed chunks are posted to the page view's queue, so onChunk runs on the main
            // thread in arrival order.
            replay = StreamApi("/api/search/$replayId/stream-replay")
                .withOnDataReceive { data, _ -> view.post { onChunk(data) } }.restart()
        } else if (id.isNotEmpty()) {
            // Live search: the stream for searchId is collected in the view lifecycle scope and
            // ends with the view.
            viewLifecycleOwner.lifecycleScope.launch { ViewModelLocator.get(SearchV2ViewModel::class.java).getStream(id).collect { onChunk(it) } }
        }
    }

    /** One event of the answer stream (or "[DONE]"), as the search view model parses it. */
    private fun onChunk(chunk: String) {
        // Chunks that arrive while the fragment is not added are dropped instead of reaching the
        // view model.
        if (isAdded) searchViewModel.handleStreamChunk(chunk, -1, false, false, false, null)
    }

    /** The answer page's messages (window.markdownHandler, as the app's other answer pages send them): a code block's run. */
    inner class MarkdownJsBridge {
        @android.webkit.JavascriptInterface
        fun postMessage(json: String) {
            // Malformed JSON yields null and the message is ignored. Each type check below is
            // independent of the others.
            val message = runCatching { Gson().fromJson(json, com.dalrarix.common.model.BaseH5Param::class.java) }.getOrNull() ?: return
            // This runs on the WebView's thread: the code-run request goes straight to the view
            // model, while the other types post their view work to the main thread.
            if (message.type == "onCodeRunClick") searchViewModel.execCode(Gson().fromJson(message.value, com.dalrarix.network.params.ExecCodeH5Param::class.java))
            if (message.type == "onExplainClick") view?.post { explain(org.json.JSONObject(message.value)) }
            // the answer's citations and explain boxes in reading order, then one of them tapped
            if (message.type == "returnExplainAndReferenceList") searchViewModel.referenceIndexList = Gson().fromJson(message.value, com.dalrarix.main.adapter.ReferencePosListType().type)
            // A missing index field reads as 0, which opens the first slide when one exists.
            if (message.type == "onReferenceClick") view?.post { showSlides(org.json.JSONObject(message.value).optInt("index")) }
        }
    }

    /** "解释" on a selected part of the answer: explained in its own dialog, then kept on the answer as an explain box. */
    fun explain(params: org.json.JSONObject) {
        // Missing fields read as empty text and as offset 0, following JSONObject's opt methods.
        val text = params.optString("selectText")
        // The dialog's callback receives a small session id. The explained range, the text and
        // that id are then stored on the answer through ExplainTextFill inside a launchSafely
        // coroutine.
        com.dalrarix.main.ui.dialog.PdfExplainDialog.newInstance(text, params.toString()) { smallSessionId ->
            lifecycleScope.launchSafely { ExplainTextFill(searchViewModel.resultId, params.optInt("start"), params.optInt("end"), text, smallSessionId, this@SearchInfoFragment)() }
        }.show(childFragmentManager, "PdfExplainDialog")
    }

    /** The answer so far (all of it once [finished]) in the markdown view. */
    private fun showAnswer(finished: Boolean) {
        val binding = searchInfoBinding ?: return
        // answerBuffer2 holds the streamed text. Copying it into markdownContent means
        // callRefreshList and the state restore read the latest answer.
        searchViewModel.markdownContent = searchViewModel.answerBuffer2.toString()
        binding.shimmerLayout.gone()
        // finished tells the markdown view whether more text may still follow.
        binding.markdownView.loadMarkdown(searchViewModel.markdownContent, finished, false)
    }

    /** The answer's table: the prompt while only its headers are known, then the table as its rows come; null clears both. */
    fun bindTableData(data: com.dalrarix.network.params.GenerateTableData?) {
        val binding = searchInfoBinding ?: return
        // A table counts as present only when its headers list is non-empty.
        val table = data?.takeIf { !it.headers.isNullOrEmpty() }
        // Example: data with generateTableHeaders but no headers shows the prompt and hides the
        // preview. Data with headers hides the prompt and loads the table. Null hides both.
        binding.clGenerateTable.root.setVisibleOrGone(table == null && !data?.generateTableHeaders.isNullOrEmpty())
        binding.clTablePreview.root.setVisibleOrGone(table != null)
        table?.let { binding.clTablePreview.mvTable.loadMarkdown(it.toMarkdown()) }
    }

    /** One related list under the answer: shown with its count once it has [items]. */
    private fun showRelated(section: View, count: android.widget.TextView, list: androidx.recyclerview.widget.RecyclerView, items: List<SearchParams.RelatedItem>) {
        // An empty list hides the section. The count and a fresh adapter are set in either case.
        section.setVisibleOrGone(items.isNotEmpty())
        count.text = items.size.toString()
        list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
        // Creates a new adapter on each call, given the current references (an empty list when
        // there are none) before its items.
        list.adapter = com.dalrarix.main.adapter.RelatedItemAdapter().apply { references = searchViewModel.referenceLiveData.value.orEmpty(); setData(items) }
    }

    /** The sources of this answer (or other [slides]) as slides, opened at [position]. */
    fun showSources(position: Int, slides: List<com.dalrarix.network.bean.SlideData> = sourceSlides()) {
        // Without slides, no dialog is opened.
        if (slides.isEmpty()) return
        // engineType comes from the parameters SearchV2ViewModel keeps for this page's searchId.
        // Missing parameters or a missing key give an empty string.
        SourceSlideDialog.show(
            childFragmentManager, position, SearchSharedData(queryId = searchViewModel.resultId, sessionId = searchViewModel.sessionId,
                engineType = ViewModelLocator.get(SearchV2ViewModel::class.java).getParams(arguments?.getString("searchId").orEmpty())?.get("engineType")?.toString().orEmpty()),
            true, slides, null, ClearSelectionAction(this),
        )
    }

    /**
     * One slide per reference, with its snippet as text (empty when missing). It is rebuilt from
     * the live data's current value on each call.
     */
    private fun sourceSlides() = searchViewModel.referenceLiveData.value.orEmpty().map { SourceData(it, it.snippet.orEmpty()) }

    /** A citation or explain box of the answer tapped: the page's list of them as slides, opened at [index] (an explain box's slide deletes it). */
    fun showSlides(index: Int) = with(searchViewModel) {
        // sourceList is rebuilt before assembleSlideData, so the assembled slides start from the
        // current references.
        sourceList.clear(); sourceList.addAll(sourceSlides())
        assembleSlideData()
        // An index outside slideList is ignored. A copy of the list is passed to the dialog.
        if (index in slideList.indices) showSources(index, slideList.toList())
    }

    /** An explain box is being deleted, on the slide at [currentIndex]. */
    var isAnimating = false
    var currentIndex = 0

    /** The answer [content] drawn again ([finished]) with the explain boxes it keeps: a deleted one is gone. */
    fun updateExplain(content: String, finished: Boolean) {
        // Without a binding, nothing is redrawn.
        val web = searchInfoBinding?.markdownView ?: return
        web.loadMarkdown(content, finished, false)
        // Runs after the reload. fillExplain receives extraBoxes serialised by Gson, written
        // straight into the script text.
        web.evaluateJavascript("fillExplain(${Gson().toJson(searchViewModel.extraBoxes)})", null)
    }

    override fun onDestroyView() {
        // Closed before the view is destroyed, so no more replay data arrives. It is null when no
        // replay was started.
        replay?.close()
        super.onDestroyView()
    }

    private var searchQuery: String = ""

    private var searchMode: String = ""

    private var searchScope: String = ""

    /**
     * Evaluated on first use, once per fragment instance; later changes are not picked up by this
     * fragment.
     */
    private val isVip by lazy { UserServiceProvider.isVip() }

    private fun shareBitmap(activity: FragmentActivity, bitmap: Bitmap, isLongImg: Boolean = false) {
    }

    fun setFromHistory(value: Boolean) {
        Log.d(TAG, "setFromHistory: $value")
    }

    fun renderImg(shareAll: Boolean, type: Int, activity: FragmentActivity) {
        lifecycleScope.launch {
            // There are two URL forms. With shareAll the resultId is left out, so the whole
            // session is rendered. type is passed as showThinkingProcess, and lastSearchId, set by
            // share, is passed as shareKey.
            val url = if (shareAll) {
                "https://share.example/search-result-share-img?sessionId=${searchViewModel.sessionId}&showThinkingProcess=$type&shareKey=${searchViewModel.lastSearchId}"
            } else {
                "https://share.example/search-result-share-img?sessionId=${searchViewModel.sessionId}&resultId=${searchViewModel.resultId}&showThinkingProcess=$type&shareKey=${searchViewModel.lastSearchId}"
            }

            setFromHistory(true)

            // The dialog opens before the render request, so it is visible while the image is
            // produced. In its second callback the first argument picks the action: 0 and 1 share
            // the bitmap (1 as a long image), and 2 saves it, with a toast when a file comes back.
            val dialog = ShareImgSearchResultDialog(activity, {
                setFromHistory(false)
            }, { isLongImg, bitmap ->
                when (isLongImg) {
                   0-> {
                       shareBitmap(activity, bitmap)
                   }
                    1 -> {
                        shareBitmap(activity, bitmap,true)
                    }
                    2 -> {
                        val file = FileUtils.saveBitmap(activity, bitmap)
                        if (file != null) {
                            ToastUtils.showToast("保存成功")
                        }
                    }
                }

            })
            dialog.show()

            val req = RenderImageReq()
            req.url = url
            // Any failure except cancellation becomes null and takes the failure path.
            // Cancellation is rethrown, so the coroutine still stops when its scope is cancelled.
            val data = try {
                ApiClient.Companion.api.renderImage(req)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                null
            }
            if (data?.success == true) {
                setFromHistory(false)
                // 解码 Base64 图片
                val imageBytes = Base64.decode(data.image.split(",")[1], Base64.DEFAULT)
                // The bytes come from the piece of data.image after its first comma, decoded as
                // base64. BitmapFactory turns them into the bitmap the dialog shows.
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                ShowBitmapInDialogAction(dialog)(bitmap!!)
            } else {
                // On failure the dialog is closed and a failure toast is shown.
                dialog.close()
                setFromHistory(false)
                ToastUtils.showToast("生成失败，请稍后再试")
            }
        }
    }

    /**
     * Cover data goes one of two ways. In interactive mode, the linked web layout shows the image
     * or the no-data placeholder. Otherwise it is queued on h5Requests and sent to the web page as
     * a nativeToWebCover message.
     */
    private fun callBindCover(data: SearchParams.CoverInfo) {

        if (searchViewModel.isInteractive) {
            linkWebBinding?.run {
                if (!data.cover.isNullOrEmpty()) {
                    layoutCoverView.ivImage.show()
                    layoutCoverView.layoutNoData.gone()
                } else {
                    layoutCoverView.ivImage.gone()
                    layoutCoverView.layoutNoData.show()
                }
            }

        } else {
            Log.d(TAG, "collect coverInfo: ${data}")
            // Kept on h5Requests as well as sent. last() is the element that was just added.
            searchViewModel.h5Requests.add(BaseH5Req(NATIVE_TO_WEB_COVER, data))
            callPostToWebView(searchViewModel.h5Requests.last())
        }

    }

    inner class CoverInfoCollector : FlowCollector<SearchParams.CoverInfo> {
        override suspend fun emit(value: SearchParams.CoverInfo) {
            callBindCover(value)
        }
    }

    /**
     * Logs the request, then posts the send onto the web view's own queue, because WebView methods
     * must be called on the main thread. Without a linked web view, nothing is sent.
     */
    fun callPostToWebView(data: BaseH5Req) {

        Log.d(TAG, "callPostToWebView: $data")

        linkWebBinding?.linkWebView?.webview?.run {
            post {
                postToWebView(
                    data
                )
            }
        }
    }

    /**
     * Fills the thinking panel's four usage values. burn and time are formatted by TimeUtils,
     * while sources and remaining are shown as plain numbers. Without a binding or panel, the
     * value is dropped.
     */
    inner class DeepThinkUsageCollector : FlowCollector<DeepThinkAnswerUsage> {
        override suspend fun emit(value: DeepThinkAnswerUsage) {
            val usage = value
            searchInfoBinding?.apply {
                flThink?.apply {
                    tvBurnValue.text = TimeUtils.formatBurn(usage.burn)
                    tvTimeValue.text = TimeUtils.formatTime(usage.time).toString()
                    tvSourceValue.text = usage.sources.toString()
                    tvRunningValue.text = usage.remaining.toString()
                }
            }
        }
    }

    inner class RelationInitCollector : FlowCollector<List<BaseH5Req>> {
        override suspend fun emit(value: List<BaseH5Req>) {
            // Only a non-empty list in interactive mode is sent, wrapped in one relationInit
            // message, after which h5Requests is emptied.
            if (value.isNotEmpty() && searchViewModel.isInteractive) {
                callPostToWebView(BaseH5Req("relationInit", value))
                searchViewModel.h5Requests.clear()
            }
        }
    }

    /**
     * Only true puts the pan link block into its loading state. false and null leave the views as
     * they are. PanLinkBinder later replaces the loading view with content.
     */
    inner class PanLinkVisibilityAction(private val binding: ViewSearchInfoBinding) : Observer<Boolean?> {
        override fun onChanged(t: Boolean?) {
            if (t != null) {
                if (t) {
                    binding.layoutPanView.run {
                        llPanLink.show()
                        llPanLinkLoading.show()
                        llPanLinkContent.gone()
                    }

                }
            }
        }
    }

    /**
     * Any non-null list, even an empty one, shows the holiday label.
     */
    inner class HolidayAction(private val binding: ViewSearchInfoBinding) : Observer<List<SearchParams.HolidayInfo>?> {
        override fun onChanged(t: List<SearchParams.HolidayInfo>?) {
            if (t != null) {
                binding.layoutCalendarView?.tvHoliday.show()
            }
        }
    }

    /**
     * A non-null list shows the pan link content with the first link's title, icon and extraction
     * code; an empty list hides the block. The click handler reads the first entry of the list.
     */
    inner class PanLinkBinder(private val binding: ViewSearchInfoBinding) : Observer<List<SearchParams.PanLink>?> {
        override fun onChanged(value: List<SearchParams.PanLink>?) {
            if (value != null) {
                binding.layoutPanView.run {
                    llPanLink.show()
                    llPanLinkLoading.gone()
                    llPanLinkContent.show()
                    llPanLinkContent.setOnThrottledClick {
                        val url = value[0].full_link
                        // The click is tracked before the checks, so clicks on links that do not
                        // open are still counted.
                        trackEvent(
                            "SearchDetail-clickPanLink",
                            mapOf(
                                "sessionId" to searchViewModel.sessionId,
                                "url" to url
                            )
                        )
                        if (url.isNullOrEmpty()) return@setOnThrottledClick
                        // Only links containing http open, in the in-app browser, titled with the
                        // current query (empty when there is none).
                        if (url.length > 0 && !url.contains("http")) return@setOnThrottledClick
                        val activity = requireActivity()
                        WebViewActivity.start(
                            activity,
                            url,
                            searchViewModel.sessionId,
                            title = searchRepository.currentQuery.orEmpty()
                        )
                    }
                    if (value.isNotEmpty()) {
                        tvPanTitle.text = value[0].title
                        val type = value[0].type
                        val extractCode = value[0].extract_code ?: ""

                        ivPanIcon.setImageDrawable(
                            searchViewModel.getCloudIcon(cloudType = type.orEmpty())
                        )
                        tvPanLink.text = "无需提取码"
                        // With no extraction code the label is 无需提取码. Otherwise 提取码： is placed in
                        // front of the code.
                        if (extractCode.isEmpty()) {
                            tvPanLink.text = "无需提取码"
                        } else {
                            tvPanLink.text = "提取码：" + value[0].extract_code
                        }
                    } else {
                        llPanLink.gone()
                    }
                }
            }
        }
    }

    /**
     * Opens the scholar detail screen with the fragment's stored query, mode and scope (blank
     * after resetSearch) and the constant 2.
     */
    inner class ScholarDetailClick(private val item: SearchParams.ReferenceItem) : (View) -> Unit {
        override fun invoke(view: View) {
            ScholarDetailActivity.start(
                view.context,
                item,
                searchViewModel.sessionId,
                searchQuery,
                searchMode,
                searchScope,
                2
            )
        }
    }

    /**
     * Translate link inside a scholar card. Shimmers replace the title and abstract while
     * translateSync runs, and the text views come back when it returns. The translation is applied
     * only when a cache entry comes back.
     */
    inner class ScholarTranslateSpan(
        private val binding: LayoutScholarCardBinding,
        private val item: SearchParams.ReferenceItem
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            binding.tvTitle.gone()
            binding.mvAbstract.gone()
            binding.slTitle.show()
            binding.slAbstract.show()
            widget.tag = "span"
            lifecycleScope.launchTask {
                val cache = searchViewModel.translateSync(item)
                binding.tvTitle.show()
                binding.mvAbstract.show()
                binding.slTitle.stopShimmer()
                binding.slTitle.gone()
                binding.slAbstract.stopShimmer()
                binding.slAbstract.gone()
                if (cache != null) {
                    showTranslation(item, cache)
                }
            }
        }
    }

    private fun showTranslation(item: SearchParams.ReferenceItem, cache: TranslateCache) {
    }

    // ---- state the page's helpers (the loaders and listeners above) read and write ----

    /** The page of the search this fragment shows (its "index" argument). */
    fun getCurrentPage(): Int = arguments?.getInt("index") ?: 0

    /**
     * JvmName is required here: the searchRepository property already compiles to a parameterless
     * JVM getter named getSearchRepository, and this function would clash with it.
     */
    @JvmName("getSearchRepositoryFn")
    fun getSearchRepository(): SearchViewModel = searchRepository

    /**
     * Renamed for the same clash, with the searchViewModel property's getter. It returns the same
     * instance as getSearchRepository.
     */
    @JvmName("getSearchViewModelFn")
    fun getSearchViewModel(): SearchViewModel = searchViewModel

    /** True while the search's data is still loading. */
    val isLoadingData: Boolean get() = searchViewModel.isLoading.value == true

    /**
     * Renamed to avoid the searchInfoBinding property's getter. getBinding and getBindingSafe
     * below return the same field.
     */
    @JvmName("getSearchInfoBindingFn")
    fun getSearchInfoBinding(): ViewSearchInfoBinding? = searchInfoBinding

    fun getBinding(): ViewSearchInfoBinding? = searchInfoBinding

    fun getBindingSafe(): ViewSearchInfoBinding? = searchInfoBinding

    /** An explanation is being regenerated for this page. */
    var isRefreshing = false

    /** Runs [action] once the page's view is laid out, not inside the caller. */
    fun postResultParse(action: () -> Unit) {
        // Without a view, the action is dropped.
        view?.post { action() }
    }

    /** Runs [action] once signed in: at once when already, else after a successful sign-in. */
    fun requireLogin(action: () -> Unit) = com.dalrarix.login.LoginUtil.login(requireActivity(), action)

    /** Opens a reference's page in the in-app browser; one without an http address opens nothing. */
    fun openReferenceItem(item: SearchParams.ReferenceItem) {
        // A null url opens nothing, just like a url without http.
        val url = item.url ?: return
        if (!url.contains("http")) return
        WebViewActivity.start(requireActivity(), url, searchViewModel.sessionId, title = item.title.orEmpty())
    }

    /**
     * Filled in by AnswerStateApplier. While it is null, getPptViewModel falls back to the
     * locator's AppViewModel.
     */
    var appViewModel: AppViewModel? = null

    /** The list of the related sources card (its first five podcasts). */
    val podCastAdapter = SearchReferenceAdapter()

    /**
     * True until the thinking card is collapsed for the first time on this fragment.
     */
    private var initialLoad = true
    fun isInitialLoad() = initialLoad
    fun setInitialLoad(value: Boolean) { initialLoad = value }

    /** Another page took over: this page's query is forgotten. */
    fun resetSearch() {
        searchQuery = ""
        searchMode = ""
        searchScope = ""
    }

    fun hideKeyboard() {
        // Without a view, nothing happens.
        view?.let { ResourceUtils2.hideKeyboard(it) }
    }

    fun resetPagination() {
        searchViewModel.mixListPage = 0
    }

    /** The answer as the view model holds it now, drawn again (still open while searching). */
    fun callRefreshList() {
        searchInfoBinding?.markdownView?.loadMarkdown(searchViewModel.markdownContent, !searchViewModel.isSearching, false)
    }

    /**
     * Written by ReferenceListRenderer: true when podcast references exist.
     */
    fun setPending(pending: Boolean) { searchViewModel.isSearchPending = pending }

    fun isWorkflowMode(): Boolean = searchViewModel.searchType == "workflow"

    /**
     * The research modes, which control the thinking bar and card and whether the source card may
     * be shown.
     */
    fun isAdvanceMode(): Boolean = searchViewModel.searchMode in listOf("research", "strong-research", "think-research")

    /**
     * Null when the app view model holds no cached PPT model. QueryChangeCollector releases the
     * model through this method.
     */
    fun getPptViewModel(): PptViewModel? = (appViewModel ?: ViewModelLocator.get(AppViewModel::class.java)).cachedPptViewModel

    /** The custom time range picked: start year, month, day, end year, month, day. */
    private val pickedRange = IntArray(6)
    /**
     * Slots follow the order in the comment above. DateRangePickListener calls the six setters in
     * that same order.
     */
    fun setStartYear(v: Int) { pickedRange[0] = v }
    fun setStartMonth(v: Int) { pickedRange[1] = v }
    fun setStartDay2(v: Int) { pickedRange[2] = v }
    fun setMaxDay(v: Int) { pickedRange[3] = v }
    fun setMaxMonth(v: Int) { pickedRange[4] = v }
    fun setStartDay(v: Int) { pickedRange[5] = v }

    /** Only [selected] of the time choices shows as chosen. */
    fun updateTypeSelection(selected: TextView, group: List<TextView>) {
        // Compares by identity, so only the same view instance is selected, not an equal one, and
        // all other views are deselected.
        group.forEach { it.isSelected = it === selected }
    }

    /** The filter can be applied once a time is chosen; the custom time ("5") needs its range. */
    fun canConfirmFilter(
        format: Ref.ObjectRef<String>, fragment: SearchInfoFragment, type: Ref.ObjectRef<String>,
        time: Ref.ObjectRef<String>, timeRange: Ref.ObjectRef<String>
    ): Boolean = !time.element.isNullOrEmpty() && (time.element != "5" || !timeRange.element.isNullOrEmpty())

    private fun postToWebView(data: BaseH5Req) {
        // The request is serialised by Gson and passed to the page's postMessage with target
        // origin '*'. callPostToWebView posts this call onto the web view's queue first.
        val js = "postMessage(${Gson().toJson(data)}, '*')"
        linkWebBinding?.linkWebView?.webview?.evaluateJavascript(js, null)
    }

    /**
     * Adds 10 dp above each item and 5 dp on each side. The bottom offset stays at 0.
     */
    class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = 10.dpToPx()
            outRect.left = 5.dpToPx()
            outRect.right = 5.dpToPx()
        }
    }

}

/** The page's search view model, as the page's helpers (MistakeTopicLoader…) read it. */
internal fun getSearchViewModel(fragment: SearchInfoFragment): SearchViewModel = fragment.searchViewModel

/** The cover of the answer, as the web page reads it. */
const val NATIVE_TO_WEB_COVER = "nativeToWebCover"

// The page state the loaders above read from the search view model, under the names they use.
private fun SearchViewModel.getAnswerCount(): Int = answerSummaries.size
/**
 * Extensions behind the helper-facing names. Most read or write one field of the receiver;
 * getAnswerCount counts answerSummaries, and getAppViewModel does not use the receiver at all.
 */
private fun SearchViewModel.setMarkdownContent(content: String) { markdownContent = content }
/**
 * Reads searchData. getSearchParams below reads pageSearchData, which is a separate field.
 */
private fun SearchViewModel.getSearchResult(): SearchParams.SearchData? = searchData
private fun SearchViewModel.setSearchResult(data: SearchParams.SearchData?) { searchData = data }
private fun SearchViewModel.getSearchParams(): SearchParams.SearchData? = pageSearchData
private fun SearchViewModel.setSearchParams(data: SearchParams.SearchData?) { pageSearchData = data }
private fun SearchViewModel.setSessionId(id: String) { sessionId = id }
private fun SearchViewModel.getSessionTitle(): String = currentTitle
private fun SearchViewModel.setSessionTitle(title: String) { currentTitle = title }
/**
 * Ignores the receiver and returns the app-wide AppViewModel from ViewModelLocator.
 */
private fun SearchViewModel.getAppViewModel(): AppViewModel = ViewModelLocator.get(AppViewModel::class.java)
private fun SearchViewModel.setSearchMode(mode: String) { searchMode = mode }
private fun SearchViewModel.getScope(): String = searchScope
private fun SearchViewModel.setScope(scope: String) { searchScope = scope }
private fun SearchViewModel.getSearchSource(): SearchSource? = searchSource
private fun SearchViewModel.setSearchSource(source: SearchSource?) { searchSource = source }
/**
 * getAnswerLiveData and getAnswerData return the same answerLiveData object.
 */
private fun SearchViewModel.getAnswerLiveData(): MutableLiveData<String> = answerLiveData
private fun SearchViewModel.getAnswerData(): MutableLiveData<String> = answerLiveData
/**
 * Identity check: passing the receiver itself copies nothing, and the applier does pass it,
 * because repository and view model are one instance.
 */
private fun SearchViewModel.bindSearchViewModel(vm: SearchViewModel) { if (vm !== this) searchDelegate = vm.searchDelegate }
private fun SearchViewModel.getPendingJob(): StreamApi? = activeRequest
/**
 * Cancels the active request and clears the reference, so getPendingJob returns null afterwards.
 */
private fun SearchViewModel.cancelPendingJob() { activeRequest?.cancel(); activeRequest = null }
/**
 * Carries page numbers from the expand and collapse listeners of the thinking views.
 */
private fun SearchViewModel.getThinkStatePage(): MutableSharedFlow<Int> = positionMutableFlow
/**
 * dialogState records whether the thinking console is showing.
 */
private fun SearchViewModel.setDeepThinkDialogShown(shown: Boolean) { dialogState.value = shown }
private fun SearchViewModel.getQuery(): String = query
/**
 * ReferenceListRenderer compares selectedTab with "Clawer".
 */
private fun SearchViewModel.getSearchTab(): String = selectedTab
