/*
 * Builds a scrolling home list from one ConcatAdapter that holds five section adapters: header,
 * chargeable, subscription, knowledge map and island search results. Each section is shown or
 * hidden from the login state and the current search text. Typing in the search box stores the
 * trimmed query, resets paging and calls updateSearchState. That method toggles sections, fetches
 * island results and, when logged in with an empty query, asks the view model to load topic data.
 * The flows collected in initData then fill the sections and decide visibility again, so
 * visibility is set both before and after data arrives.
 */
package com.dalrarix.main.ui.fragment

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmFragment
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.disableDefaultAnimator
import com.dalrarix.framework.ext.getValueOrNull
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnSafeClick
import com.dalrarix.framework.ext.setOnTapClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.ConcatAdapterManager
import com.dalrarix.main.adapter.MyKnowledgeBaseSectionAdapter
import com.dalrarix.main.adapter.SubscriptionSectionAdapter
import com.dalrarix.main.adapter.SubscriptionListAdapter
import com.dalrarix.main.adapter.TopicHeaderAdapter
import com.dalrarix.main.databinding.FragmentNewTopicBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.TopicSource
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import api.ApiClient
import res.StringRes
import toast.ToastUtils
import scroller.SmoothTopScroller

@Route(path = "/main/home/newTopicFragment")
class NewTopicFragment : BaseMvvmFragment<FragmentNewTopicBinding, TopicViewModel>() {

    /**
     * Zero-based page for the island search. Text changes and pull-to-refresh reset it to 0;
     * load-more increments it only after a successful request.
     */
    private var page = 0
    /**
     * Outcome of the last island request that was not discarded. Load-more reads it, so a failed
     * page is requested again instead of being skipped.
     */
    private var querySuccess = false

    /**
     * Set from myTopicEvents. It keeps the header visible with an empty query even when the
     * chargeable section is hidden.
     */
    private var hasPublishTopics = false

    /**
     * Read by userFlow collection in initData and by openTopic for the share key in upgradeConfig.
     */
    private val appViewModel: AppViewModel = ViewModelLocator.instance.get(AppViewModel::class.java)
    /**
     * Lazy because requireActivity() throws before the fragment is attached. Scoping it to the
     * activity shares the instance with other fragments of that activity.
     */
    private val searchResultViewModel by lazy {
        ViewModelProvider(requireActivity())[SearchResultViewModel::class.java]
    }

    /**
     * Income click does nothing when the fragment has no context. Subscribe click refreshes topic
     * info and also opens the share sheet.
     */
    private val headerAdapter = TopicHeaderAdapter().apply {
        // 点击收益入口
        onIncomeClick = {
            context?.let { TopicHelper.openCreatorCenter(context = it, incomeDetails = true) }
        }
        // 点击订阅
        onSubscribeClick = {
            mViewModel.launchBlock { mViewModel.queryTopicInfo() }
            ShareFragment.show(parentFragmentManager, cardContent = "", shareContent = "")
        }
    }
    /**
     * The only adapter set on rvTopics. adapterManager decides which child sections it currently
     * holds.
     */
    private val concatAdapter = ConcatAdapter()

    // 绑定 ConcatAdapter 实例
    private val adapterManager = ConcatAdapterManager(concatAdapter)

    // 是否首次获取 user
    private var firstLoad = true

    /**
     * Trimmed search text, written only in afterTextChanged. queryIslandList compares its own
     * query against it to drop outdated responses.
     */
    private var searchQuery = ""

    // 可收费、订阅、知识地图、岛屿列表适配器
    private val chargeableAdapter = SubscriptionSectionAdapter(0)
    private val subscriptionAdapter = SubscriptionSectionAdapter(1)
    private val knowledgeBaseAdapter = MyKnowledgeBaseSectionAdapter()
    private val subscriptionListAdapter = SubscriptionListAdapter()

    /**
     * Callbacks are wired at construction, before any view exists. They resolve
     * childFragmentManager or requireActivity only when tapped, so they assume the fragment is
     * attached by then. Both "all" links open TopicSubscriptionFragment in the fragment container,
     * each with its own source.
     */
    init {
        // 可收费知识库适配器
        chargeableAdapter.apply {
            itemClickCallback = { openTopic(it) }
            allClickCallback = {
                TopicSubscriptionFragment.show3(
                    childFragmentManager,
                    ViewIds.fragmentContainer,
                    TopicSource.Chargeable.source,
                    false
                )
            }
        }
        // 订阅知识库适配器
        subscriptionAdapter.apply {
            itemClickCallback = { openTopic(it) }
            allClickCallback = {
                TopicSubscriptionFragment.show3(
                    childFragmentManager,
                    ViewIds.fragmentContainer,
                    TopicSource.Subscription.source,
                    false
                )
            }
        }
        // 知识地图适配器
        knowledgeBaseAdapter.apply {
            setOnKnowledgeBaseClick {
                openTopic(it)
            }
            // After a topic is created, the list is refreshed with the current query. With an
            // empty query and a logged-in user, this reloads the topic sections.
            onCreateTopicClick = {
                if (isLoggedIn()) {
                    // 弹窗创建知识库
                    CreateTopicDialog(requireActivity(), 1, callback = {
                        // 刷新列表
                        updateSearchState(searchQuery)
                    }).show()
                } else {
                    searchResultViewModel.showLoginDialog()
                }
            }
            onSubAllClick = {
                if (isLoggedIn()) {
                    TopicV2Fragment.show4(childFragmentManager, ViewIds.fragmentContainer, false)
                } else {
                    searchResultViewModel.showLoginDialog()
                }
            }
        }
        // 岛屿列表适配器
        subscriptionListAdapter.apply {
            onItemClick = { base ->
                openTopic(base)
            }
        }
    }

    /**
     * Shared login check used by the click callbacks and updateSearchState.
     */
    private fun isLoggedIn(): Boolean {
        return LoginServiceProvider.isLogin()
    }


    /**
     * Asks for notification permission only when the fragment becomes visible and a user is logged
     * in.
     */
    override fun onVisibleChanged(isVisible: Boolean) {
        super.onVisibleChanged(isVisible)
        if (LoginServiceProvider.isLogin() && isVisible) {
            requestNotificationPermissionIfNeeded()
        }
    }

    /**
     * Applies only on Android 13 and later. The flag is stored right after the request regardless
     * of the user's answer, so this code asks at most once per stored preference.
     */
    private fun requestNotificationPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !AppPreferences.instance.hasQueryNotify) {
            val permissions = listOf(Manifest.permission.POST_NOTIFICATIONS)
            PermissionUtils.instance.requestPermissions(requireActivity(), permissions) {}
            AppPreferences.instance.hasQueryNotify = true  // 标记已经请求过权限
        }
    }

    /**
     * 根据搜索词更新各适配器的可见性，isWord 为 true 时查询岛屿列表，
     * 已登录且搜索词为空时请求话题数据
     */
    fun updateSearchState(query: String = "", isWord: Boolean = false) {
        // 控制可收费和我的订阅适配器是否可见
        adapterManager.setAdapterVisible(
            chargeableAdapter, query.isEmpty() && isLoggedIn(), check = true
        )
        // Chargeable visibility is set before the header because the header condition reads it
        // back through isAdapterVisible. The header's second clause reads the searchQuery field,
        // not the query parameter. Example: logged in with query "" shows chargeable,
        // subscription, knowledge map and header. Query "ai" hides all four unless the field
        // searchQuery is still empty and hasPublishTopics is true.
        adapterManager.setAdapterVisible(
            subscriptionAdapter, query.isEmpty() && isLoggedIn(), check = true
        )
        // 控制知识地图是否可见
        adapterManager.setAdapterVisible(knowledgeBaseAdapter, query.isEmpty())
        // 可收费list存在 或者 已发布话题 且搜索词为空时展示头部
        adapterManager.setAdapterVisible(
            headerAdapter,
            (query.isEmpty() && isLoggedIn() && this@NewTopicFragment.adapterManager.isAdapterVisible(
                chargeableAdapter
            )) || (hasPublishTopics && searchQuery.isEmpty()),
            check = true
        )

        // 获取岛屿列表
        if (isWord) {
            // Only callers passing isWord=true fetch islands: text changes, pull-to-refresh and
            // initData. onResume and the create-topic callback keep the current island list.
            queryIslandList(query)
        }
        // 登录状态获取话题数据
        if (isLoggedIn() && query.isEmpty()) {
            // These four requests answer through the flows collected in initData, which refill the
            // sections and recompute their visibility. Each topic source is limited to five items.
            mViewModel.queryTopicInfo()
            mViewModel.loadTopicsBySource(TopicSource.Chargeable.source, pageSize = 5)
            mViewModel.loadTopicsBySource(TopicSource.Subscription.source, pageSize = 5)
            mViewModel.loadTopicsBySource(TopicSource.Create.source, pageSize = 5)
        }
    }

    /**
     * 返回键处理
     */
    override fun onBackPressed(): Boolean {
        // With an empty query, back handling is left to the base class. Otherwise clearing the
        // text runs afterTextChanged, which restores the unfiltered sections, and returning true
        // consumes the back press.
        return if (searchQuery.isEmpty()) {
            super.onBackPressed()
        } else {
            binding?.etSearch?.setText("")
            // 1. 获取当前 Activity 中的焦点 View
            val focusedView = activity?.currentFocus
            // No view may have focus, in which case the keyboard is left as it is.
            focusedView?.let {
                // 2. 清除焦点
                it.clearFocus()

                // 3. 隐藏键盘
                ResourceUtils2.hideKeyboard(it)
            }
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Skipped while hidden. isWord stays false, so resuming does not re-query islands.
        if (!isHidden) {
            updateSearchState(searchQuery)
        }
    }

    /**
     * Replaces all padding with the status bar height on top only. Returning the insets unconsumed
     * lets child views still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        view.setPadding(0, systemInsets.top, 0, 0)
        return insets
    }

    /**
     * Opens the chat for unshared topics, or for shared ones whose share is active. Shared
     * inactive topics only show a toast.
     */
    private fun openTopic(base: KnowledgeBase) {
        // 分享话题未激活时提示，否则进入话题对话页
        if (!base.share || base.shareActive) {
            activity?.let { activity ->
                TopicChatActivity.start(
                    activity,
                    topicId = base.id,
                    permanentApiKey = appViewModel.upgradeConfig?.extraParam?.apiTopic.let {
                        // A share key is passed only when upgradeConfig's apiTopic has the same
                        // id. Example: apiTopic id 42 with base.id 42 passes apiTopicShareKey,
                        // while base.id 7 passes null. A missing config also gives null.
                        if (it?.id == base.id) appViewModel.upgradeConfig?.extraParam?.apiTopicShareKey else null
                    })
            }
        } else showToast(ResourceUtils2.getString(StringRes.topic_share_inactive))
    }

    // 岛屿列表
    private fun queryIslandList(query: String) = lifecycleScope.launch {
        // Runs in lifecycleScope, so it is cancelled with the fragment lifecycle. It reads the
        // page field at call time and requests ten items.
        val resp = ApiClient.instance.getApiService()
            .searchKnowledgeCircle(query, page, size = 10)
        binding?.apply {
            // The refresh or load-more spinner is stopped before the staleness check, so it also
            // stops when the result is thrown away.
            if (srlContainer.isRefreshing) srlContainer.finishRefresh()
            else if (srlContainer.isLoading) srlContainer.finishLoadMore()
        }
        // 搜索词已变时丢弃旧结果
        if (query != searchQuery) return@launch
        val pagedData = resp.data
        val isSuc = resp.isSuc
        querySuccess = isSuc
        if (isSuc && pagedData != null) {
            // Page 0 replaces the list. Later pages pass on only items whose id is not already
            // shown. Example: shown ids {1,2,3} and a page with {3,4} passes only 4.
            if (page == 0) subscriptionListAdapter.refreshData(pagedData.content)
            else {
                val existing = subscriptionListAdapter.getData().map { it.id }
                subscriptionListAdapter.setData(pagedData.content.filter { it.id !in existing })
            }
            // Load-more stays enabled until the last page. A failed response leaves items, paging
            // and section visibility unchanged. Otherwise the island section is shown only when
            // the total count is above zero.
            binding?.srlContainer?.setEnableLoadMore(!pagedData.last)
            // 岛屿列表是否可见
            adapterManager.setAdapterVisible(subscriptionListAdapter, pagedData.totalElements > 0)
        }

    }

    /**
     * Collectors are started first and the initial updateSearchState runs last, so the responses
     * it triggers are observed.
     */
    override fun initData() {

        mViewModel.loadInitialData()

        lifecycleScope.launch {
            // Clearing the text runs afterTextChanged, which resets the search state.
            searchResultViewModel.clearSearchEvents.collect {
                binding?.etSearch?.setText("")
            }
        }

        lifecycleScope.launch {
            // Only the first non-null user triggers a refresh. firstLoad blocks later emissions
            // from repeating it.
            appViewModel.userFlow.collect { data ->
                // --- 更新主页 ---
                if (data != null && firstLoad) {
                    firstLoad = false
                    updateSearchState()
                }
            }
        }
        lifecycleScope.launch {
            mViewModel.topicListFlow.collect {
                // --- 控制版本切换按钮可见性：已登录且不是仅有两条并含空话题时可见 ---
                binding?.llVersionSwitch?.apply {
                    // Hidden when logged out. Also hidden when the list holds exactly two topics
                    // and one has an empty name with zero knowledge and question counts. Example:
                    // three topics always leave it visible when logged in.
                    if (LoginServiceProvider.isLogin()) {
                        // it.size == 2,并且存在 it.name = 空 && it.knowledgeNum==0&&it.questionNum == 0，如果存在这条记录就是空的话题
                        val hasEmptyTopic = it.size == 2 && it.any { topic ->
                            topic.name == "" && topic.knowledgeNum == 0 && topic.questionNum == 0
                        }
                        setVisibleOrGone(!hasEmptyTopic)
                    } else {
                        setVisibleOrGone(false)
                    }
                }
            }
        }
        // Unlike updateSearchState, this header rule has no login check. It reduces to an empty
        // query together with either a visible chargeable section or published topics.
        mViewModel.myTopicEvents
            .onEach { myTopic ->
                hasPublishTopics = !myTopic.publishTopics.isNullOrEmpty()
                headerAdapter.setTopic(myTopic)
                // 搜索框为空 && (可收费list存在 || 已发布话题)
                adapterManager.setAdapterVisible(
                    headerAdapter,
                    (searchQuery.isEmpty() && adapterManager.isAdapterVisible(chargeableAdapter)
                            || (hasPublishTopics && searchQuery.isEmpty()))
                )
            }
            .launchIn(lifecycleScope)

        // Chargeable visibility here also requires non-empty content, which updateSearchState does
        // not check. The header follows the same content.
        mViewModel.knowledgeFlow.onEach { paged ->
            // 设置可收费文档列表
            chargeableAdapter.submitDocuments(paged.content)
            // 搜索词为空 adapter.content 不为空显示
            adapterManager.setAdapterVisible(
                chargeableAdapter, searchQuery.isEmpty() && paged.content.isNotEmpty()
            )
            adapterManager.setAdapterVisible(
                headerAdapter,
                (searchQuery.isEmpty() && paged.content.isNotEmpty()) || (hasPublishTopics && searchQuery.isEmpty())
            )
        }.launchIn(lifecycleScope)

        // Fills the subscription section. It is shown only for an empty query with at least one
        // item.
        mViewModel.knowledgeMapFlow
            .onEach { pagedData ->
                // 设置订阅文档列表
                subscriptionAdapter.submitDocuments(pagedData.content)
                adapterManager.setAdapterVisible(
                    subscriptionAdapter, searchQuery.isEmpty() && pagedData.content.isNotEmpty()
                )
            }.launchIn(lifecycleScope)

        // The knowledge map stays visible whenever the query is empty, even if the list is empty.
        mViewModel.knowledgeList
            .onEach { pagedData ->
                // 设置知识地图列表
                knowledgeBaseAdapter.setKnowledgeBases(pagedData.content)
                // 搜索词为空才显示知识地图
                adapterManager.setAdapterVisible(knowledgeBaseAdapter, searchQuery.isEmpty())
            }.launchIn(lifecycleScope)

        lifecycleScope.launch {
            // On success the lists are refreshed and the topic detail opens. With no activity,
            // navigation is skipped but collecting continues. On failure the error message is
            // shown, or a generic one if it is empty.
            mViewModel.topicFlow.collect {
                if (it.isSuc) {
                    // 主动请求列表
                    updateSearchState(searchQuery)
                    // 跳转话题详情页
                    TopicInfoActivity.start5(activity ?: return@collect, it.data!!)
                } else it.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.request_failed) }.let { msg ->
                    ToastUtils.instance.showToast(msg)
                }
            }
        }
        // Starts with an empty query, so the first island request searches with no filter.
        updateSearchState(isWord = true)
        scrollToIslandIfNeeded()
    }

    /**
     * Acts only when completionState holds 1 and resets it first, so one event scrolls once. After
     * one second, the list scrolls only if searchType is "knowledge_island" and the island
     * section's offset is found; -1 means no scroll.
     */
    private fun scrollToIslandIfNeeded() = binding?.apply {
        val state = searchResultViewModel.completionState
        if (state.getValueOrNull() == 1) {
            state.reset()
            lifecycleScope.launch {
                delay(1000L)
                if (!isActive) return@launch

                val islandsPosition = if (searchResultViewModel.searchType == "knowledge_island") {
                    adapterManager.findAdapterOffset(subscriptionListAdapter)
                } else {
                    -1
                }

                if (islandsPosition >= 0) {
                    // Scrolls only when the layout manager is a LinearLayoutManager, which
                    // initView sets.
                    SmoothTopScroller(root.context, 0, 250).apply {
                        targetPosition = islandsPosition
                    }.also { (rvTopics.layoutManager as? LinearLayoutManager)?.startSmoothScroll(it) }
                }
            }
        }
    }

    /**
     * The insertion order fixes section order and the offsets findAdapterOffset returns. Only the
     * knowledge map starts visible; the other sections wait for updateSearchState and the flows.
     */
    override fun initView(view: View, bundle: Bundle?) {
        binding?.apply {
            // 设置 WindowInsets 监听
            // 将监听器设置在 root view 上，因为它是 fragment 布局的根
            ViewCompat.setOnApplyWindowInsetsListener(root) { rootView, windowInsets ->
                applyWindowInsets(rootView, windowInsets)
            }

            adapterManager.addAdapter(headerAdapter)
            // 将可收费和我的订阅适配器放在 headerAdapter 之后
            adapterManager.addAdapter(chargeableAdapter)
            adapterManager.addAdapter(subscriptionAdapter)
            adapterManager.addAdapter(knowledgeBaseAdapter)
            adapterManager.addAdapter(subscriptionListAdapter)
            adapterManager.setAdapterVisible(knowledgeBaseAdapter, true)
            // 点击搜索
            ivSearchTop.setOnSafeClick {
                // Opening search swaps the title and search icon for the search bar and focuses
                // the field.
                clSearch.show()
                etSearch.requestFocusDelayed()
                tvTitle.gone()
                ivSearchTop.gone()
            }

            // Initial state only; topicListFlow refines it once topics arrive.
            llVersionSwitch.setVisibleOrGone(LoginServiceProvider.isLogin())

            llVersionSwitch.setOnSafeClick {
                searchResultViewModel.switchVersion()
            }
            // Tapping the empty top area jumps the list back to its first item.
            vTopEmpty.setOnTapClick {
                rvTopics.scrollToPosition(0)
            }

            // 取消搜索
            ivSearch.setOnSafeClick {
                // Cancel and clear do the same thing. The empty setText runs afterTextChanged,
                // which resets the query and sections.
                etSearch.setText("")
                etSearch.clearFocusDelayed()
                clSearch.gone()
                tvTitle.show()
                ivSearchTop.show()
            }
            // 清空搜索
            ivClear.setOnSafeClick {
                etSearch.setText("")
                etSearch.clearFocusDelayed()
                clSearch.gone()
                tvTitle.show()
                ivSearchTop.show()
            }
            // 1. 输入框监听
            etSearch.addTextChangedListener(object : TextWatcher {
                // Runs for every edit, including programmatic setText. Each run restarts the
                // island search from page 0 and disables pull-to-refresh while a query is present.
                // It also switches the knowledge map's edit mode.
                override fun afterTextChanged(s: Editable?) {
                    val query = s?.toString()?.trim() ?: ""
                    searchQuery = query
                    ivClear.setVisibleOrGone(searchQuery.isNotEmpty())
                    srlContainer.setEnableRefresh(searchQuery.isEmpty())
                    // 搜索页码重置
                    page = 0
                    updateSearchState(searchQuery, isWord = true)
                    // 搜索编辑模式
                    knowledgeBaseAdapter.isEditMode(searchQuery.isNotEmpty())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // 下拉刷新
            srlContainer.setOnRefreshListener {
                // Uses the default empty query. This matches searchQuery because refresh is
                // enabled only while searchQuery is empty.
                page = 0
                updateSearchState(isWord = true)
            }
            srlContainer.setOnLoadMoreListener {
                // Example: page 0 succeeds, then load-more asks for page 1. If page 1 fails, the
                // next load-more asks for page 1 again.
                if (querySuccess) page++
                queryIslandList(searchQuery)
            }
            rvTopics.apply {
                adapter = concatAdapter
                layoutManager = LinearLayoutManager(context)
                // The section shows and hides run without the default item animations.
                disableDefaultAnimator()
            }
        }
    }
}
