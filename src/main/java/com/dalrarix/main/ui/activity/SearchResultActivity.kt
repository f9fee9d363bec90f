package com.dalrarix.main.ui.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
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
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject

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
    private var streamJob: Job? = null
    private var replay: StreamApi? = null
    private var answerView: TextView? = null
    private var sourceView: TextView? = null

    /** Whether the current search was stopped by the user. */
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
                    this@SearchResultActivity, "", 6, AppPreferences.engineType,
                    onSearch = { question, _ -> performSearch(question) }
                ).show()
            }
            clBottomView.ivStop.setOnThrottledClick { stopSearch() }
            ivBackToBottom.setOnThrottledClick { ntdScroll.fullScroll(View.FOCUS_DOWN) }
        }
        showPptPlayerBarIfNeeded()
    }

    override fun initData() {
        val question = base.title
        val searchId = base.searchId
        when {
            searchId.isNotEmpty() && searchV2.getParams(searchId) != null -> follow(question, searchId)
            searchId.isNotEmpty() -> replay(question, searchId)
            question.isNotEmpty() -> startSearch(question, base.engineType)
        }
    }

    /** Adds the block of one question: its title, the answer as it streams, the sources. */
    private fun newAnswerBlock(question: String) {
        fun text(size: Float) = TextView(this).apply { textSize = size; setPadding(32, 16, 32, 16) }
        mBinding.llFragment.addView(text(18f).apply { text = question })
        answerView = text(15f).also { mBinding.llFragment.addView(it) }
        sourceView = text(12f).also { mBinding.llFragment.addView(it) }
        mBinding.shimmerLayout.show()
        aborted = false
        toggleBottom(searching = true)
    }

    private fun follow(question: String, id: String) {
        newAnswerBlock(question)
        requestId = id
        streamJob?.cancel()
        streamJob = lifecycleScope.launch { searchV2.getStream(id).collect { onChunk(it) } }
    }

    private fun replay(question: String, sessionId: String) {
        newAnswerBlock(question)
        replay?.close()
        replay = StreamApi("/api/search/$sessionId/stream-replay")
            .withOnDataReceive { data, _ -> runOnUiThread { if (!isDestroyed) onChunk(data) } }
            .restart()
    }

    /** One event of the answer stream: the session, the sources, or a piece of the text. */
    private fun onChunk(chunk: String) {
        val json = runCatching { JSONObject(chunk) }.getOrNull() ?: return
        mBinding.shimmerLayout.gone()
        when (json.optString("type")) {
            "session-created" -> mViewModel.sessionId = json.optJSONObject("data")?.optString("id") ?: ""
            "query" -> mViewModel.resultId = json.optString("id")
            "set-reference" -> {
                val list = json.optJSONArray("list") ?: return
                sourceView?.text = (0 until list.length()).mapNotNull { list.optJSONObject(it) }
                    .mapIndexed { i, ref -> "[${i + 1}] ${ref.optString("title")} ${ref.optString("link")}".trim() }
                    .joinToString("\n")
            }
            "append-text" -> answerView?.append(json.optString("text"))
            "error" -> showToast(json.optString("message").ifEmpty { json.optString("text") })
        }
    }

    /** Searches [query] from this page (the first question, or one asked under the answer). */
    fun startSearch(query: String, engineType: String? = null, isNext: Boolean = false) {
        if (query.isBlank()) return
        isNextQuestion = isNext
        val params = hashMapOf<String, Any>(
            "question" to query,
            "mode" to base.mode,
            "newEngine" to true,
            "engineType" to (engineType?.ifEmpty { null } ?: base.engineType),
            "enableMix" to true,
            "enableImage" to true,
            "scholarSearchDomain" to base.language,
        )
        if (isNext && mViewModel.sessionId.isNotEmpty()) params["sessionId"] = mViewModel.sessionId
        imageSearch?.let { params["imgIdList"] = it.imgIdList.joinToString(",") }
        topic?.let { params["topicId"] = it.searchTopicId }
        AppLogger.log("SearchResult search: $query")
        follow(query, searchV2.startSearch(params))
    }

    fun search(query: String, engineType: String?, isNext: Boolean = isNextQuestion) = startSearch(query, engineType, isNext)

    /** A question asked on this page; [replaceCurrent] drops the answers shown so far. */
    fun performSearch(text: String, sessionId: String? = null, replaceCurrent: Boolean = false, searchMode: String = "") {
        if (replaceCurrent) mBinding.llFragment.removeAllViews()
        if (!sessionId.isNullOrEmpty()) mViewModel.sessionId = sessionId
        if (searchMode.isNotEmpty()) mViewModel.setSearchMode(searchMode)
        startSearch(text, AppPreferences.engineType, !replaceCurrent)
    }

    fun stopSearch() {
        if (requestId.isNotEmpty()) searchV2.cancelRequest(requestId)
        replay?.close()
        streamJob?.cancel()
        setAborted(true)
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

    private fun toggleBottom(searching: Boolean) = mBinding.clBottomView.apply {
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
        val child = mBinding.llFragment.getChildAt(index * 3) ?: return
        val target = child.findViewById<View>(targetId) ?: child
        AppLogger.log("scrollToFragment $index container:$containerId")
        scrollTo(target.top + child.top)
    }

    fun scrollToReferenceInfo(index: Int, info: SearchParams.ReferenceIndexInfo?) {
        val sources = mBinding.llFragment.getChildAt(index * 3 + 2) ?: return
        AppLogger.log("scrollToReferenceInfo $index $info")
        scrollTo(sources.top)
    }

    private fun scrollTo(y: Int) {
        scrollAnimator = ObjectAnimator.ofInt(mBinding.ntdScroll, "scrollY", y).setDuration(300)
        scrollAnimator.start()
    }

    /** The mini player of the lecture that plays in the background, if any. */
    fun showPptPlayerBarIfNeeded() {
        mBinding.clPptPanel.root.setVisibleOrGone(PptGlobalState.getCurrentShareId().isNotEmpty())
    }

    override fun onDestroy() {
        replay?.close()
        super.onDestroy()
    }
}
