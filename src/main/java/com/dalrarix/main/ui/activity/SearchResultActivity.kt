package com.dalrarix.main.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.dalrarix.main.ui.fragment.SearchInfoFragment
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.SearchV2ViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.ActivitySearchResultBinding
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.launch
import api.ApiClient
import com.dalrarix.main.ui.fragment.MindAndMarkDialogFragment
import coroutine.launchSafely
import com.dalrarix.main.ui.dialog.PptVoiceStreamInputDialog
import com.dalrarix.main.ui.dialog.PptPlaylistDialog
import com.dalrarix.common.viewmodel.PptViewModel
import logging.AppLogger

/**
 * 搜索结果页: one question searched (extra "data", a [Search.Base]; "imageSearch", "topic",
 * "workflow" add pictures, a knowledge base or a skill) and the answer streamed in, with its
 * sources. A search the home already started (base.searchId, a request of [SearchV2ViewModel]) is
 * followed; a stored one (a session id) is replayed; otherwise this page starts it. Follow-up
 * questions from the bottom bar are searched the same way, one under the other.
 */
class SearchResultActivity : BaseMvvmActivity<ActivitySearchResultBinding, SearchResultViewModel>() {

    private lateinit var base: Search.Base
    private var imageSearch: Search.ImageSearch? = null
    private var topic: Search.Topic? = null
    private val searchV2: SearchV2ViewModel get() = ViewModelLocator.get(SearchV2ViewModel::class.java)
    private var requestId = ""

    /** Whether the current search was stopped by the user. */
    @set:JvmName("abortedFlag")
    var aborted = false
        private set
    @get:JvmName("nextQuestionFlag")
    @set:JvmName("nextQuestionFlag")
    var isNextQuestion = false
    var hasPendingLoad = false
    var autoScrollEnabled = true
    var lastScrollY = 0
    var sizeAnimator: Animator? = null
    lateinit var scrollAnimator: ObjectAnimator
    lateinit var animator: ObjectAnimator

    companion object {
        fun createIntent(context: Context, base: Search.Base): Intent =
            Intent(context, SearchResultActivity::class.java).putExtra(MainServiceProvider.EXTRA_SEARCH, base)
                .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }

    override fun initParams() {
        base = (intent?.getSerializableExtra(MainServiceProvider.EXTRA_SEARCH) as? Search.Base) ?: Search.Base("")
        imageSearch = intent?.getSerializableExtra(MainServiceProvider.EXTRA_IMAGE_SEARCH) as? Search.ImageSearch
        topic = intent?.getSerializableExtra(MainServiceProvider.EXTRA_TOPIC) as? Search.Topic
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewModel.setCurrentTopic(topic)
        mViewModel.setSearchMode(base.mode)
        mBinding.apply {
            gone(clLoginBanner, dclDeepThink, dclMind, ivBackToBottom, clPptPanel.root)
            clLoginBanner.setVisibleOrGone(!LoginServiceProvider.isLogin())
            ivCloseBannerLogin.setOnThrottledClick { clLoginBanner.gone() }
            ivToLogin.setOnThrottledClick { ensureLoggedIn { clLoginBanner.gone() } }
            clBottomView.ivBack.setOnThrottledClick { finish() }
            clBottomView.ivMine.setOnThrottledClick { MainServiceProvider.toMain(this@SearchResultActivity) }
            clBottomView.ivBook.setOnThrottledClick { MainServiceProvider.toMain(this@SearchResultActivity, 2) }
            clBottomView.ivSearchBottom.setOnThrottledClick {
                com.dalrarix.main.ui.dialog.SendSearchDialog(
                    this@SearchResultActivity, mViewModel.getPendingQuery().ifEmpty { mViewModel.savedSearchText() }, 6, AppPreferences.engineType,
                    onSubmit = SearchResultActivityP1B(this@SearchResultActivity), onSearch = SearchResultActivityP1C(this@SearchResultActivity)
                ).show()
                mViewModel.setSearchQuery("")
            }
            ntdScroll.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, y, _, oldY -> SearchResultActivityY(y - oldY, y, this@SearchResultActivity).run() })
            clBottomView.ivStop.setOnThrottledClick { stopSearch() }
            ivBackToBottom.setOnThrottledClick { ntdScroll.fullScroll(View.FOCUS_DOWN) }
            icMind.setOnThrottledClick { showMindMap() }
            dclMind.setOnThrottledClick { showMindMap() }
            dclDeepThink.setOnThrottledClick {
                mViewModel.thinkPageFlow.tryEmit(pages.lastIndex)
                mViewModel.setDeepThinkVisible(true)
            }
            llSearchLayout.ivShareIcon.setOnThrottledClick { pages.lastOrNull()?.share(shareAll = true) }
            llSearchLayout.root.setOnThrottledClick { SearchResultActivityP1A(this@SearchResultActivity, this@SearchResultActivity)(true) }
            clBottomView.ivMicBottom.setOnThrottledClick {
                PptVoiceStreamInputDialog.newInstance(supportFragmentManager, VoiceTextCallback(this@SearchResultActivity))
            }
            llTitleLayout.ivShareIcon.setOnThrottledClick { pages.lastOrNull()?.share(shareAll = true) }
        }
        showPptPlayerBarIfNeeded()
        lifecycleScope.launch { mViewModel.getStepFlow().collect(SearchResultActivityQ0A(this@SearchResultActivity)) }
        lifecycleScope.launch { ViewModelLocator.get(AppViewModel::class.java).topicListFlow.collect(SearchResultActivityO0A(this@SearchResultActivity)) }
        lifecycleScope.launch { mViewModel.deepThinkFlow().collect(SearchResultActivityR0A(this@SearchResultActivity)) }
        lifecycleScope.launch { mViewModel.rewriteQuestionFlow().collect(SearchResultActivitySA(this@SearchResultActivity)) }
        // a think-research question, rewritten through its questionnaire (DeepThinkSurveyDialog), is researched here
        lifecycleScope.launch { mViewModel.thinkResearchFlow().collect { performSearch(it.first, searchMode = "think-research") } }
        lifecycleScope.launch { mViewModel.searchKeyFlow().collect(SearchQueryCollector(this@SearchResultActivity)) }
        lifecycleScope.launch { mViewModel.voiceTextFlow().collect(SearchRecognitionCollector(this@SearchResultActivity)) }
        if (topic != null) SearchResultActivityP(this)()
    }

    override fun onResume() {
        super.onResume()
        PptBarFunction(this)()
    }

    override fun initData() {
        val question = base.title
        val searchId = base.searchId
        when {
            searchId.isNotEmpty() && searchV2.getParams(searchId) != null -> follow(question, searchId)
            searchId.isNotEmpty() -> follow(question, searchId, replay = true)
            question.isNotEmpty() -> startSearch(question, base.engineType)
        }
    }

    /**
     * Adds the page of one question: a [SearchInfoFragment] (argument "index", its place on this
     * page) that follows the search [id] of [SearchV2ViewModel], or replays the stored session [id].
     */
    private fun follow(question: String, id: String, replay: Boolean = false) {
        val container = FrameLayout(this).apply { this.id = View.generateViewId() }
        mBinding.llFragment.addView(container)
        val page = SearchInfoFragment().apply {
            arguments = bundleOf("index" to pages.size, "question" to question, "mode" to mViewModel.getSearchMode(), (if (replay) "replayId" else "searchId") to id)
        }
        pages += page
        supportFragmentManager.beginTransaction().add(container.id, page).commit()
        if (!replay) requestId = id
        mViewModel.query = question
        mViewModel.currentQuestionId = id
        mViewModel.questionStates[id] = false
        mBinding.llTitleLayout.tvTitleSearchWord.text = question
        mViewModel.setMindText(null)
        mBinding.dclDeepThink.setVisibleOrGone(mViewModel.getSearchMode().endsWith("research"))
        mBinding.shimmerLayout.gone()
        aborted = false
        toggleBottom(searching = true)
    }

    /** The page [index] got its session and result (the share icons show from then on). */
    fun onResultStarted(index: Int, sessionId: String, resultId: String) {
        if (sessionId.isNotEmpty()) mViewModel.sessionId = sessionId
        if (index == pages.lastIndex) mViewModel.resultId = resultId
        lifecycleScope.launch { SearchResultActivityQA(this@SearchResultActivity).emit(mViewModel.sessionId) }
    }

    /** The answer of page [index] is complete: the bottom bar asks again, follow-ups join its session. */
    fun onAnswerEnd(index: Int) {
        if (index != pages.lastIndex) return
        mViewModel.questionStates[mViewModel.currentQuestionId] = true
        isNextQuestion = true
        toggleBottom(searching = false)
        lifecycleScope.launch {
            SearchResultActivityN1C(this@SearchResultActivity).emitTitleState()
            MindVisibilityCollector(this@SearchResultActivity).emit(false)
        }
    }

    /** The mind map of the answer [index] (the last one by default), made by the server from it: shown as outline and map. */
    fun showMindMap(index: Int = pages.lastIndex) = lifecycleScope.launchSafely {
        val page = pages.getOrNull(index) ?: return@launchSafely
        mViewModel.resultId = page.searchViewModel.resultId
        val resp = ApiClient.getApiService().getSearchMindMapping(mViewModel.resultId)
        val mind = resp.data?.takeIf { resp.isSuc() } ?: return@launchSafely showToast(resp.errMsg)
        mViewModel.setMindText(mind)
        mViewModel.setMindMap(mind)
        mViewModel.getCitationLiveData().value = page.searchViewModel.referenceLiveData.value
        mViewModel.setMessageId(mViewModel.resultId)
        updateMindStyle(mind)
        mBinding.dclMind.gone()
        MindAndMarkDialogFragment(0).show(supportFragmentManager, "MindAndMarkDialogFragment")
    }

    /** The pages of the questions asked here, in order. */
    val pages = mutableListOf<SearchInfoFragment>()

    /** Searches [query] from this page (the first question, or one asked under the answer). */
    fun startSearch(query: String, engineType: String? = null, isNext: Boolean = false) {
        if (query.isBlank()) return
        isNextQuestion = isNext
        val params = hashMapOf<String, Any>(
            "question" to query,
            "mode" to mViewModel.getSearchMode(),
            "newEngine" to true,
            "engineType" to (engineType?.ifEmpty { null } ?: base.engineType),
            "enableMix" to true,
            "enableImage" to true,
            "scholarSearchDomain" to base.language,
        )
        if (isNext && mViewModel.sessionId.isNotEmpty()) params["sessionId"] = mViewModel.sessionId
        if (AppPreferences.thinkMode.isNotEmpty()) params["model"] = AppPreferences.thinkMode   // the model chosen, as MainFragment's search sends it
        imageSearch?.let { params["imgIdList"] = it.imgIdList.joinToString(",") }
        topic?.let { params["topicId"] = it.searchTopicId }
        AppLogger.log("SearchResult search: $query")
        follow(query, searchV2.startSearch(params))
    }

    fun search(query: String, engineType: String?, isNext: Boolean = isNextQuestion) = startSearch(query, engineType, isNext)

    /** A question asked on this page; [replaceCurrent] drops the answers shown so far. */
    fun performSearch(text: String, sessionId: String? = null, replaceCurrent: Boolean = false, searchMode: String = "") {
        if (replaceCurrent) {
            supportFragmentManager.beginTransaction().apply { pages.forEach(::remove) }.commit()
            pages.clear()
            mBinding.llFragment.removeAllViews()
        }
        if (!sessionId.isNullOrEmpty()) mViewModel.sessionId = sessionId
        if (searchMode.isNotEmpty()) mViewModel.setSearchMode(searchMode)
        startSearch(text, AppPreferences.engineType, !replaceCurrent)
    }

    fun stopSearch() {
        if (requestId.isNotEmpty()) searchV2.cancelRequest(requestId)
        StopSearchAction(this, mBinding)(null)
    }

    fun setAborted(value: Boolean) {
        aborted = value
        if (value) {
            mBinding.shimmerLayout.gone()
            toggleBottom(searching = false)
        }
    }

    fun setNextQuestion(value: Boolean) {
        isNextQuestion = value
    }

    fun isNextQuestion(): Boolean = isNextQuestion

    fun toggleBottom(searching: Boolean) = mBinding.clBottomView.apply {
        llSearch.setVisibleOrGone(!searching)
        if (searching) invisible(ivSearchBottom, ivBook) else show(ivSearchBottom, ivBook)
        ivStop.setVisibleOrGone(searching)
    }

    /** Runs [action] once the user is signed in (asks for it first when not). */
    fun ensureLoggedIn(action: () -> Unit) {
        if (LoginServiceProvider.isLogin()) return action()
        LoginUtil.checkLogin(this) { success, _ -> if (success) action() }
    }

    /** Title (collapsed) or search box (expanded) at the top, as the page scrolls. */
    fun toggleLayouts(showSearch: Boolean) {
        mBinding.llSearchLayout.root.setVisibleOrGone(showSearch)
        mBinding.llTitleLayout.root.setVisibleOrGone(!showSearch)
    }

    fun initTitleLayout() {
        mBinding.llTitleLayout.root.show()
    }

    /** The mind-map button follows the answer's style: shown once there is one. */
    fun updateMindStyle(mind: Any?) {
        mBinding.icMind.setVisibleOrGone(mind != null)
    }

    /** Scrolls to the answer block [index] (the views named are the scroll pair of that block). */
    fun scrollToFragment(index: Int, containerId: Int, targetId: Int) {
        val child = mBinding.llFragment.getChildAt(index) ?: return
        val target = child.findViewById<View>(targetId) ?: child
        AppLogger.log("scrollToFragment $index container:$containerId")
        scrollTo(target.top + child.top)
    }

    fun scrollToReferenceInfo(index: Int, info: SearchParams.ReferenceIndexInfo?) {
        val sources = pages.getOrNull(index)?.searchInfoBinding?.layoutAnswerStatus?.root ?: return
        AppLogger.log("scrollToReferenceInfo $index $info")
        scrollTo(sources.top + mBinding.llFragment.getChildAt(index).top)
    }

    private fun scrollTo(y: Int) {
        scrollAnimator = ObjectAnimator.ofInt(mBinding.ntdScroll, "scrollY", y).setDuration(300)
        scrollAnimator.start()
    }

    private var pptBarJob: kotlinx.coroutines.Job? = null

    /**
     * The mini player of the lecture that plays in the background, if any: its progress and play
     * state follow the lecture; it plays or pauses, and opens the playlist.
     */
    fun showPptPlayerBarIfNeeded() {
        val id = PptGlobalState.getCurrentShareId()
        mBinding.clPptPanel.root.setVisibleOrGone(id.isNotEmpty())
        pptBarJob?.cancel()
        if (id.isEmpty()) return
        val vm = ViewModelLocator.getViewModel(id, PptViewModel::class.java)
        with(mBinding.clPptPanel) {
            tvTitle.text = vm.pptData.title
            flPlay.setOnThrottledClick { vm.playPauseAudio() }
            flPlaylist.setOnThrottledClick {
                ensureLoggedIn { PptPlaylistDialog({ showPptPlayerBarIfNeeded() }).show(supportFragmentManager, "PptPlaylistDialog") }
            }
            root.setOnThrottledClick { PptAutoPlayLauncher(this@SearchResultActivity, this)() }
        }
        pptBarJob = lifecycleScope.launch {
            launch { runPptProgress(vm, this@SearchResultActivity) }
            runPptPlayerBar(vm, this@SearchResultActivity)
        }
    }

}

/** The spoken-question dialog's "ask again" (SearchRecognitionCollector): the view model's question is refreshed. */
typealias RefreshQuestion = SearchResultActivityZ0AA

/** A question kept back until the guest signed in (SubmitSearchCallback), then asked under the answers. */
typealias SendNextQuestion = SearchResultActivityZ0ABA
