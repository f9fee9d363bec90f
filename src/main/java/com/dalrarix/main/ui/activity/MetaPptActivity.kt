package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.valueOrNull
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.adapter.SlideIndicatorAdapter
import com.dalrarix.main.databinding.ActivityMetaPptBinding
import com.dalrarix.main.ui.dialog.FinishToAnswerDialog
import com.dalrarix.main.ui.dialog.PptAskQuestionDialog
import com.dalrarix.main.ui.dialog.PptChapterDialog
import com.dalrarix.main.ui.dialog.PptChapterFullDialog
import com.dalrarix.main.ui.dialog.PptExportDialog
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.main.ui.dialog.PptIntroDialog
import com.dalrarix.main.ui.dialog.PptLoadingDialog
import com.dalrarix.main.ui.dialog.PptPageTitleDialog
import com.dalrarix.main.ui.dialog.PptPlaySettingDialog
import com.dalrarix.main.ui.dialog.PptRankDialog
import com.dalrarix.main.ui.dialog.PptSettingConfirmDialog
import com.dalrarix.main.ui.dialog.PptSettingFullDialog
import com.dalrarix.main.ui.dialog.SpeedSeekDialog
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.ChapterSetting
import com.dalrarix.network.params.ChapterStatistics
import com.dalrarix.network.params.PptChapter
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.PptGenerateReq
import com.dalrarix.network.params.PptGenerateVideoReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * 讲解播放: the narrated lecture of a document ([PptData] under "pptData"; "source" says where it
 * was opened from). The lecture's [PptViewModel] lives in the PPT store under the document's key and
 * is handed to PptPlayerService, which plays it, also in the background. A new lecture first loads
 * its chapters and setting (PptLoadingDialog), the listener confirms or changes the setting (level,
 * voice…) and picks a chapter; the slides are drawn by the lecture's web page in wvContent, which
 * gets the generation stream as messages, while the captions, page count and controls are native.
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
    var currentPageIndex = 0
        private set

    val isExiting = AtomicBoolean(false)
    val destroyed = AtomicBoolean(false)
    /** True while a request of this page is on its way: a regained network does not reload then. */
    val isNetworkBusy = AtomicBoolean(false)
    /** 0 paused, 1 playing. */
    var playState = 0
    /** The playing mode the page-turn taps resume in (1 playing). */
    val mode: Int get() = playState
    val delayMillis = 300L
    val speedFlow = MutableSharedFlow<Int>(replay = 1)
    val isLandscape: Boolean
        get() = resources.configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE

    @get:JvmName("appViewModelValue")
    val appViewModel: AppViewModel get() = ViewModelLocator.get(AppViewModel::class.java)

    /** The chapter statistics poll of the chapter on screen. */
    var refreshJob: Job? = null
    /** The check that reports a sentence whose audio is slow to come. */
    var audioLoadingJob: Job? = null
    /** True once the lecture's web page has loaded and takes messages. */
    var webReady = false
    val shouldSendMessages: Boolean get() = webReady && !isExiting.get()
    /** A spoken line is still queued (the thanks for a gift): the chapter's end waits for it. */
    val pendingSpeech: Boolean get() = mViewModel.pendingSentence != null
    /** Runs when the first-visit guide is closed: the lecture goes on. */
    val onGuideHidden = Runnable { if (playState == 1) mViewModel.play() }
    /** Text the lecture's page asks about (a passage the listener marked). */
    private val askTextFlow = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /** The sheet a setting was chosen in, closed once the setting is applied. */
    private var settingDialog: DialogFragment? = null
    private val exports = ExportController()
    private val speech by lazy {
        PressToTalkTouchListener(true, supportFragmentManager) { isVoice, isFinish, text ->
            onTextSubmitted(isVoice, isFinish, text, this)
        }
    }
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            runOnUiThread { mViewModel.chapterFlow.valueOrNull()?.let { networkAvailableCoroutine(this@MetaPptActivity, it) } }
        }
    }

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

    private val chapters: List<PptChapter> get() = mViewModel.chapterRespFlow.valueOrNull()?.data?.chapters.orEmpty()

    override fun createViewModel() {
        mViewModel = ViewModelLocator.get(shareKey, PptViewModel::class.java)
        // A lecture already loaded in this model (back from the notification) keeps its data.
        if (mViewModel.chapterFlow.replayCache.isEmpty()) mViewModel.pptData = pptData
    }

    override fun initView(savedInstanceState: Bundle?) {
        updateTitle(pptData.title)
        mBinding.viewStartClick.setOnThrottledClick { scrollToPage(currentPageIndex - 1); StartClickHandler(mBinding, this)(it) }
        mBinding.viewEndClick.setOnThrottledClick { scrollToPage(currentPageIndex + 1) }
        mBinding.tvCaption.setOnThrottledClick { if (playState == 1) pausePlayback() else startPlayback() }
        mBinding.tvTitle.setOnThrottledClick { PptIntroDialog().show(supportFragmentManager) }
        mBinding.tvChapter.setOnThrottledClick { PptChapterDialog().show(supportFragmentManager) }
        mBinding.tvPage.setOnThrottledClick { showPageTitleDialog() }
        mBinding.tvSetting?.setOnThrottledClick { showPlaySettingDialog(PptGlobalState.currentChapterSetting ?: PptGlobalState.defaultChapterSetting, ChapterSettingHandler(this)) }
        mBinding.tvAsk?.setOnTouchListener { v, event -> TouchEventForwarder(this, v, event)(); true }
        mBinding.ivExport.setOnThrottledClick { requireLogin { showExportDialog() } }
        mBinding.tvSpeed?.setOnThrottledClick { showSpeedDialog() }
        mBinding.ivRank?.setOnThrottledClick { showRankDialog(0) }
        mBinding.clGuide.setOnThrottledClick { mBinding.onGuideClosed(it, this) }
        mBinding.clGuide.setVisibleOrGone(MmkvStore.get("ppt_guide_shown", false) != true)
        MmkvStore.put("ppt_guide_shown", true)
        mBinding.rvIndicator.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun initData() {
        lifecycleScope.launch { mViewModel.chapterFlow.collect(ChapterUpdateCollector(this@MetaPptActivity, mBinding)) }
        lifecycleScope.launch { mViewModel.chapterRespFlow.collect(ChapterCollector(mBinding, this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.pageListFlow.collect(PageListCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.pageFlow.collect(PptPageCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.messagesFlow.collect(MetaPptPageListCollector(this@MetaPptActivity, mBinding)) }
        lifecycleScope.launch { mViewModel.sentenceFlow.collect(SentenceCaptionCollector(mBinding, this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.inputSentenceFlow.collect(SentenceStateCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.errorFlow.collect(GenerateErrorCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.statisticsFlow.collect(ChapterStatisticsCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.docInfoFlow.collect(DocumentAuthorsCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.isLoadingFlow.collect(BooleanCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.playerStateFlow().collect(BooleanStateCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.contentFlow.collect { mBinding.tvPublish.setVisibleOrGone(it != null) } }
        lifecycleScope.launch { appViewModel.loginRefreshFlow().collect(ChapterLoadCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { askTextFlow.collect(TextCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { speedFlow.collect(VoiceSpeedSettingCollector(this@MetaPptActivity)) }
        lifecycleScope.launch { mViewModel.finishActionFlow.collect { onFinishAction(it) } }
        lifecycleScope.launch { initDataDelayedCoroutine(this@MetaPptActivity) }
        (getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)?.registerDefaultNetworkCallback(networkCallback)
        val newLecture = mViewModel.chapterFlow.replayCache.isEmpty()
        lifecycleScope.launch {
            MainServiceProvider.licenseWaitPpt(this@MetaPptActivity, mViewModel, startPlayer = true)
            playState = 1
            if (newLecture) showLoadingDialog()
        }
    }

    // ---- choosing the chapter and the setting ----

    /** Loads the chapters and the setting; the listener then confirms or changes the setting and picks a chapter. */
    private fun showLoadingDialog() {
        initDataViewModelCoroutine(this)
        mViewModel.queryPptDocument(pptData.docId)
        PptLoadingDialog(shareKey, onCancel = { finish() }) { setting -> onSettingLoaded(setting ?: PptGlobalState.defaultChapterSetting) }
            .show(supportFragmentManager, "PptLoadingDialog")
    }

    private fun onSettingLoaded(setting: ChapterSetting) {
        val single = chapters.size <= 1
        // Opened on a chapter (shared, from the play list): it plays with the reader's setting.
        val given = pptData.chapter?.id?.let { id -> chapters.indexOfFirst { it.id == id } } ?: -1
        if (given >= 0) {
            PptGlobalState.currentChapterSetting = setting
            return selectChapter(given)
        }
        PptSettingConfirmDialog(setting, onCancel = SettingCancelRef(this),
            onChangeClick = { PptSettingFullDialog(setting, SettingCancelRef(this)) { dialog, changed -> settingDialog = dialog; applySettings(1, changed ?: setting, single, 0) }.show(supportFragmentManager, "PptSettingFullDialog") },
            onConfirmClick = ChapterSelectAction(setting, single, this)
        ).show(supportFragmentManager, "PptSettingConfirmDialog")
    }

    /** The sheet of level, voice, language and scene; [onSure] gets a changed setting. */
    private fun showPlaySettingDialog(setting: ChapterSetting, onSure: (ChapterSetting) -> Unit) {
        settingDialog = PptPlaySettingDialog().apply {
            savedSetting = setting
            onSureCallback = onSure
            onSubtitlesChanged = ToggleHandler(this@MetaPptActivity)
        }.also { it.show(supportFragmentManager) }
    }

    /** Saves [setting] (type 0: chapter [index] already chosen; 1: a chapter is chosen next unless [isSingleChapter]). */
    fun applySettings(type: Int, setting: ChapterSetting, isSingleChapter: Boolean, index: Int) {
        PptGlobalState.currentChapterSetting = setting
        val dialog = settingDialog ?: return
        lifecycleScope.launch { ApplySettingCoroutine(setting, type, isSingleChapter, this@MetaPptActivity, index, dialog).execute() }
    }

    /** Opens the chapter list; [type] says what a chosen chapter does (see [ChapterSettingAction]). */
    fun selectChapterType(type: Int) {
        PptChapterFullDialog(shareKey, SettingCancelReference(this), ChapterSettingAction(type, PptGlobalState.currentChapterSetting, this))
            .also { settingDialog = it }.show(supportFragmentManager, "PptChapterFullDialog")
    }

    fun goToChapter(chapterIndex: Int) = selectChapterType(chapterIndex)

    /** Plays chapter [index] of the document with the current setting. */
    fun selectChapter(index: Int) {
        val chapter = chapters.getOrNull(index) ?: return
        mViewModel.selectChapter(chapter)
    }

    fun openChapterAt(index: Int) = selectChapter(index)

    /** A chapter chosen from the list plays in the layout it was made for. */
    fun applyLayout(index: Int) = selectChapter(index)

    fun loadChapter(chapter: PptChapter) = ChapterReloadJob(this, chapter).run()

    // ---- the chapter on screen ----

    fun updateTitle(title: String) {
        mBinding.tvTitle.text = title
    }

    /** Tells the lecture's page which chapter it shows. */
    fun showChapter(chapter: PptChapter) {
        sendPptMessage(gson(true).toJson(BaseH5Req("ppt-chapter", mapOf("id" to chapter.id, "name" to chapter.name, "pptId" to chapter.pptId))))
    }

    fun bindChapter(chapter: PptChapter) {
        mBinding.rvIndicator.adapter = SlideIndicatorAdapter(currentPageIndex, chapter.pageCount.coerceAtLeast(chapter.pageList.size))
    }

    /** The first pages are there: the slides show and the lecture's voice may start. */
    fun onPagesReady() {
        showPreview()
        if (!mViewModel.isGenerating) mViewModel.setTimerRunning(true)
    }

    fun onPagesEmpty() = setPageLoading(true)

    fun resetPageState() {
        currentPageIndex = 0
        mBinding.rvIndicator.adapter = null
        updatePageText()
    }

    fun refreshPages(pageCount: Int) {
        mBinding.rvIndicator.setVisibleOrGone(pageCount > 1)
        if (currentPageIndex >= pageCount) currentPageIndex = 0
        updatePageText()
    }

    fun setCurrentPageIndex(index: Int) {
        currentPageIndex = index
        (mBinding.rvIndicator.adapter as? SlideIndicatorAdapter)?.setCurrentPage(index)
        updatePageText()
    }

    private val pageText: String
        get() {
            val count = mViewModel.chapterFlow.valueOrNull()?.pageList?.count { it.isFinish } ?: 0
            return if (count == 0) "" else "${currentPageIndex + 1}/$count"
        }

    fun updatePageText() {
        listOf(mBinding.tvPage, mBinding.tvPageLand, mBinding.tvPageLand2).forEach { it.text = pageText }
    }

    /** Writes the page number into [view]; [fade] lets the number fade out after a while. */
    fun updatePageText(view: TextView, fade: Boolean) {
        view.text = pageText
        if (fade) lifecycleScope.launch { updatePageTextCoroutine(mBinding, this) }
    }

    fun refreshUi() {
        updatePageText()
        mBinding.tvPage.setVisibleOrGone(pageText.isNotEmpty())
        lifecycleScope.launch { HideAnimCoroutine(this@MetaPptActivity).execute() }
    }

    /** Turns to page [position]: the lecture goes on from there. */
    fun scrollToPage(position: Int) {
        val pages = mViewModel.chapterFlow.valueOrNull()?.pageList ?: return
        if (position !in pages.indices || !pages[position].isFinish) return
        if (position != currentPageIndex) setCurrentPageIndex(position)
        sendPptMessage(gson(true).toJson(BaseH5Req("ppt-goto", position)))
        if (mViewModel.pageState.valueOrNull()?.index != position) mViewModel.selectPageAt(position, false)
    }

    private fun showPageTitleDialog() = PptPageTitleDialog().apply {
        onPageSelected = { scrollToPage(it); dismiss() }
    }.show(supportFragmentManager)

    fun setPageLoading(loading: Boolean) {
        mBinding.pbPlay.setVisibleOrGone(loading)
    }

    fun showGenerateFailed() = setPageLoading(false)

    fun showPreview() {
        mBinding.wvContent.setVisibleOrGone(true)
        setPageLoading(false)
    }

    fun showErrorMessage(msg: String) {
        mBinding.tvCaption.text = msg
        showToast(msg)
    }

    fun applyViewState(view: View, visible: Boolean, disabled: Boolean) {
        view.setVisibleOrGone(visible)
        view.isEnabled = !disabled
    }

    fun updateIcon(view: View, visible: Boolean, disabled: Boolean) = applyViewState(view, visible, disabled)

    fun setActionVisible(view: View, visible: Boolean, disabled: Boolean) = applyViewState(view, visible, disabled)

    /** The chapter's listeners, questions and comments. */
    fun updateStatistics(statistics: ChapterStatistics) {
        mBinding.tvStatistics?.text = "${statistics.viewCount}人在听 · ${statistics.questionCount}个提问 · ${statistics.commentCount}条评论"
    }

    fun updateFlagState() = setPageLoading(mViewModel.isLoading)

    /** The voice started or stopped: the play state follows it. */
    fun refreshPptState() {
        playState = if (mViewModel.isSpeaking || mViewModel.isVoicePlaying()) 1 else playState
    }

    fun setVoiceAvailable(available: Boolean) = setPageLoading(!available && playState == 1)

    fun launchWith(context: CoroutineContext = EmptyCoroutineContext, block: suspend CoroutineScope.() -> Unit): Job =
        lifecycleScope.launch(context, block = block)

    fun launchScoped(block: suspend CoroutineScope.() -> Unit) = launchWith(block = block)

    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit) = launchWith(block = block)

    // ---- the lecture's web page ----

    fun initWebView() {
        if (mBinding.wvContent.tag != null) return
        mBinding.wvContent.tag = true
        mBinding.wvContent.settings.javaScriptEnabled = true
        mBinding.wvContent.settings.domStorageEnabled = true
        mBinding.wvContent.addJavascriptInterface(PptJsBridge(), "nativeHandler")
    }

    /** Hands a generation message (or a page command) to the lecture's web page. */
    fun sendMessage(message: String) {
        if (destroyed.get() || !webReady) return
        mBinding.wvContent.evaluateJavascript("postMessage(${JSONObject.quote(message)}, '*')", null)
    }

    fun sendPptMessage(message: String) = sendMessage(message)

    fun showAnim(visible: Boolean) = postMessageAnimCoroutine(this, visible)

    /** What the lecture's web page tells the app. */
    inner class PptJsBridge {
        @JavascriptInterface
        fun postMessage(msg: String) {
            if (destroyed.get()) return
            val json = runCatching { JSONObject(msg) }.getOrNull() ?: return
            runOnUiThread {
                when (json.optString("type")) {
                    "ppt-page-loaded" -> {
                        webReady = true
                        lifecycleScope.launch { PostMessageCoroutine(this@MetaPptActivity).execute() }
                    }
                    "ppt-caption" -> postMessageCaptionCoroutine(this@MetaPptActivity, json.optString("value"))
                    "ppt-view-zoom" -> postMessageScaleCoroutine(this@MetaPptActivity, json.optDouble("value"))
                    "ppt-animation-page-visible-changed" -> postMessageAnimCoroutine(this@MetaPptActivity, json.optBoolean("value"))
                    "ppt-goto" -> scrollToPage(json.optInt("value"))
                    "ppt-explain" -> askTextFlow.tryEmit(json.optString("value"))
                    "ppt-export" -> mBinding.clickExportButton()
                    "ppt-origin" -> mViewModel.loadHighlight(ShowLoadingAction(this@MetaPptActivity), DismissLoadingRef(this@MetaPptActivity), ToPdfPageRef(this@MetaPptActivity))
                }
            }
        }
    }

    fun toPdfPage(protocol: PdfProtocol) = MetaPdfActivity.start(this, protocol)

    // ---- playing ----

    fun startPlayback() {
        playState = 1
        mViewModel.play()
    }

    fun restartPlayback() = startPlayback()

    fun pausePlayback() {
        playState = 0
        mViewModel.pause()
    }

    /** A setting sheet closed without a change: the lecture goes on if it was playing; before any chapter plays, the player closes. */
    fun onSettingCancel() {
        if (mViewModel.chapterFlow.replayCache.isEmpty()) finish() else if (playState == 1) mViewModel.play()
    }

    /** Reloads the chapter on screen (after its setting changed). */
    fun refreshChapter() {
        mViewModel.chapterFlow.replayCache.lastOrNull()?.let { mViewModel.loadChapter(it.id) }
    }

    /** The captions were switched on or off in the setting sheet. */
    fun onSwitchChanged(isOpen: Boolean) {
        mBinding.tvCaption.setVisibleOrGone(isOpen)
        PptGlobalState.currentChapterSetting?.let { it.showCaptions = isOpen; saveChapterSetting(it) }
    }

    /** The last sentence of the chapter was heard: the end card offers its questions, the next chapter, sharing. */
    fun onSentenceFinished() {
        if (supportFragmentManager.findFragmentByTag("FinishToAnswerDialog") != null) return
        val index = chapters.indexOfFirst { it.id == mViewModel.chapterFlow.valueOrNull()?.id }
        FinishToAnswerDialog().apply { arguments = Bundle().apply { putBoolean("hasNextChapter", index in 0 until chapters.size - 1) } }
            .show(supportFragmentManager, "FinishToAnswerDialog")
    }

    private fun onFinishAction(action: String) {
        val index = chapters.indexOfFirst { it.id == mViewModel.chapterFlow.valueOrNull()?.id }
        when (action) {
            "replay" -> { mViewModel.selectPageAt(0, false); startPlayback() }
            "next" -> selectChapter(index + 1)
            "recommend" -> showRankDialog(1)
            "share" -> sharePpt()
        }
    }

    private fun sharePpt() {
        val pptId = mViewModel.chapterFlow.valueOrNull()?.pptId ?: return
        lifecycleScope.launch {
            shareUrlCoroutine(mViewModel, pptId, mBinding.wvContent.url.orEmpty())
            val link = mViewModel.chapterTitle?.ifEmpty { null } ?: return@launch showToast("分享失败，请稍后再试")
            ShareHelper.shareWebPage(this@MetaPptActivity, link, pptData.title)
        }
    }

    // ---- asking ----

    fun speechHelper() = speech

    /** The ask page reports back (its answer is under way): the lecture's questions are read again. */
    fun submitTextInput() {
        mViewModel.chapterFlow.valueOrNull()?.pptId?.takeIf { it.isNotEmpty() }?.let { mViewModel.queryPptQuestions(it) }
    }

    /** Opens the ask page with [text] in its box. */
    fun sendText(text: String) {
        val dialog = PptAskQuestionDialog.newInstance(supportFragmentManager) { v, f, t -> onTextSubmitted(v, f, t, this) }
        supportFragmentManager.executePendingTransactions()
        dialog.view?.findViewById<TextView>(com.dalrarix.main.R.id.etText)?.text = text
    }

    // ---- setting, speed, sheets ----

    fun isMember(): Boolean = UserServiceProvider.isVip()

    fun requireLogin(action: () -> Unit) {
        if (UserServiceProvider.isLogin()) action() else LoginUtil.checkLogin(this) { success, _ -> if (success) action() }
    }

    /** Keeps the reader's chapter setting (voice, speed, level) on the server. */
    fun saveChapterSetting(setting: ChapterSetting) {
        PptGlobalState.currentChapterSetting = setting
        lifecycleScope.launch { runCatching { mViewModel.updateChapterSetting(setting) } }
    }

    /** A setting change that regenerates the lecture is confirmed first; confirming applies it and reloads. */
    fun showSettingConfirmDialog(setting: ChapterSetting) {
        PptSettingConfirmDialog(setting, onCancel = { onSettingCancel() }, onConfirmClick = {
            lifecycleScope.launch { modifyChapterSettingCoroutine(setting, this@MetaPptActivity) }
        }).show(supportFragmentManager, "PptSettingConfirmDialog")
    }

    /** The lecture's sheet of questions, recommendations, comments and ranks, opened on tab [page]. */
    fun showRankDialog(page: Int) {
        if (mViewModel.documentDataFlow.replayCache.isEmpty()) mViewModel.loadRecommendations()
        PptRankDialog().apply { setInitialPage(page) }.show(supportFragmentManager)
    }

    fun showSpeedDialog() = SpeedSeekDialog().apply {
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

    // ---- export ----

    /** The deck export running in the app, if any. */
    inner class ExportController {
        fun currentTask() = appViewModel.pptExportTask
    }

    fun exportController() = exports

    /** The export sheet: the lecture as a video, or its slides with the audio. */
    private fun showExportDialog() {
        val chapter = mViewModel.chapterFlow.valueOrNull() ?: return
        PptExportDialog(this, appViewModel.upgradeConfig?.extraParam?.exportPPTAmount ?: 0, chapter.name, showVideo = true, showPpt = true) {
            onExportTypeSelected(it, this)
        }.show()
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
            exportPptCoroutine(this@MetaPptActivity, PptGenerateReq().apply { pptId = chapter.pptId })
        }
    }

    /** Starts the lecture's video export and shows its progress. */
    fun exportVideo() {
        val chapter = mViewModel.chapterFlow.replayCache.lastOrNull() ?: return
        showLoading("")
        lifecycleScope.launch {
            val req = PptGenerateVideoReq().apply { pptId = chapter.pptId; endPage = chapter.pageList.size - 1; speed = PptGlobalState.currentChapterSetting?.getVoiceSpeedFloat() ?: 1f }
            val resp = runCatching { ApiClient.apiService().generatePptVideo(req) }.getOrNull()
            dismissLoading()
            val key = resp?.data?.takeIf { resp.isSuc() } ?: return@launch showToast(resp?.errMsg?.ifEmpty { null } ?: "导出失败，请稍后再试")
            val task = appViewModel.getOrStartPptVideoExportTask(chapter.pptId, key, mViewModel.pptData.thumbUrl)
            PptExportProgressDialog(task.pptId, task.key, task.thumbUrl, chapter.name, exportType = 0).show(supportFragmentManager, "showExportProgressDialog")
        }
    }

    override fun onDestroy() {
        isExiting.set(true)
        destroyed.set(true)
        refreshJob?.cancel()
        (getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { runCatching { it.unregisterNetworkCallback(networkCallback) } }
        super.onDestroy()
    }
}
