package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.base.BaseWebView
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 讲解播放: the narrated lecture of a document ([PptData] under "pptData"; "source" says where it
 * was opened from). The lecture's [PptViewModel] lives in the PPT store under the document's key and
 * is handed to PptPlayerService, which plays it, also in the background; this page shows its
 * pages and captions and turns the pages.
 */
class MetaPptActivity : BaseMvvmActivity<ActivityMetaPptBinding, PptViewModel>() {

    /** The page kinds a PPT page shares as. */
    object PptPageTypes {
        const val share = 0
        const val pk = 1
        const val sharePK = 2
    }

    private lateinit var pptData: PptData
    private var source = ""
    private lateinit var webView: BaseWebView
    private var pages: List<PptPage> = emptyList()
    var currentPageIndex = 0
        private set

    val isExiting = AtomicBoolean(false)
    val destroyed = AtomicBoolean(false)
    /** True while a request of this page is on its way: a regained network does not reload then. */
    val isNetworkBusy = AtomicBoolean(false)
    /** 0 paused, 1 playing. */
    var playState = 0
    val delayMillis = 300L
    val speedFlow = MutableSharedFlow<Int>(replay = 1)
    val isLandscape: Boolean
        get() = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    @get:JvmName("appViewModelValue")
    val appViewModel: AppViewModel get() = ViewModelLocator.get(AppViewModel::class.java)

    companion object {
        fun createIntent(context: Context, pptData: PptData, source: String = ""): Intent =
            Intent(context, MetaPptActivity::class.java).putExtra("pptData", pptData).putExtra("source", source)
                .apply { if (context !is android.app.Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

        fun start(context: Context?, pptData: PptData, source: String = "") {
            context?.startActivity(createIntent(context, pptData, source))
        }

        fun launch(context: Context?, data: PptData, sourceModule: String = "") = start(context, data, sourceModule)

        fun startActivity(context: Context?, pptData: PptData, source: String = "") = start(context, pptData, source)
    }

    override fun initParams() {
        @Suppress("DEPRECATION")
        pptData = intent?.getParcelableExtra("pptData") ?: PptData()
        source = intent?.getStringExtra("source") ?: ""
    }

    /** The lecture's key in the PPT store: the document, or the chapter when there is no document. */
    private val shareKey get() = pptData.docId.ifEmpty { pptData.chapterId }

    override fun createViewModel() {
        mViewModel = ViewModelLocator.get(shareKey, PptViewModel::class.java)
        mViewModel.pptData = pptData
    }

    override fun initView(savedInstanceState: Bundle?) {
        webView = BaseWebView(this)
        mBinding.root.addView(webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        updateTitle(pptData.title)
        mBinding.viewStartClick.setOnThrottledClick { scrollToPage(currentPageIndex - 1) }
        mBinding.viewEndClick.setOnThrottledClick { scrollToPage(currentPageIndex + 1) }
        mBinding.tvCaption.setOnThrottledClick { if (playState == 1) pausePlayback() else startPlayback() }
        mBinding.ivExport.setOnThrottledClick { requireLogin { exportPpt() } }
        mBinding.tvSpeed?.setOnThrottledClick { showSpeedDialog() }
        mBinding.ivRank?.setOnThrottledClick { showRankDialog(0) }
        mBinding.clGuide.setOnThrottledClick { mBinding.clGuide.setVisibleOrGone(false) }
        mBinding.clGuide.setVisibleOrGone(MmkvStore.get("ppt_guide_shown", false) != true)
        MmkvStore.put("ppt_guide_shown", true)
    }

    override fun initData() {
        lifecycleScope.launch { mViewModel.chapterFlow.collect { showChapter(it) } }
        lifecycleScope.launch { mViewModel.pageListFlow.collect { refreshPages(it) } }
        lifecycleScope.launch { mViewModel.pageFlow.collect { setCurrentPageIndex(it.index); showPage(it) } }
        lifecycleScope.launch { mViewModel.sentenceFlow.collect { mBinding.tvCaption.text = it.text } }
        lifecycleScope.launch { speedFlow.collect(VoiceSpeedSettingCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.finishActionFlow.collect { if (it == "recommend") showRankDialog(1) } }
        val chapterId = pptData.chapter?.id?.ifEmpty { null } ?: pptData.chapterId
        if (chapterId.isNotEmpty() && mViewModel.chapterFlow.replayCache.isEmpty()) mViewModel.loadChapter(chapterId)
        lifecycleScope.launch {
            MainServiceProvider.licenseWaitPpt(this@MetaPptActivity, mViewModel, startPlayer = true)
            playState = 1
        }
    }

    fun updateTitle(title: String) {
        mBinding.tvTitle.text = title
    }

    fun showChapter(chapter: PptChapter) {
        mBinding.tvChapter.text = chapter.name
        if (chapter.pageList.isNotEmpty()) refreshPages(chapter.pageList)
    }

    private fun refreshPages(list: List<PptPage>) {
        pages = list
        if (pages.isNotEmpty() && currentPageIndex !in pages.indices) currentPageIndex = 0
        pages.getOrNull(currentPageIndex)?.let { showPage(it) }
        updatePageText()
    }

    fun setCurrentPageIndex(index: Int) {
        currentPageIndex = index
        updatePageText()
    }

    fun updatePageText() {
        val text = if (pages.isEmpty()) "" else "${currentPageIndex + 1}/${pages.size}"
        mBinding.tvPage.text = text
        mBinding.tvPageLand.text = text
        mBinding.tvPageLand2.text = text
    }

    private fun showPage(page: PptPage) {
        if (page.html.isNotEmpty()) webView.loadDataWithBaseURL(null, page.html, "text/html", "utf-8", null)
    }

    /** Turns to page [position]: the lecture goes on from there. */
    fun scrollToPage(position: Int) {
        if (position !in pages.indices) return
        setCurrentPageIndex(position)
        showPage(pages[position])
        mViewModel.selectPageAt(position, false)
    }

    /** Reloads the chapter on screen (after its setting changed). */
    fun refreshChapter() {
        mViewModel.chapterFlow.replayCache.lastOrNull()?.let { mViewModel.loadChapter(it.id) }
    }

    /** A setting sheet closed without a change: the lecture goes on if it was playing. */
    fun onSettingCancel() {
        if (playState == 1) mViewModel.play()
    }

    fun startPlayback() {
        playState = 1
        mViewModel.play()
    }

    fun pausePlayback() {
        playState = 0
        mViewModel.pause()
    }

    fun isMember(): Boolean = UserServiceProvider.isVip()

    fun requireLogin(action: () -> Unit) {
        LoginUtil.checkLogin(this) { success, _ -> if (success) action() }
    }

    /** Keeps the reader's chapter setting (voice, speed, level) on the server. */
    fun saveChapterSetting(setting: ChapterSetting) {
        PptGlobalState.currentChapterSetting = setting
        lifecycleScope.launch { runCatching { mViewModel.updateChapterSetting(setting) } }
    }

    /** A setting change that regenerates the lecture is confirmed first; confirming applies it and reloads. */
    fun showSettingConfirmDialog(setting: ChapterSetting) {
        com.dalrarix.main.ui.dialog.PptSettingConfirmDialog(setting, onCancel = { onSettingCancel() }, onConfirmClick = {
            lifecycleScope.launch { modifyChapterSettingCoroutine(setting, this@MetaPptActivity) }
        }).show(supportFragmentManager, "PptSettingConfirmDialog")
    }

    /** The lecture's sheet of questions, recommendations, comments and ranks, opened on tab [page]. */
    fun showRankDialog(page: Int) {
        if (mViewModel.documentDataFlow.replayCache.isEmpty()) mViewModel.loadRecommendations()
        com.dalrarix.main.ui.dialog.PptRankDialog().apply { setInitialPage(page) }.show(supportFragmentManager)
    }

    fun showSpeedDialog() = com.dalrarix.main.ui.dialog.SpeedSeekDialog().apply {
        setSpeed(PptGlobalState.currentChapterSetting?.getVoiceSpeedFloat() ?: 1f)
        onSpeedChanged = VoiceSpeedChangeListener(this@MetaPptActivity)
    }.show(supportFragmentManager)

    fun applyVoiceSpeed(speed: Int) {
        PptGlobalState.currentChapterSetting?.let {
            it.voiceSpeed = speed
            saveChapterSetting(it)
        }
        lifecycleScope.launch { speedFlow.emit(speed) }
    }

    /** Exports need points; the points-activity prompt shows once a day. */
    fun shouldShowPointsDialog(): Boolean {
        val today = System.currentTimeMillis() / 86_400_000L
        if (MmkvStore.get("ppt_points_dialog_day", -1L) == today) return false
        MmkvStore.put("ppt_points_dialog_day", today)
        return true
    }

    fun dismissPointsDialog() {
        dismissLoading()
    }

    fun exportPpt() {
        val chapter = mViewModel.chapterFlow.replayCache.lastOrNull() ?: return
        showLoading("")
        lifecycleScope.launch {
            exportPptCoroutine(this@MetaPptActivity, com.dalrarix.network.params.PptGenerateReq().apply { pptId = chapter.pptId })
        }
    }

    fun exportVideo() = exportPpt()

    override fun onDestroy() {
        isExiting.set(true)
        destroyed.set(true)
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }
}
