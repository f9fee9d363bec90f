/*
 * Runs the home screen: a ViewPager2 changed only by the bottom tabs and by intents, the history
 * drawer, a login banner for guests, and a bar for the lecture player. Intents arriving at
 * creation or through onNewIntent go through handleIntent, which picks a tab, starts shortcut
 * actions and hands link payloads to coroutines. The player bar is bound through bindPptPanel,
 * which sets pptDocId and starts pptJob. stopPptJob cancels that job and clears the ID, and
 * getCurrentPptViewModel finds the lecture's view model by that ID. restorePptPlayer resumes the
 * last read lecture at most once, guarded by pptRestored.
 */
package com.dalrarix.main.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.GlobalPlayerState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.utils.DoubleBackExit
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.MainPagerAdapter
import com.dalrarix.main.databinding.ActivityMainNewBinding
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.ui.dialog.PptPlaylistDialog
import com.dalrarix.main.ui.fragment.ChatSlideFragment
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.model.H5ParamsBean
import com.dalrarix.network.model.PdfProtocol
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.dalrarix.common.utils.AppPreferences

/**
 * 首页：the four tabs of [MainPagerAdapter] (search, topics, bookshelf, me) under a bottom bar, the
 * history drawer, the login banner and the lecture player bar. Opened by
 * [MainServiceProvider.toMain], the home widget and the shortcuts, each with a tab index.
 */
class MainNewActivity : BaseMvvmActivity<ActivityMainNewBinding, SearchResultViewModel>() {

    val appViewModel: AppViewModel by lazy(AppViewModelProvider)

    /** The document the player bar shows; empty while no lecture is bound. */
    var pptDocId = ""
    /**
     * The coroutine following the bound lecture. Each bindPptPanel replaces it, and stopPptJob
     * cancels it together with its children.
     */
    var pptJob: Job? = null

    /** Set when a share link opens a lecture itself, so the last one read is not resumed over it. */
    var pptRestored = false
    var pptRestorePending = true

    /**
     * Set at the start of initView; handleIntent reads its itemCount, so it must run after that.
     */
    private lateinit var pagerAdapter: MainPagerAdapter

    /**
     * Each entry's position is the pager page it selects, so this order must match the adapter's
     * pages. It is lazy so mBinding exists when the list is first read.
     */
    private val tabViews by lazy {
        with(mBinding) {
            listOf(
                Triple(llHome, ivHome, tvHome),
                Triple(llTopic, ivTopic, tvTopic),
                Triple(llBookshelf, ivBookshelf, tvBookshelf),
                Triple(llUser, ivUser, tvUser)
            )
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        pagerAdapter = MainPagerAdapter(this)
        with(mBinding) {
            vpContainer.adapter = pagerAdapter
            // Swiping is off; pages change only through switchFragment and the tab clicks.
            vpContainer.isUserInputEnabled = false
            // A limit equal to the page count keeps all pages created and retained while switching
            // tabs.
            vpContainer.offscreenPageLimit = pagerAdapter.itemCount
            vpContainer.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Keeps the tab highlight in step whenever the page changes, by any route.
                    selectTab(position)
                    lifecycleScope.launch { pageSelectedFlowCollector(this@MainNewActivity, position) }
                }
            })
            tabViews.forEachIndexed { index, tab -> tab.first.setOnClickListener { switchFragment(index) } }

            drawerLayout.addDrawerListener(DrawerLogListener())
            // commitAllowingStateLoss lets the commit go through even after the state was saved,
            // at the cost of the fragment being missing if that saved state is restored.
            supportFragmentManager.beginTransaction()
                .replace(ViewIds.sidebarContainer, ChatSlideFragment())
                .commitAllowingStateLoss()

            // Only hides the banner; refreshContent shows it again for a guest.
            ivCloseBannerLogin.setOnClickListener { clLoginBanner.gone() }
            // After a login, refreshContent(true) hides the banner and reloads the user's info.
            tvBannerLogin.setOnClickListener { LoginUtil.checkLogin(this@MainNewActivity) { _, _ -> refreshContent(true) } }
            ivToLogin.setOnClickListener { tvBannerLogin.performClick() }

            val guide = AiGuideClickHandler(this)
            transView.setOnClickListener { guide(it) }
            dclLearn.setOnClickListener { guide(it) }
            // The stored flag defaults to true, so the guide stays visible until false is stored
            // under "hasClickAi".
            val showGuide = MmkvStore.get("hasClickAi", true) as Boolean
            if (!showGuide) {
                transView.gone()
                dclLearn.gone()
            }

            // Hidden until bindPptPanel shows it.
            clPptPanel.root.gone()
            val talk = PressToTalkTouchListener(false, supportFragmentManager, LongClickMicLogger, VoiceTextHandler(this@MainNewActivity))
            ivMic.setOnTouchListener { v, e -> talk.onTouch(v, e) }
        }
        // Back first closes an open drawer; only with the drawer shut does it reach the
        // double-press exit.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mBinding.drawerLayout.closeDrawer(GravityCompat.START)
                } else {
                    DoubleBackExit.handleBackPress(this@MainNewActivity)
                }
            }
        })
        // Runs last, once pagerAdapter and the tab listeners exist, so a launch tab index can
        // switch pages.
        handleIntent(intent)
    }

    override fun initData() {
        // Sets the banner state without a forced reload; the user info update is launched
        // separately below.
        refreshContent(false)
        lifecycleScope.launch { appViewModel.globalPlayerStateFlow.collect(PptStateCollector(this@MainNewActivity)) }
        lifecycleScope.launch { appViewModel.pptLastReadFlow.collect(LastReadCollector(this@MainNewActivity, this)) }
        lifecycleScope.launch { UserInfoUpdater().run() }
        // the topic tab's version switch (llVersionSwitch of either version): the other version's tab is shown
        lifecycleScope.launch { mViewModel.versionSwitchFlow.collect { AppPreferences.isNewVersionTopic = !AppPreferences.isNewVersionTopic; pagerAdapter.updateTopicRoute(AppPreferences.isNewVersionTopic) } }
        appViewModel.querySearchTemplate()
        // The last read lecture is fetched only for signed-in users, so guests get nothing to
        // resume.
        if (LoginServiceProvider.isLogin()) appViewModel.getPptLastRead()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later reads of intent see this one rather than the launching intent.
        setIntent(intent)
        handleIntent(intent)
    }

    /** The tab index, a shortcut's action, a router link's payload or a shared link. */
    private fun handleIntent(intent: Intent) {
        val index = intent.getIntExtra(MainServiceProvider.EXTRA_INDEX, -1)
        // -1 is the default when no index is given; it, and any other out-of-range value, leaves
        // the page as it is.
        if (index in 0 until pagerAdapter.itemCount) switchFragment(index)
        when (intent.getStringExtra("scAction")) {
            "scCamera" -> startActivity(Intent(this, CameraActivity::class.java))
            "scTopic" -> switchFragment(1)
            "sc_book" -> switchFragment(2)
        }
        // Extras are removed once handled, so the same intent object does not repeat the action if
        // it is handled again.
        intent.removeExtra("scAction")
        intent.getStringExtra(MainServiceProvider.EXTRA_TEXT)?.let { mViewModel.setPendingText(it) }
        intent.removeExtra(MainServiceProvider.EXTRA_TEXT)
        // The cast yields null for a missing or differently typed extra, and then the method ends.
        @Suppress("DEPRECATION")
        val data = intent.getSerializableExtra(MainServiceProvider.EXTRA_H5_PARAMS) as? H5ParamsBean.DataBean ?: return
        intent.removeExtra(MainServiceProvider.EXTRA_H5_PARAMS)
        lifecycleScope.launch {
            // A share URL takes precedence over type, and an unknown type does nothing. Only the
            // three typed cases show the loading indicator before their handler runs.
            when {
                data.shareUrl != null -> dealShareUri(this@MainNewActivity, data.shareUrl)
                data.type == "chapter" -> { showLoading(); dealChapterParams(this@MainNewActivity, data) }
                data.type == "result" -> { showLoading(); dealResultParams(this@MainNewActivity, data) }
                data.type == "presentation" -> { showLoading(); dealPresentationParams(this@MainNewActivity, data) }
            }
        }
    }

    fun switchFragment(index: Int) {
        // smoothScroll false jumps without animation; selectTab also runs here so the highlight is
        // right even when the page does not change and no callback fires.
        mBinding.vpContainer.setCurrentItem(index, false)
        selectTab(index)
    }

    private fun selectTab(index: Int) {
        // Only the tab at index is selected; an index outside the list clears every tab.
        tabViews.forEachIndexed { i, (_, icon, text) ->
            icon.isSelected = i == index
            text.isSelected = i == index
        }
    }

    /** Shows the login banner to guests; [force] also reloads the user's info. */
    fun refreshContent(force: Boolean) {
        val login = LoginServiceProvider.isLogin()
        // Read fresh on each call, so the banner follows the current login state.
        if (login) mBinding.clLoginBanner.gone() else mBinding.clLoginBanner.visible()
        if (force) lifecycleScope.launch { UserInfoUpdater().run() }
    }

    /** Guests are asked to sign in before a tip that needs an account. */
    fun requireLoginForTips() {
        if (!LoginServiceProvider.isLogin()) {
            // Signed-in users pass without a prompt; refreshContent runs only on a successful
            // login.
            LoginUtil.checkLogin(this) { success, _ -> if (success) refreshContent(true) }
        }
    }

    fun refreshUserTabDefault() {
        refreshContent(true)
        // Reloads the user's info and asks again for the last read lecture.
        appViewModel.getPptLastRead(true)
    }

    /** The view model that uploads books and links the bookshelf dialog takes. */
    fun getUploadHandler(): SearchViewModel = ViewModelProvider(this)[SearchViewModel::class.java]

    fun openBookChapter(chapterId: String, shareType: String, ssi: String) {
        lifecycleScope.launch { OpenPptCoroutine(chapterId, shareType, ssi, this@MainNewActivity).run() }
    }

    fun getCurrentPptViewModel(): PptViewModel? =
        pptDocId.takeIf { it.isNotEmpty() }?.let { ViewModelLocator.instance.get(it, PptViewModel::class.java) }

    /** The lecture read last is resumed once, unless a share link already opened one. */
    fun restorePptPlayer() {
        if (pptRestored) return
        // pptRestored is set before any check, so even a call that restores nothing blocks every
        // later resume.
        pptRestored = true
        // replayCache is empty before the last-read flow has emitted, and then last and chapter
        // are null.
        val last = appViewModel.pptLastReadFlow.replayCache.lastOrNull()
        val chapter = last?.chapter
        // A player that already has state, or a last read without a chapter, is not resumed; the
        // bar is shown from what exists instead.
        if (appViewModel.globalPlayerStateFlow.value != null || chapter == null) return showPptPlayerBarIfNeeded()
        // lastChapterId points the resumed lecture at the chapter read last.
        val pptData = PdfProtocol.wrap(last).asPptData().apply { lastChapterId = chapter.id }
        PptGlobalState.currentShareId = pptData.docId
        lifecycleScope.launch { resumeLastPptAction(pptData, ViewModelLocator[pptData.docId, PptViewModel::class.java]) }
    }

    fun showPptPlayerBarIfNeeded() {
        appViewModel.globalPlayerStateFlow.value?.let { return bindPptPanel(it) }
        // after a restart the player has no state yet: the lecture restored from the last read is shown
        appViewModel.cachedPptViewModel?.pptData?.let {
            // With no player state, a state is built from the cached view model's lecture and
            // published through updateGlobalPlayerState; nothing happens when there is no cached
            // lecture.
            appViewModel.updateGlobalPlayerState(GlobalPlayerState(it.title, it.author, it.thumbUrl, it.sourceType, it.docId, data = it))
        }
    }

    fun stopPptJob() {
        pptJob?.cancel()
        pptJob = null
        // Clearing pptDocId makes getCurrentPptViewModel return null until the next bind.
        pptDocId = ""
    }

    /** Binds the player bar to [state] and follows its lecture's loading and sentences. */
    fun bindPptPanel(state: GlobalPlayerState) {
        // Stopping first keeps at most one job following the bar, and ends the previous lecture's
        // observers before pptDocId changes.
        stopPptJob()
        pptDocId = state.docId
        with(mBinding.clPptPanel) {
            tvTitle.text = state.title
            tvAuthor.text = state.author
            // An empty cover URL leaves whatever image ivCover already shows.
            if (state.coverUrl.isNotEmpty()) Glide.with(this@MainNewActivity).load(state.coverUrl).into(ivCover)
            ivPlay.setImageResource(if (state.isPlaying) DrawableIds.playingIcon else DrawableIds.pausedIcon)
            // Does nothing when no view model is found for pptDocId.
            flPlay.setOnClickListener { getCurrentPptViewModel()?.playPauseAudio() }
            flPlaylist.setOnClickListener {
                if (LoginServiceProvider.isLogin()) {
                    PptPlaylistDialog(PptPlayerBarFunction(this@MainNewActivity)).show(supportFragmentManager, "PptPlaylistDialog")
                } else {
                    val onLogin = LoginStateHandler(this@MainNewActivity, this)
                    // The login handler runs only when a user came back, whatever ok says.
                    LoginUtil.checkLogin(this@MainNewActivity) { ok, user -> if (user != null) onLogin(ok, user) }
                }
            }
            // Closing clears the last-read record, ends the global player and its service, stops
            // following the lecture, and hides the bar.
            flClose.setOnClickListener {
                lifecycleScope.launch { deleteLastReadCoroutine() }
                appViewModel.closeGlobalPlayer()
                PptPlayerService.stop(this@MainNewActivity)
                stopPptJob()
                root.gone()
            }
            root.visible()
        }
        // Without a view model the bar is shown but not followed, and pptJob stays null.
        val vm = getCurrentPptViewModel() ?: return
        pptJob = lifecycleScope.launch {
            // Both children run inside pptJob, so stopPptJob cancels them along with the observer.
            launch { showPptBarCoroutine(vm) }
            launch { pptSentenceCoroutine(vm) }
            PptStateObserver(vm, this@MainNewActivity).observe(this)
        }
    }

    fun updatePptBar(vm: PptViewModel) {
        with(mBinding.clPptPanel) {
            ivPlay.setImageResource(if (vm.isAudioPlaying()) DrawableIds.playingIcon else DrawableIds.pausedIcon)
            // A progress of -1 is shown as 0; passing true animates the move to the new value.
            pbPlay.setProgress(vm.getProgressPercent().takeIf { it != -1 } ?: 0, true)
        }
    }
}
