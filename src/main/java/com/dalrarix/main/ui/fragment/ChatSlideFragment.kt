/*
 * Runs a side panel with a user header, a points line and navigation tabs above a searchable,
 * paged list of past sessions. Typing in the search box is debounced through searchFlow into
 * getHistoryData, which calls getNetHistoryList or writes the adapter directly. Logged-in users
 * get pages from SearchResultViewModel, while logged-out users get a list parsed from MMKV
 * "history_list". Results arrive through netHistoryLiveData, whose observer replaces the list when
 * pageIndex is 0 and appends to it otherwise, so pageIndex is the state every loader shares. The
 * host DrawerLayout's lock mode is switched by the list's touch listener, by load-more, by the
 * observer and by onPause/onDestroy.
 */
package com.dalrarix.main.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.glide.loadUrlWithError
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.SimpleHistoryAdapter
import com.dalrarix.main.databinding.FragmentChatSlideBinding
import com.dalrarix.main.databinding.LayoutSlideChatHeaderBinding
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.ui.activity.GeneratePptActivity
import com.dalrarix.main.ui.activity.SearchChatActivity
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.activity.VoiceAnswerActivity
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import com.dalrarix.main.utils.FactUrlBuilder
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.params.SearchParams.HistoryContent
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import res.IconRes
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import logging.AppLogger
import res.ColorRes
import res.StringRes
import appstate.SessionManager as TaskManager
import config.AppUrls as WebUrls
import kotlin.math.abs
import com.dalrarix.network.event.EventTrackKt as EventTracker
import com.dalrarix.framework.base.BaseBindingFragment as BaseFragment

class ChatSlideFragment : BaseFragment<FragmentChatSlideBinding>(), OnLoadMoreListener,
    OnRefreshListener {
    /**
     * Passed as the launcher to MainServiceProvider.toSearchInfo. When the launched screen returns
     * an intent whose "login_type" extra is "recharge", it shows UpgradeAccountDialog, and
     * applying that dialog opens the member center on the points tab with the membership tab
     * disabled.
     */
    private val loginLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val data = result.data
            // If the result has no intent or no extra, type becomes "" and no dialog is shown.
            val type = data?.getStringExtra("login_type") ?: ""
            if (type == "recharge") {
                val upgradeAccountDialog = UpgradeAccountDialog(requireActivity(), true,
                    onApply = {
                        // 跳转到充值页面
                        CommonWebViewActivity.startActivity2(
                            requireActivity(),
                            WebUrls.memberCenterUrl() + "&tab=points&disableTab=membership",
                            ""
                        )
                    })
                upgradeAccountDialog.show()
            }
        }

    companion object {
        private const val ARG_TYPE = "arg_type"

        /**
         * Stores type under ARG_TYPE. If argType is 1, the tab clicks switch fragments inside
         * MainNewActivity. Any other value stops TaskManager jobs and navigates through
         * MainServiceProvider.toMain.
         */
        fun newInstance(type: Int): ChatSlideFragment {
            return ChatSlideFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_TYPE, type)
                }
            }
        }
    }

    /**
     * Read once, on first access. It is 0 when the fragment has no arguments.
     */
    val argType by lazy { arguments?.getInt(ARG_TYPE, 0) ?: 0 }

    /**
     * Scoped to the host activity, so the same instance, including netHistoryLiveData and the
     * history refresh flow, is shared with anything else in that activity that asks
     * ViewModelProvider(requireActivity()) for it.
     */
    private val fragmentViewModel by lazy {
        ViewModelProvider(requireActivity()).get(SearchResultViewModel::class.java)
    }
    private val appViewModel by lazy { ViewModelLocator.get(AppViewModel::class.java) }

    private lateinit var mAdapter: SimpleHistoryAdapter
    /**
     * Set in initView and used by the collectors in initData and by setupHistoryList, so it must
     * be inflated before any of them touches it.
     */
    private lateinit var tabBinding: LayoutSlideChatHeaderBinding
    /**
     * Page 0 makes the observer clear the adapter and finish the refresh, and any higher page
     * appends. It is reset to 0 on refresh, on resume, by the history refresh flow and by search
     * changes, and it is raised only in onLoadMore.
     */
    private var pageIndex = 0
    /**
     * Holds the logged-out history parsed from MMKV. A read replaces it only when the stored JSON
     * is non-empty, so an empty store leaves the earlier contents in place unless getHistoryData
     * cleared them first.
     */
    private var historyList = arrayListOf<HistoryContent>()
    /**
     * A plain MutableSharedFlow keeps no replay, so text emitted before the debounce collector in
     * initData subscribes is dropped.
     */
    private val searchFlow = MutableSharedFlow<String>()
    /**
     * Starts three collectors in the fragment's lifecycleScope and observes netHistoryLiveData
     * with the view lifecycle owner, so results stop arriving once the view is destroyed.
     */
    override fun initData() {
        lifecycleScope.launch {
            // Each signal reloads the header, the points line and page 0 of the history.
            fragmentViewModel.getHistoryRefreshFlow().collect {
                pageIndex = 0
                initUserInfo()
                updateUsageInfo()
                getNetHistoryList()
            }
        }
        lifecycleScope.launch {
            appViewModel.interviewVisibleState.collect {
                // Shows or hides the message red dot in the tab header to follow
                // interviewVisibleState.
                tabBinding.vMessageRedDot.setVisibleOrGone(it)
            }
        }
        getBinding()?.apply {
            lifecycleScope.launch {
                // Example: typing "a", "ab", "abc" within 500 ms gives one getHistoryData call.
                // That call reads the current field text, not the emitted value.
                searchFlow.debounce(500).collect {
                    getHistoryData()
                }
            }
            // Whenever the search field loses focus, requestFocusDelayed is called on it.
            clSearch.etSearch.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    clSearch.etSearch.requestFocusDelayed()
                }
            }
            fragmentViewModel.netHistoryLiveData.observe(this@ChatSlideFragment.viewLifecycleOwner) {
                // Page 0 replaces the list. A later page finishes load-more and unlocks the drawer
                // that onLoadMore locked open.
                when (pageIndex) {
                    0 -> {
                        mAdapter.clear()
                        refreshLayout.finishRefresh()
                    }

                    else -> {
                        refreshLayout.finishLoadMore()
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }
                }
                // A null list adds nothing, so a null result on page 0 leaves the list empty.
                mAdapter.addAll(it ?: listOf())
            }
        }

    }

    /**
     * Inflates the tab header first, then wires keyboard insets, clicks and the search box. It
     * then builds the list, whose adapter takes tabBinding.root as its head view.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        EventTracker.track("SearchHistoryPage-pageIn")
        // Inflated without a parent, because the adapter adds it as a list header instead of the
        // layout holding it.
        tabBinding = LayoutSlideChatHeaderBinding.inflate(LayoutInflater.from(requireActivity()))
        // 处理键盘显隐时的布局调整
        getBinding()?.let { binding ->
            ViewCompat.setOnApplyWindowInsetsListener(view.rootView) { _, insets ->
                val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                // 键盘显示时隐藏头部区域
                binding.llHeader.setVisibleOrGone(!imeVisible)
                // While the keyboard is up, the tab header is hidden along with llHeader, so the
                // list area gains room.
                if (this::tabBinding.isInitialized) {
                    tabBinding.root.setVisibleOrGone(!imeVisible)
                }
                // Returns the insets unchanged, so this listener does not consume them.
                insets
            }
            binding.root.setOnThrottledClick {
                // 点击空白处时收起键盘并清除搜索框焦点
                clearSearchFocus()
            }
            // VIP users go to the points tab with membership disabled, and everyone else goes to
            // the membership tab.
            binding.tvUpgradeVip.setOnThrottledClick {
                if (UserServiceProvider.isVip()) {
                    MainServiceProvider.toWebView(
                        requireActivity(),
                        WebUrls.memberCenterUrl() + "&tab=points&disableTab=membership",
                        ""
                    )
                } else {
                    MainServiceProvider.toWebView(
                        requireActivity(),
                        WebUrls.memberCenterUrl() + "&tab=membership",
                        ""
                    )
                }
            }
            // Home, topic and book map to tab indexes 0, 1 and 2, both for switchFragment and for
            // toMain.
            tabBinding.flHome.setOnThrottledClick {
                if (argType == 1) {
                    closeDrawer()
                    val activity = activity
                    if (activity is MainNewActivity) {
                        activity.switchFragment(0)
                    }
                } else {
                    // Outside MainNewActivity, the session jobs are stopped before leaving for the
                    // main screen.
                    TaskManager.stopJobs()
                    MainServiceProvider.toMain(requireActivity(), 0)
                }
            }
            tabBinding.flTopic.setOnThrottledClick {
                if (argType == 1) {
                    closeDrawer()
                    val activity = activity
                    if (activity is MainNewActivity) {
                        activity.switchFragment(1)
                    }
                } else {
                    TaskManager.stopJobs()
                    MainServiceProvider.toMain(requireActivity(), 1)
                }
            }
            tabBinding.flBook.setOnThrottledClick {
                if (argType == 1) {
                    closeDrawer()
                    val activity = activity
                    if (activity is MainNewActivity) {
                        activity.switchFragment(2)
                    }
                } else {
                    TaskManager.stopJobs()
                    MainServiceProvider.toMain(requireActivity(), 2)
                }
            }
            // Closes the drawer before routing, so the drawer is not left open behind the new
            // screen.
            tabBinding.flSetting.setOnThrottledClick {
                closeDrawer()
                ARouter.getInstance().build("/user/home/settingActivity").navigation()
            }

            tabBinding.flMessageCenter.setOnThrottledClick {
                closeDrawer()
                ARouter.getInstance().build("/main/activity/messageCenter").navigation()
            }
            
            binding.clSearch.apply {
                etSearch.hint = "搜历史记录"
                etSearch.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) = Unit

                    // Trims the text, shows the clear button only for non-empty text and emits
                    // into searchFlow from a new coroutine on each change. The debounce then
                    // collapses a burst of changes.
                    override fun afterTextChanged(s: Editable?) {
                        val text: String = s?.trim()?.toString() ?: ""
                        ivClear.setVisibleOrGone(text.isNotEmpty())
                        lifecycleScope.launch {
                            searchFlow.emit(text)
                        }
                    }
                })

                // Returns true for Done, Next or Enter, consuming the key action. Searching is
                // driven only by text changes, not by this key.
                etSearch.setOnEditorActionListener { _, actionId, event ->
                    (actionId == EditorInfo.IME_ACTION_DONE
                            || (event?.keyCode == KeyEvent.KEYCODE_ENTER)
                            || actionId == EditorInfo.IME_ACTION_NEXT)
                }

                // Setting "" runs afterTextChanged, which emits an empty query and after the
                // debounce shows the unfiltered list.
                ivClear.setOnThrottledClick {
                    etSearch.setText("")
                    etSearch.requestFocusDelayed()
                }
            }
            // Logged-out users are sent through LoginUtil.checkLogin. On success, after a 500 ms
            // pause, refresh and load-more are enabled, because setupHistoryList only enables them
            // for users already logged in.
            binding.llHeader.setOnThrottledClick {
                // 点击左上角头像后，未登录的话跳转登录页
                if (UserServiceProvider.isLogin()) {
                    ARouter.getInstance().build("/user/activity/info").navigation()
                } else {
                    LoginUtil.checkLogin(requireActivity()) { success, _ ->
                        if (success) {
                            lifecycleScope.launch {
                                delay(500)
                                getBinding()?.refreshLayout?.apply {
                                    setEnableRefresh(true)
                                    setEnableLoadMore(true)
                                    setOnLoadMoreListener(this@ChatSlideFragment)
                                    setOnRefreshListener(this@ChatSlideFragment)
                                }
                                initUserInfo()
                                updateUsageInfo()
                                getNetHistoryList()
                            }
                        }
                    }
                }
            }
            // 初始化历史记录列表适配器
            setupHistoryList()

            // 设置历史记录列表的滚动监听器，防止跨区域滑动
            setupHistoryScrollListener()
        }
    }

    /**
     * 设置历史记录列表的滚动监听器，当处于滚动状态时禁止跨区域滑动
     */
    @SuppressLint("ClickableViewAccessibility")
    fun setupHistoryScrollListener() {
        // Coordinates list scrolling with the drawer. DOWN unlocks it. After a move beyond 50 px
        // on either axis, and only if the list can scroll, a mainly vertical drag locks the drawer
        // open and a mainly horizontal drag unlocks it. UP or CANCEL unlocks it again after 500
        // ms.
        getBinding()?.recyclerView?.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            private var initialX = 0f
            private var initialY = 0f
            // Set only when a vertical drag is decided, which stops further checks until the next
            // DOWN. A horizontal decision leaves it false, so later moves are checked again.
            private var isScrolling = false

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        initialX = e.x
                        initialY = e.y
                        isScrolling = false
                        // 确保DrawerLayout可以正常滑动
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    }

                    MotionEvent.ACTION_MOVE -> {
                        // Example: diffX 30, diffY 60 gives 60 > 36, so the drag is vertical and
                        // the drawer locks. diffX 60, diffY 55 passes neither 55 > 72 nor 60 > 66,
                        // so the lock mode is left as it is.
                        val diffX = abs(e.x - initialX)
                        val diffY = abs(e.y - initialY)

                        // 检测到移动事件，判断是否为历史记录区域滚动
                        if (!isScrolling && (diffX > 50f || diffY > 50f)) {
                            // 判断是否可以滚动
                            val canScrollVertically = rv.canScrollVertically(1) ||
                                    rv.canScrollVertically(-1)

                            // When the list fits on screen and cannot scroll either way, no lock
                            // is applied, and the drawer keeps whatever mode DOWN set.
                            if (canScrollVertically) {
                                // 检查是否为主要垂直滑动（允许一定水平误差）
                                if (diffY > diffX * 1.2f) {
                                    isScrolling = true
                                    // 垂直滑动时，锁定DrawerLayout为打开状态
                                    setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
                                    AppLogger.info("ChatSlideFragment: 检测到垂直滑动，锁定DrawerLayout为打开状态")
                                } else if (diffX > diffY * 1.2f) {
                                    // 明显的水平滑动，确保DrawerLayout可以正常工作
                                    setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                                    AppLogger.info("ChatSlideFragment: 检测到水平滑动，解锁DrawerLayout")
                                }
                            }
                        }
                    }

                    // Each UP or CANCEL queues its own delayed unlock. A lock set by a new drag
                    // within 500 ms is undone when that unlock runs.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // 重置状态，延迟解锁DrawerLayout
                        isScrolling = false
                        // 延迟解锁
                        rv.postDelayed({
                            setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                            AppLogger.info("ChatSlideFragment: 滑动结束，解锁DrawerLayout")
                        }, 500) // 延迟500ms解锁
                    }
                }
                // Never intercepts, so the RecyclerView still gets every event and this listener
                // only watches.
                return false // 不拦截事件，让RecyclerView正常处理
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // 不处理触摸事件
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
                // 不需要特殊处理
            }
        })
    }

    /**
     * Pull-to-refresh and load-more are enabled here only if the user is already logged in, and
     * the llHeader login path enables them later. Item clicks are routed by sessionType, and items
     * with a null or empty question do nothing.
     */
    private fun setupHistoryList() {
        // 登录时启用下拉刷新与加载更多
        if (isUserLoggedIn()) {
            getBinding()?.refreshLayout?.apply {
                setEnableRefresh(true)
                setEnableLoadMore(true)
                setOnLoadMoreListener(this@ChatSlideFragment)
                setOnRefreshListener(this@ChatSlideFragment)
            }
        }
        mAdapter = SimpleHistoryAdapter().apply {
            setOnItemClick {
                // Returns when the fragment is no longer attached, since every branch needs an
                // activity.
                val activity = activity ?: return@setOnItemClick
                if (!it.question.isNullOrEmpty()) {
                    when (it.sessionType) {
                        // Chat entries open the search screen with loginLauncher, so a recharge
                        // result can show the upgrade dialog. A missing engineType becomes "" and
                        // a missing mode becomes "detail".
                        0 -> {
                            // chat
                            MainServiceProvider.toSearchInfo(
                                activity,
                                loginLauncher,
                                base = Search.Base(
                                    title = it.question.orEmpty(),
                                    searchId = it.id,
                                    engineType = it.engineType ?: "",
                                    mode = it.mode ?: "detail"
                                )
                            )
                        }

                        1 -> {
                            // A null dataId is passed as "".
                            GeneratePptActivity.start(activity, it.dataId ?: "")
                        }

                        // Topic chat opens only when dataId is non-empty, because dataId serves as
                        // the categoryId.
                        4 -> {
                            // 主题聊天
                            val dataId = it.dataId
                            if (!dataId.isNullOrEmpty()) {
                                TopicChatActivity.start4(
                                    activity = activity,
                                    categoryId = dataId,
                                    conversationId = it.id
                                )
                            }
                        }

                        // Needs a non-empty id for conversationId. A missing languageDomain
                        // becomes the filter "all".
                        5 -> {
                            if (it.id.isNotEmpty()) {
                                val params = Search.Chat(
                                    conversationId = it.id,
                                    title = it.question.orEmpty(),
                                    engineType = it.engineType ?: "",
                                    mode = it.mode ?: "detail",
                                    filter = it.languageDomain ?: "all"
                                )
                                SearchChatActivity.start3(activity, params)
                            }
                        }

                        // Opens the voice answer screen only when the id is non-empty.
                        6 -> {
                            // 音频问答入口(挂架)
                            if (it.id.isNotEmpty()) {
                                VoiceAnswerActivity.start2(
                                    context = activity,
                                    sessionId = it.id,
                                    title = it.question,
                                )
                            }
                        }

                        // Opens the fact page built from dataId in the common web view, with the
                        // title 事实核验.
                        7 -> {
                            // fact
                            CommonWebViewActivity.startActivity2(
                                activity,
                                FactUrlBuilder.buildFactUrl(it.dataId),
                                title = "事实核验"
                            )
                        }

                        else -> {}
                    }
                }
            }
        }

        // The header must be added before the adapter is attached. This relies on initView
        // inflating tabBinding before it calls this method.
        mAdapter.addHeadView(tabBinding.root)
        getBinding()?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
    }

    /**
     * Message center visibility, the user block and the login prompt all follow
     * LoginServiceProvider.isLogin. When logged in, true is also emitted into
     * appViewModel.loginRefreshFlow.
     */
    private fun initUserInfo() {
        getBinding()?.apply {
            tabBinding.flMessageCenter.setVisibleOrGone(LoginServiceProvider.isLogin())
            // 头像与用户信息
            if (LoginServiceProvider.isLogin()) {
                // 更新AppViewModel
                lifecycleScope.launch {
                    appViewModel.loginRefreshFlow().emit(true)
                }
                llUserinfo.show()
                tvLogin.gone()
                // When user info is missing, the method returns early and leaves the name, avatar
                // and upgrade label from the last call.
                val userInfo = UserServiceProvider.getUserInfo() ?: return@apply
                tvUserName.text = userInfo.userName
                ivHeader.loadUrlWithError(
                    userInfo.headImgUrl ?: "",
                    ResourceUtils2.getDrawable(IconRes.default_avatar)
                )
                // VIP users see the buy-points label, and others see the upgrade label.
                tvUpgradeVip.text = ResourceUtils2.getString(
                    if (UserServiceProvider.isVip()) {
                        StringRes.buy_points
                    } else {
                        StringRes.upgrade_vip
                    }
                )
            } else {
                ivHeader.loadUrlWithError(
                    "",
                    ResourceUtils2.getDrawable(IconRes.default_avatar)
                )
                llUserinfo.gone()
                tvLogin.show()
            }
        }
    }

    /**
     * Locks the drawer open so the swipe cannot close it mid-load. The observer unlocks it when a
     * page above 0 arrives.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN)
        // The page advances even when logged out, but a fetch is made only when logged in.
        pageIndex++
        if (isUserLoggedIn()) {
            getNetHistoryList()
        }
    }

    private fun isUserLoggedIn(): Boolean {
        return UserServiceProvider.isLogin()
    }

    /**
     * Builds "积分 N (L/天)", or "积分 N (L/天+R)" when R is non-zero, from the MMKV keys usage, rest
     * and usage_day. It colors 积分 and N blue and the bracketed part in the default color.
     */
    fun updateUsageInfo() {
        getBinding()?.apply {
            // 更新使用情况 - 从本地存储获取存储的值
            val tokensUsed = MmkvStore.get("usage", 0) as Int
            val inviteTokens = MmkvStore.get("rest", 0) as Int
            // Not cast. The limit is only interpolated as text, with a default of 100.
            val tokensLimit = MmkvStore.get("usage_day", 100)
            // 创建组合文本并应用颜色效果
            val spannable = android.text.SpannableStringBuilder()

            // 设置积分文本
            spannable.append("积分 ${tokensUsed.coerceAtLeast(0)}")
            // Example: usage 120, rest 0 and limit 100 give " (100/天)". With rest 5, the result is
            // " (100/天+5)".
            val tokenText = if (inviteTokens == 0) {
                " ($tokensLimit/天)"
            } else {
                " ($tokensLimit/天+${inviteTokens})"
            }

            // 定义颜色
            val defaultColor = ResourceUtils2.getColor(ColorRes.text_default)
            // Span example: for "积分 120", the range 0..2 covers 积分 and 3..6 covers 120, which
            // skips the space at index 2. A negative usage is shown as 0, so its range is 3..4.
            val blueColor = ResourceUtils2.getColor(ColorRes.text_blue)

            // "积分" 应用蓝色
            spannable.setSpan(
                ForegroundColorSpan(blueColor),
                0, 2, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // token总数应用蓝色
            spannable.setSpan(
                ForegroundColorSpan(blueColor),
                3, tokensUsed.coerceAtLeast(0).toString().length + 3, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // token限制应用默认色
            val tokenStart = spannable.length
            // tokenStart is taken before appending, so the default color covers exactly the
            // bracketed tail.
            spannable.append(tokenText)
            spannable.setSpan(
                ForegroundColorSpan(defaultColor),
                tokenStart, spannable.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 设置组合文本
            tvCombinedText.text = spannable
        }
    }

    /**
     * When logged out, it only ends the refresh animation, because nothing is reloaded.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        if (isUserLoggedIn()) {
            getNetHistoryList()
        } else {
            getBinding()?.let {
                it.refreshLayout?.finishRefresh()
            }
        }
    }

    /**
     * Each resume reloads the header, the points line and page 0, and asks AppViewModel to refresh
     * the unread message count.
     */
    override fun onResume() {
        super.onResume()
        initUserInfo()
        updateUsageInfo()
        pageIndex = 0
        getNetHistoryList()
        appViewModel.refreshUnreadMessageCount()
    }

    /**
     * Unlocks the drawer so a lock set by scrolling or load-more does not outlast the visible
     * page.
     */
    override fun onPause() {
        super.onPause()
        // 在页面离开时重置锁定模式
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 确保在Fragment销毁时重置状态
        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * 获取历史记录：登录时从网络加载，否则读取本地记录并更新列表
     */
    private fun getHistoryData() {
        // When logged in, it resets to page 0 and fetches with the current text, so the observer
        // replaces the list. When logged out, it re-reads MMKV and fills the adapter directly,
        // bypassing netHistoryLiveData and the refresh callbacks.
        getBinding()?.let { binding ->
            historyList.clear()
            if (isUserLoggedIn()) {
                pageIndex = 0
                getNetHistoryList()
            } else {
                // An empty store leaves historyList empty after the clear above, so the list shows
                // nothing.
                val listJson = MmkvStore.get("history_list", "") as String
                if (listJson.isNotEmpty()) {
                    val type = object : TypeToken<ArrayList<HistoryContent>>() {}.type
                    historyList = Gson().fromJson(listJson, type)
                }
                val keyword = getSearchText()
                mAdapter.clear()
                mAdapter.addAll(
                    when {
                        keyword.isEmpty() -> {
                            historyList
                        }

                        else -> {
                            // Matching is a substring test on the question. For example, keyword
                            // "天气" keeps "明天天气" and drops items whose question is null.
                            historyList.filter { it.question.orEmpty().contains(keyword) }
                        }
                    }.toList()
                )

            }
        }
    }


    /**
     * 加载历史记录列表
     */
    fun getNetHistoryList() {
        // Logged-out results are pushed through netHistoryLiveData, so they go through the same
        // observer and pageIndex handling as network pages.
        val isLogin = LoginServiceProvider.isLogin()
        if (isLogin) {
            // A changed search text restarts at page 0 in getHistoryData, so new filtered results
            // replace the list instead of being appended to it.
            // Pages hold 40 entries. An empty keyword is sent as null rather than as an empty
            // string.
            fragmentViewModel.getHistoryList(
                pageIndex,
                40,
                getSearchText().ifEmpty { null })
        } else {
            // 未登录状态，只加载本地历史记录
            val listJson = MmkvStore.get("history_list", "") as String
            // Unlike getHistoryData, this path does not clear historyList first, so an empty store
            // keeps the last parsed list.
            if (listJson.isNotEmpty()) {
                val type = object : TypeToken<ArrayList<HistoryContent>>() {}.type
                historyList = Gson().fromJson(listJson, type)
            }
            val keyword = getSearchText()
            // LiveData.setValue must run on the main thread and calls an active observer at once,
            // so the list updates inside this call.
            fragmentViewModel.netHistoryLiveData.value = when {
                keyword.isEmpty() -> {
                    historyList
                }

                else -> {
                    historyList.filter { it.question.orEmpty().contains(keyword) }
                }
            }.toList()
        }
    }

    /**
     * 获取搜索文本
     */
    private fun getSearchText(): String {
        // Returns "" when there is no binding or no text, which callers treat as no filter.
        return getBinding()?.clSearch?.etSearch?.text?.trim()?.toString() ?: ""
    }

    /**
     * Any failure, including getDrawerLayout throwing, is logged instead of thrown.
     */
    fun closeDrawer() {
        try {
            val drawerLayout = getDrawerLayout()
            drawerLayout?.closeDrawer(GravityCompat.START)
        } catch (e: Exception) {
            AppLogger.error("关闭侧边栏失败: ${e.message}")
        }
    }

    /**
     * Uses binding.main when hosted in SearchChatActivity and drawerLayout in MainNewActivity.
     * Other hosts get null, which makes closing and locking do nothing. requireActivity throws
     * when the fragment is detached.
     */
    fun getDrawerLayout(): DrawerLayout? {
        val drawerLayout = when (val activity = requireActivity()) {
            is SearchChatActivity -> {
                activity.getMBinding()?.main
            }

            is MainNewActivity -> {
                activity.getMBinding()?.drawerLayout
            }

            else -> null
        }
        return drawerLayout
    }

    /**
     * Hides the keyboard, then clears focus. It returns the EditText or null through also, and the
     * throttled root click ignores that value.
     */
    private fun clearSearchFocus() =
        getBinding()?.clSearch?.etSearch.also { editText ->
            editText?.let { ResourceUtils2.hideKeyboard(it) }
            editText?.clearFocus()
        }
    
    /**
     * Applies only to the START drawer. A throw from requireActivity after detach, as can happen
     * in onDestroy, is caught and logged.
     */
    fun setDrawerLockMode(lockMode: Int) {
        try {
            val drawerLayout = getDrawerLayout()
            drawerLayout?.setDrawerLockMode(lockMode, GravityCompat.START)
        } catch (e: Exception) {
            AppLogger.error("设置DrawerLayout锁定模式失败: ${e.message}")
        }
    }
}
