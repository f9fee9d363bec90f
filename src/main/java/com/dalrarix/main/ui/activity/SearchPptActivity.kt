/*
 * Hosts a generated slide deck in two WebViews: a loading page that shows progress messages and a
 * content page that renders and pages the slides. initParams reads the result id and title from
 * the Intent. initView sets session cookies, loads both pages with a JS bridge each and starts a
 * spinner. initData subscribes to the view model's flows and starts generation when there is
 * nothing to show yet. Each page reports "ppt-page-loaded" through its bridge, which sets a
 * readiness flag; every native-to-web message is dropped until that flag is set and after the
 * destroyed flag is raised. Export and share go through login, confirmation dialogs and the
 * download-task API.
 */
package com.dalrarix.main.ui.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import session.RequestInfo
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.main.ui.activity.AppViewModelProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.get
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.showIf
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.SlideIndicatorAdapter
import com.dalrarix.main.adapter.WebViewUtils
import com.dalrarix.main.databinding.ActivitySearchPptBinding
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.utils.OrientationLockCallback
import com.dalrarix.main.viewmodel.SearchPptViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.event.track
import com.dalrarix.network.params.DownloadSharePpt
import com.dalrarix.network.params.GenerateError
import com.dalrarix.network.params.PptLoadingMessage
import com.dalrarix.network.response.BaseResponse
import res.ColorRes as DesignColors
import res.StringRes as DesignStrings
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import drawable.roundRectDrawable
import coroutine.safeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.onEach
import config.AppUrls
import logging.AppLogger
import org.json.JSONObject
import res.ColorRes as CommonColors
import res.StringRes as CommonStrings
import toast.ToastUtils

/**
 * Activity that wires view-model flows to the views, to both WebViews and to the export and share
 * actions.
 */
class SearchPptActivity : BaseMvvmActivity<ActivitySearchPptBinding, SearchPptViewModel>() {

    companion object {
        private const val PARAM_ID = "id"
        private const val PARAM_TITLE = "title"
        private const val WEB_LOADING_HOST = "https://ppt.example/ppt-mini-loading-webview"
        private const val WEB_CONTENT_HOST = "https://ppt.example/ppt-mini-webview"
        private const val WEB_ORIGIN = "https://ppt.example"
        private const val BRIDGE_NAME = "nativeHandler"

        /**
         * An empty resultId shows a toast and launches nothing. Otherwise the id and title are
         * passed as extras, which initParams reads back.
         */
        fun start(context: Context, resultId: String, title: String) {
            if (resultId.isEmpty()) {
                ToastUtils.showToast(ResourceUtils2.getString(CommonStrings.resultIdEmpty))
                return
            }
            context.startActivity(
                Intent(context, SearchPptActivity::class.java).apply {
                    putExtra(PARAM_ID, resultId)
                    putExtra(PARAM_TITLE, title)
                },
            )
        }
    }

    private val appViewModel: AppViewModel by lazy {
        AppViewModelProvider.getAppViewModel()
    }

    var isLandscape = false
    var isLoadingReady = false   // 加载页 WebView 是否就绪
    var isContentReady = false   // 内容页 WebView 是否就绪
    private var indicatorJob: Job? = null
    private var loadingAnimator: ValueAnimator? = null
    /**
     * Used as the duration of the page-label fade in pageTextFade.
     */
    val barDelayMs = 300L

    // 网页端主动翻页后，原生端回发的跳转请求需要跳过的次数
    private val pendingGotoCount = AtomicInteger(0)
    /**
     * Becomes true after the first export task is created successfully. Later calls to
     * onExportClicked then skip the cost-confirmation dialog.
     */
    var exportStarted = false

    /**
     * Atomic because the bridge callbacks run off the main thread. Set by onDestroy and by the
     * first render-process crash; compareAndSet there lets only one crash schedule a recreate.
     */
    val destroyed = AtomicBoolean(false)
    /**
     * A disabled view fades to half opacity and stops taking clicks. A null receiver does nothing
     * and returns null.
     */
    private fun View?.setButtonEnabled(enabled: Boolean): View? = this?.apply {
        animate().alpha(if (enabled) 1f else 0.5f)
        isEnabled = enabled
        isClickable = enabled
    }
    /**
     * The private extension and this member compile to the same JVM signature,
     * setButtonEnabled(View, boolean). The renamed JVM name keeps the two apart.
     */
    @JvmName("setButtonEnabledFn")
    fun setButtonEnabled(view: View?, enabled: Boolean): View? = view.setButtonEnabled(enabled)
    /**
     * Held as fields so that removeCallbacks can cancel exactly these Runnable instances, both in
     * scheduleHideBar and in onDestroy.
     */
    private val showBarTask = Runnable { showBar() }
    private val hideBarTask = Runnable { hideBar() }

    private fun hideBar() {
        mBinding.clBarContainer?.invisible()
    }

    private fun showBar() {
        mBinding.clBarContainer?.show()
    }

    /**
     * Removing the pending hide before posting a new one restarts the 4-second countdown, so only
     * the latest schedule takes effect.
     */
    private fun scheduleHideBar() = mBinding.clBarContainer?.apply {
        removeCallbacks(hideBarTask)
        postDelayed(hideBarTask, 4000L)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // isLandscape is taken from the configuration in initParams. In landscape the window goes
        // immersive full screen, and the bar is padded by the display cutout's side insets.
        if (isLandscape) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN
            mBinding.clBarContainer?.let {
                ViewCompat.setOnApplyWindowInsetsListener(it) { v, insets ->
                    applyDisplayCutoutPadding(v, insets)
                }
            }
        }
        with(mBinding) {
            ivDown?.setOnThrottledClick { finish() }
            ivExport.gone()
            ivShare.gone()
            ivExport.setButtonEnabled(false)
            ivShare.setButtonEnabled(false)
            // The retry button gets a brand-colored background with 10dp corners. The page label
            // below gets its own background with 16dp corners.
            tvRetry.background = roundRectDrawable(ResourceUtils2.getColor(CommonColors.brand), 10.dp)

            tvRetry.setOnThrottledClick { onRetryClicked() }
            ivExport?.setOnThrottledClick { onDownloadClicked() }
            ivShare?.setOnThrottledClick { onShareClicked() }

            tvPage.background = roundRectDrawable(ResourceUtils2.getColor(DesignColors.pageLabelBackground), 16.dp)
            ivDown?.setOnThrottledClick { finish() }
            rvIndicator.layoutManager = LinearLayoutManager(
                this@with.root.context, LinearLayoutManager.HORIZONTAL, false,
            )
        }
        bindOrientationUi()

        // WebView 初始化
        CookieManager.getInstance().apply {
            setCookie(WEB_ORIGIN, "uid=${RequestInfo.getUid()}")
            setCookie(WEB_ORIGIN, "sid=${RequestInfo.getSid()}")
            setCookie(WEB_ORIGIN, "tid=${RequestInfo.getTid()}")
            flush()
        }
        listOf(mBinding.wvLoading, mBinding.wvContent).forEach {
            with(it.settings) {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }

        // Loading WebView setup
        mBinding.wvLoading.apply {
            addJavascriptInterface(LoadingJsBridge(), BRIDGE_NAME)
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (destroyed.get()) return
                    // The loading page is only made visible once its page has finished loading,
                    // and not after the activity is destroyed.
                    lifecycleScope.safeLaunch { mBinding.wvLoading.show() }
                }

                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail,
                ): Boolean {
                    // Returning true reports the crash as handled, so the app process is not
                    // killed along with the renderer.
                    handleRenderProcessGone(view)
                    return true
                }
            }
            loadUrl(WEB_LOADING_HOST)
        }

        // Content WebView setup
        mBinding.wvContent.apply {
            addJavascriptInterface(PptJsBridge(), BRIDGE_NAME)
            webViewClient = object : WebViewClient() {
                override fun onRenderProcessGone(
                    view: WebView,
                    detail: RenderProcessGoneDetail,
                ): Boolean {
                    handleRenderProcessGone(view)

                    return true
                }
            }
            // The page is told its orientation through the isPortrait query parameter, which is
            // the inverse of isLandscape.
            loadUrl("$WEB_CONTENT_HOST?isPortrait=${!isLandscape}")
            // Touching the content refreshes the page label. The listener returns false, so the
            // WebView still receives the touch.
            setOnTouchListener(::onWebTouchShowBar)
        }

        // The spinner keeps running until the content page reports "ppt-content-visible", or until
        // generation stops with pages present.
        startLoadingAnimation()
    }

    /**
     * The readiness flags are cleared first, so nothing is posted to the dead view, and then the
     * view is disposed. Raising destroyed silences every later send. The recreate is posted to the
     * decor view, so it runs after this callback returns, and only the first crash of either
     * WebView schedules it.
     */
    private fun handleRenderProcessGone(view: WebView) {
        isLoadingReady = false
        isContentReady = false
        WebViewUtils.disposeWebView(view)
        if (!isFinishing && !isDestroyed && destroyed.compareAndSet(false, true)) {
            window.decorView.post { recreateSafely() }
        }
    }

    // 安全重启当前 Activity，避免在已销毁状态下调用造成崩溃
    private fun recreateSafely() {
        if (!isFinishing && !isDestroyed) {
            recreate()
        }
    }

    override fun initData() {
        // Marks every already-queued loading message as unsent, so each one is sent again once the
        // newly loaded loading page reports ready.
        mViewModel.loadingMessages.get()?.forEach { it.hasSent = false }
        // 收集加载消息
        lifecycleScope.safeLaunch {
            mViewModel.loadingMessages.collect(PendingMessagesCollector(this@SearchPptActivity))
        }

        // 收集生成结果
        lifecycleScope.safeLaunch {
            // onEach reveals the export and share buttons before the collector sees each value.
            mViewModel.started.onEach { mBinding.ivExport.show(); mBinding.ivShare.show() }
                .collect(ExportShareVisibilityCollector(this@SearchPptActivity))
        }

        // 监听错误收集器
        lifecycleScope.safeLaunch {
            mViewModel.error.collect {
                onGenerateError(it)
            }
        }

        // 收集页面列表
        lifecycleScope.safeLaunch {
            mViewModel.pages.collect {
                updateIndicator()
            }
        }

        // 收集分享结果
        lifecycleScope.safeLaunch {
            mViewModel.downloadResult.collect(DownloadShareCollector(this@SearchPptActivity))
        }
        lifecycleScope.safeLaunch { mViewModel.shareResult.collect(ExportResultCollector(this@SearchPptActivity)) }
        lifecycleScope.safeLaunch { mViewModel.generatingState.collect(LoadingStateCollector(this@SearchPptActivity)) }

        // 监听页选择收集器
        lifecycleScope.safeLaunch {
            mViewModel.pageSelected.collect(PageSelectCollector(this@SearchPptActivity))
        }

        // 收集生成状态
        lifecycleScope.safeLaunch {
            // While generating with no pages yet, a blocking loader is shown. When generation
            // stops, the loader is dismissed, and the spinner stops only if pages exist.
            mViewModel.generatingState.collect { bl ->
                if (bl) {
                    if (mViewModel.pages.get() == null) {
                        showLoading("")
                    }
                } else {
                    dismissLoading()
                    if (mViewModel.pages.get() != null)
                        stopLoadingAnimation()
                }
            }
        }
        // 收集导出结果
        lifecycleScope.safeLaunch {
            mViewModel.pageSelected.collect { info ->
                if (mViewModel.checkExportTaskStatus(info ?: return@collect)) {
                    onDownloadClicked()
                }
            }
        }

        // A generation already in progress when this runs puts the screen into the retry state.
        if (mViewModel.generating) {
            showRetryState()
        }

        // Generation starts only when there are no pages, nothing is generating and the view model
        // reports no current API. Otherwise the mask is hidden at once.
        if (mViewModel.chapter.pageList.isEmpty() && !mViewModel.generating && !mViewModel.hasCurrentApi()) {
            mViewModel.generate()
        } else {
            mBinding.vMask.gone()
        }
    }

    /**
     * Sends only messages not yet marked as sent. It runs on the main thread once the loading page
     * reports ready.
     */
    private fun sendPendingLoadingMessages() {
        mViewModel.loadingMessages.get()?.filter { !it.hasSent }?.forEach { sendLoadingMessage(it) }
    }

    /**
     * Returns the screen to its loading look and keeps export and share disabled before asking the
     * view model to generate again.
     */
    fun onRetryClicked() {
        with(mBinding) {
            tvRetry.gone()
            vMask.gone()
            wvLoading.show()
            ivExport.setButtonEnabled(false)
            ivShare.setButtonEnabled(false)
        }
        mViewModel.generate()
    }

    /**
     * A code of -1 counts as retryable: the retry state is shown and the screen stays open. Any
     * other code hides retry and finishes the activity after the toast. An empty message falls
     * back to a generic failure string.
     */
    fun onGenerateError(it: GenerateError) {
        with(mBinding) {
            vMask.gone()
            wvLoading.gone()
            if (it.code == -1) {
                showRetryState()
            } else {
                tvRetry.gone()
            }
        }

        showToast(it.msg.ifEmpty { ResourceUtils2.getString(CommonStrings.generateFailed) })

        if (it.code != -1) {
            finish()
        }
    }

    fun startLoadingAnimation() {
        with(mBinding) {
            wvContent.invisible()
            ivLoading.show()
            // Animates from 0 to 360 degrees over 2000 ms and restarts forever, which is one full
            // turn every two seconds. The content page stays invisible while the spinner runs.
            loadingAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                duration = 2000
                addUpdateListener { animator ->
                    updateLoadingRotation(animator)
                }
            }
            loadingAnimator?.start()
        }
    }

    private fun updateLoadingRotation(animator: ValueAnimator) {
        mBinding.ivLoading.rotation = animator.animatedValue as Float
    }

    /**
     * Clearing the animator reference makes repeated calls harmless.
     */
    fun stopLoadingAnimation() = with(mBinding) {
        wvContent.show()
        ivLoading.gone()
        loadingAnimator?.cancel()
        loadingAnimator = null
    }

    /**
     * Export and share are shown only when pages already exist, and they stay disabled in this
     * state.
     */
    fun showRetryState() = with(mBinding) {
        vMask.gone()
        wvLoading.gone()
        tvRetry.show()
        val hasPages = mViewModel.chapter.pageList.isNotEmpty()
        ivExport.showIf(hasPages)
        ivShare.showIf(hasPages)
        ivExport.setButtonEnabled(false)
        ivShare.setButtonEnabled(false)
    }

    /**
     * A user who is not logged in is sent to login, and this method runs again with the same
     * response on success. A logged-in user with a non-null pptId sees the progress dialog when an
     * export task already exists. Otherwise the first export asks for confirmation of its cost,
     * and later ones export directly.
     */
    fun onExportClicked(resp: BaseResponse<DownloadSharePpt>) {
        dismissLoading()
        if (LoginServiceProvider.isLogin()) {
            mViewModel.chapter.pptId?.let {
                track("PPT-exportClick", mapOf("type" to "PPT"))

                val task = appViewModel.searchPptExportTask
                if (task == null) {
                    // The cost falls back to 0 when the upgrade config or its extra parameters are
                    // missing. It is shown in the confirmation message.
                    val usage = appViewModel.upgradeConfig?.extraParam?.exportPPTAmount ?: 0
                    if (exportStarted) {
                        doExportPptAsync(resp)
                    } else {
                        MessageDialog(this)
                            .setTitle(ResourceUtils2.getString(DesignStrings.exportDialogTitle))
                            .setMessage(ResourceUtils2.getString(CommonStrings.exportCostMessage, usage))
                            .setConfirmTextColor(ResourceUtils2.getColor(CommonColors.brand))
                            .setOnConfirm { dialog: Dialog? ->
                                doExportPptAsync(resp)
                                track("PPT-exportAlertClick", mapOf("pass" to true))
                                dialog?.dismiss()
                            }.setOnCancel {
                            }.build()
                    }
                } else {
                    PptExportProgressDialog(
                        pptId = task.pptId,
                        key = task.key,
                        thumbUrl = task.thumbUrl,
                        exportType = 2,
                    ).show(supportFragmentManager, "showExportProgressDialog")
                }
            }
        } else {
            LoginUtil.login(this) { loginSuccess, _ ->
                if (loginSuccess) {
                    onExportClicked(resp)
                }
            }
        }
    }

    /**
     * Runs on lifecycleScope, so the request is cancelled together with the activity.
     */
    fun doExportPptAsync(resp: BaseResponse<DownloadSharePpt>) {
        showLoading()
        lifecycleScope.safeLaunch {
            doExportPpt(resp)
        }
    }

    /**
     * A thrown request error dismisses the loader, shows a toast and returns. On success the
     * response data is the task key, and the task is fetched or started in the app-wide view model
     * under the current pptId and query. Its progress dialog is shown and exportStarted is set.
     */
    private suspend fun doExportPpt(resp: BaseResponse<DownloadSharePpt>) {
        val response = runCatching {
            ApiClient.instance.createSearchPptDownloadTask(
                mViewModel.chapter.pptId,
                resp.data?.shareUrl ?: "",
            )
        }.getOrElse {
            dismissLoading()
            ToastUtils.showToast(ResourceUtils2.getString(CommonStrings.exportFailed))
            return
        }
        if (response.isSuc()) {
            val key = response.data
            val task = appViewModel.getOrStartSearchPptTask(
                mViewModel.chapter.pptId ?: "",
                key ?: "",
                "",
                mViewModel.query,
            )
            dismissLoading()
            PptExportProgressDialog(
                pptId = task.pptId,
                key = task.key,
                thumbUrl = task.thumbUrl,
                chapterName = task.chapterName,
                exportType = 2,
            ).show(supportFragmentManager, "showExportProgressDialog")
            exportStarted = true
        } else {
            dismissLoading()
            // Error code 4002 leads VIP users to a credit dialog with the export cost and the
            // stored "usage" count, and leads everyone else straight to the membership page. Any
            // other error code shows its message.
            if (response.errCode == 4002) {
                if (UserServiceProvider.isVip()) {
                    val limit = appViewModel.upgradeConfig?.extraParam?.exportPPTAmount ?: 0
                    val sum = MmkvStore.get("usage", 0) as Int
                    CommonDialogUtils.showCreditDialog(
                        activity = this,
                        title = "今日积分已不足以导出，明日再来吧~",
                        content = "导出需${limit}积分",
                        creditName = "(剩余积分",
                        creditCount = "$sum)",
                        onConfirm = {
                            CommonWebViewActivity.start(this, AppUrls.base() + "&tab=membership", "")
                        },
                    )
                } else {
                    //非会员，跳转会员购买界面
                    CommonWebViewActivity.start(this, AppUrls.base() + "&tab=membership", "")
                }
            } else {
                ToastUtils.showToast(response.errMsg)
            }
        }
    }

    /**
     * Nothing happens until started holds a value. A cached downloadResult that succeeded and has
     * data goes straight to export. Otherwise a new request is made, and its outcome arrives
     * through the downloadResult flow collected in initData.
     */
    fun onDownloadClicked() {
        track("SearchPPT-clickDownload", mapOf(
            "resultId" to mViewModel.searchResultId,
            "ppdId" to mViewModel.chapter.pptId,
        ))
        if (mViewModel.started.get() == null) {
            showToast(ResourceUtils2.getString(CommonStrings.pptNotReady))
            return
        }

        val resp = mViewModel.downloadResult.get()
        if (resp != null && resp.isCodeSuc() && resp.data != null) {
            onExportClicked(resp)
        } else {
            showLoading("")
            mViewModel.downloadSharePpt()
        }
    }

    /**
     * Same readiness gate as download. An empty shareUrl triggers a request through the view
     * model; a known one is shared at once.
     */
    private fun onShareClicked() {
        track("SearchPPT-clickShare", mapOf(
            "resultId" to mViewModel.searchResultId,
            "ppdId" to mViewModel.chapter.pptId,
        ))
        if (mViewModel.started.get() == null) {
            showToast(ResourceUtils2.getString(CommonStrings.pptNotReady))
            return
        }
        val url = mViewModel.shareUrl
        if (url.isEmpty()) {
            showLoading("")
            mViewModel.sharePpt()
        } else {
            shareLink(url)
        }
    }

    /**
     * 拼接分享链接和标题并打开分享
     *
     * @param shareUrl 分享链接的路径部分
     */
    fun shareLink(shareUrl: String) {
        val url = "https://ppt.example/s/${shareUrl}"
        val title = "${ResourceUtils2.getString(CommonStrings.shareTitlePrefix)} | ${mViewModel.query}"

        showShareDialog(url, title)
    }

    fun showShareDialog(url: String, title: String) {
        ShareHelper.shareWebPage(this, url, title)
    }

    /**
     * When the bar is invisible, it is shown and the 4-second auto-hide is scheduled. When it is
     * visible, it is hidden at once.
     */
    fun toggleBar() = with(mBinding) {
        clBarContainer?.also {
            if (it.visibility == View.INVISIBLE) {
                showBarTask.run()
                scheduleHideBar()
            } else {
                hideBarTask.run()
            }
        }
    }

    private fun onWebTouchShowBar(v: View, event: MotionEvent): Boolean {
        // force=true only rewrites the label and restarts its fade; the indicator strip is left
        // untouched.
        updateIndicator(force = true)
        return false
    }

    private fun onCenterTouch(view: View?, event: MotionEvent): Boolean {
        // Hides the bar immediately and returns false so the touch still goes on to other views.
        hideBarTask.run()
        return false
    }

    private fun applyDisplayCutoutPadding(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Only the left and right safe insets become padding; top and bottom are set to 0. The
        // insets are returned unconsumed.
        insets.displayCutout?.let { cutout ->
            view.setPadding(cutout.safeInsetLeft, 0, cutout.safeInsetRight, 0)
        }
        return insets
    }

    private fun postToWebView(msg: BaseH5Req, web: WebView = mBinding.wvContent) {
        if (destroyed.get()) return
        // The request is serialized with gson and passed to the page's postMessage with a '*'
        // target origin. The target defaults to the content WebView.
        val js = "postMessage(${gson(true).toJson(msg)}, '*')"
        AppLogger.d(js)
        web.evaluateJavascript(js, null)
    }

    /**
     * Needs the content page to be ready and the chapter to hold data. The currently selected page
     * index is sent along, so the page opens where the native selection is.
     */
    fun sendChapterUpdate() {
        if (destroyed.get()) return
        if (!isContentReady) return
        val chapter = mViewModel.chapter.asPptWebChapter()
        if (chapter.data.isEmpty()) return
        mViewModel.pageSelected.get()?.let { chapter.pageIndex = it.index }
        postToWebView(BaseH5Req("ppt-update", chapter))
    }

    /**
     * 向加载页 WebView 发送加载消息
     */
    fun sendLoadingMessage(message: PptLoadingMessage) {
        if (destroyed.get()) return
        if (!isLoadingReady) return
        postToWebView(BaseH5Req(message.type, message.value), mBinding.wvLoading)
        // hasSent is set only if the page is still ready after posting. A message skipped before
        // readiness stays pending until sendPendingLoadingMessages sends it.
        if (!destroyed.get() && isLoadingReady) {
            message.hasSent = true
        }
    }

    /**
     * 更新bar的页码显示和指示器
     */
    fun updateIndicator(
        currIndex: Int = mViewModel.pageSelected.get()?.index ?: 0,
        count: Int = mViewModel.pages.get()?.size ?: 0,
        force: Boolean = false,
    ) = mBinding.apply {
        // With zero pages nothing is shown. Unless force is set, the update is skipped when the
        // adapter already shows the same page and count.
        if (count <= 0) return@apply
        val w = rvIndicator.adapter as? SlideIndicatorAdapter
        if (!force && w?.currentPage == currIndex && w.pageCount == count) return@apply

        indicatorJob?.cancel()
        // The index is zero-based and the label is one-based: index 0 of 12 pages reads "1/12".
        tvPage.text = "%s/%s".format(currIndex + 1, count)
        if (!isLandscape) {
            // Any earlier fade is cancelled first; the fade only runs in portrait.
            indicatorJob = lifecycleScope.safeLaunch { this@apply.pageTextFade() }
        }

        if (!force) {
            rvIndicator.show()
            // A new adapter is built only when the page count changes. Otherwise only the
            // highlighted page moves.
            if (w == null || w.pageCount != count) {
                rvIndicator.adapter = SlideIndicatorAdapter(
                    currIndex, count,
                    ResourceUtils2.getColor(ColorIds.indicatorSelected),
                    Color.parseColor("#959595"),
                )
            } else {
                w.setCurrentPage(currIndex)
            }
        }
    }

    /**
     * 控制WebView 内容页切换
     */
    fun sendGotoPage(index: Int) {
        // Nothing is posted before the content page is ready. While pendingGotoCount is above
        // zero, each call consumes one count and posts nothing.
        if (destroyed.get()) return
        if (!isContentReady) return
        if (pendingGotoCount.get() > 0) {
            pendingGotoCount.decrementAndGet()
            return
        }
        val msg = BaseH5Req("ppt-goto", index)
        postToWebView(msg)
    }

    // 加载页 WebView 的 JS 回调
    inner class LoadingJsBridge {
        @JavascriptInterface
        fun postMessage(msg: String) {
            if (destroyed.get()) return
            runCatching {
                AppLogger.d("LoadingInterface postMessage $msg")
                val obj = JSONObject(msg)
                if (obj.optString("type") == "ppt-page-loaded") {
                    // WebView 首屏已就绪
                    if (destroyed.get()) return
                    isLoadingReady = true
                    lifecycleScope.safeLaunch(Dispatchers.Main) { sendPendingLoadingMessages() }
                }
            }.onFailure { e -> AppLogger.e("LoadingInterface postMessage error", e) }
        }
    }

    // 内容页 WebView 的 JS 回调
    inner class PptJsBridge {
        @JavascriptInterface
        fun postMessage(msg: String) {
            if (destroyed.get()) return
            runCatching {
                AppLogger.d("receive postMessage $msg")
                val jsonObj = JSONObject(msg)
                val type = jsonObj.optString("type")
                when (type) {
                    "ppt-page-loaded" -> {
                        if (destroyed.get()) return
                        isContentReady = true
                        lifecycleScope.safeLaunch(Dispatchers.Main) { sendChapterUpdate() }
                    }

                    "ppt-goto" -> {
                        if (destroyed.get()) return
                        // A missing value reads as -1. For example, with page 3 selected and a
                        // value of 4, pendingGotoCount becomes 1 and page 4 is selected. A value
                        // equal to the current index changes nothing.
                        val page = jsonObj.optInt("value", -1)
                        if (page != (mViewModel.pageSelected.get()?.index ?: 0)) {
                            pendingGotoCount.incrementAndGet()
                            mViewModel.selectPageByIndex(page)
                        }
                    }

                    "ppt-content-visible" -> {
                        lifecycleScope.safeLaunch(Dispatchers.Main) { stopLoadingAnimation() }
                    }

                    "ppt-loading-title-update",
                    "ppt-swipe",
                    "ppt-click-image",
                    "ppt-animation-page-visible-changed",
                    "ppt-view-zoom",
                    "ppt-explain" -> {
                    }
                }
            }.onFailure { e -> AppLogger.e("postMessage error", e) }
        }
    }

    // 页码标签淡入
    private fun ActivitySearchPptBinding.pageTextFade() {
        // Fades the page label to full opacity over barDelayMs.
        tvPage.animate().alpha(1f).setDuration(barDelayMs)
    }

    /**
     * Next and previous step the selected index by one from the current one, taking 0 when nothing
     * is selected, and restart the bar's auto-hide. The start and end tap areas step the same way
     * before running their listeners. Both landscape buttons toggle the orientation.
     */
    private fun bindOrientationUi() {
        with(mBinding) {
            llLandscape?.background = roundRectDrawable(
                ResourceUtils2.getColor(ColorIds.landscapeBackground),
                50.dp,
                ResourceUtils2.getColor(ColorIds.landscapeStroke),
                0.5.dp,
            )
            llLandscape?.setOnThrottledClick { toggleOrientation() }
            ivPptGoNext?.setOnThrottledClick {
                mViewModel.selectPageByIndex((mViewModel.pageSelected.get()?.index ?: 0) + 1)
                scheduleHideBar()
            }
            ivPptGoPrev?.setOnThrottledClick {
                mViewModel.selectPageByIndex((mViewModel.pageSelected.get()?.index ?: 0) - 1)
                scheduleHideBar()
            }
            ivLandSpace?.setOnThrottledClick { toggleOrientation() }
            centerClick?.setOnTouchListener(::onCenterTouch)
            viewStartClick?.setOnThrottledClick {
                mViewModel.selectPageByIndex((mViewModel.pageSelected.get()?.index ?: 0) - 1)
                StartViewClickListener(this, this@SearchPptActivity)(it)
            }
            viewEndClick?.setOnThrottledClick {
                mViewModel.selectPageByIndex((mViewModel.pageSelected.get()?.index ?: 0) + 1)
                EndViewClickListener(this, this@SearchPptActivity)(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Every fragment present after super.onCreate is removed, including any restored from
        // saved state, such as an export progress dialog. The removal is committed at once,
        // allowing state loss.
        super.onCreate(savedInstanceState)

        // 移除已存在的 fragment
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.fragments.forEach { remove(it) }
        }.commitNowAllowingStateLoss()

        // 忽略屏幕翻转
        requestedOrientation =
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        // The requested orientation is pinned to the current one, so rotating the device does not
        // rotate the screen; only toggleOrientation changes it. The window callback is wrapped,
        // and the screen is kept on.
        window.callback = OrientationLockCallback(window.callback, this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // 返回按钮回调
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // In landscape, back rotates to portrait instead of leaving the screen.
            override fun handleOnBackPressed() {
                if (isLandscape) {
                    toggleOrientation()
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * Requests the orientation opposite to the one isLandscape records.
     */
    private fun toggleOrientation() {
        requestedOrientation =
            if (isLandscape) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
    }

    /**
     * When PptGlobalState holds a share entry for this result id, its key and type are copied into
     * AddQueryParamUtil. isLandscape is taken from the current configuration.
     */
    override fun initParams() {
        createViewModel()   // the view model is read here, before the base makes it
        mViewModel.searchResultId = intent.getStringExtra(PARAM_ID) ?: ""
        val item = PptGlobalState.shareKeys[mViewModel.searchResultId]
        if (item != null) {
            AddQueryParamUtil.ssi = item.shareKey
            AddQueryParamUtil.shareType = item.shareType
        }
        mViewModel.query = intent.getStringExtra(PARAM_TITLE) ?: ""
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Each step has its own runCatching, so one failing step does not skip the rest. The view is
     * taken out of its parent before destroy.
     */
    private fun cleanupWebView(web: WebView, bridge: String) {
        runCatching { web.removeJavascriptInterface(bridge) }
        runCatching { web.stopLoading() }
        runCatching { web.webViewClient = WebViewClient() }
        runCatching { web.setWebChromeClient(null) }
        runCatching { web.setOnTouchListener(null) }
        runCatching { (web.parent as? ViewGroup)?.removeView(web) }
        runCatching { web.destroy() }
    }

    /**
     * The destroyed flag is raised first, so bridge callbacks on other threads stop before the
     * views are torn down. Animations, posted bar callbacks and both WebViews are cleaned up
     * before super.onDestroy.
     */
    override fun onDestroy() {
        // 置销毁标志
        destroyed.set(true)
        // 重置就绪标志，避免任何后续发送
        isLoadingReady = false
        isContentReady = false
        // 取消协程任务
        indicatorJob?.cancel()
        indicatorJob = null
        loadingAnimator?.cancel()
        loadingAnimator = null
        // 移除顶栏显示/隐藏回调
        mBinding.clBarContainer?.removeCallbacks(showBarTask)
        mBinding.clBarContainer?.removeCallbacks(hideBarTask)
        // 清理 WebView
        cleanupWebView(mBinding.wvLoading, BRIDGE_NAME)
        // 清理 WebView
        cleanupWebView(mBinding.wvContent, BRIDGE_NAME)
        super.onDestroy()
    }
}
