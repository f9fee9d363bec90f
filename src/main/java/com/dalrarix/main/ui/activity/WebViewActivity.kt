/*
 * Hosts an X5 WebView page opened from intent extras, with a bottom bar for starting new searches
 * by text or voice. initData copies the extras into fields, subscribes to three view-model flows
 * and loads the page; initView wires the buttons and configures the WebView and its JS bridge.
 * Searches from the dialogs, the flows and the voice listener all go through reSearch, which makes
 * logged-out users log in once stored counters reach their limits, then routes the query by mode
 * and engine type. The more menu shares, copies, opens the page in a browser or files it into a
 * topic, and fileContent and topicName keep the result of the last filing. The callback overrides
 * let the page and chrome clients drive progress, title and fullscreen video, and the lifecycle
 * overrides pause or resume page audio and tear the WebView down.
 */
package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import bf.WebViewCallbacks
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.pop.EasyPopup
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.base.BaseViewCallbacks
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.FullscreenChromeClient
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.WebPageClient
import com.dalrarix.framework.weights.FullscreenHolder
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.ColorIds
import com.dalrarix.main.LayoutIds
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ActivityWebviewBinding
import com.dalrarix.main.ui.dialog.DeepThinkSurveyDialog
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.ui.dialog.UpgradeAccountDialog
import com.dalrarix.main.ui.dialog.WebShareDialog
import com.dalrarix.main.utils.NetworkChecker
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.WebViewUpgradeHelper
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.JsData
import com.dalrarix.network.params.MoveTopicArticleReq
import com.dalrarix.network.params.TopicSimpleResp
import com.dalrarix.network.params.UploadUrlReq
import com.dalrarix.network.response.BaseResponse
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import toast.ToastUtils
import kotlinx.coroutines.launch
import config.AppUrls
import api.ApiClient
import res.StringRes
import logging.AppLogger
import appstate.SessionManager
import java.io.File

class WebViewActivity : BaseDataBindActivity<ActivityWebviewBinding>(), WebViewCallbacks,
    BaseViewCallbacks {

    private var downloadUrl: String = ""
    /**
     * Read from the "id" extra. The value "pdf" hides both bars in initData, and the value is also
     * appended to the share link.
     */
    private var sessionId: String = ""
    /**
     * Name of the topic the page was last filed into. It is passed to the share dialog, set after
     * a successful upload and cleared after a move-out.
     */
    private var topicName: String = ""
    private var sharePdfUrl: String = ""
    /**
     * Holder that fullViewAddView puts on the decor view. It stays null until the first fullscreen
     * video, which is why the show and hide methods check it first.
     */
    override var videoFullView: FrameLayout? = null
    private var webChromeClient: FullscreenChromeClient? = null
    private var pageTitle: String = ""
    private var webViewClient: WebPageClient? = null
    private val mode: Int = 1
    private var query: String = ""
    /**
     * Result of the last successful upload. Its topicId decides whether the topic dialog
     * preselects a topic and allows delete, and its id is the article moved out by
     * moveOutTopicFile.
     */
    private var fileContent: FileContent? = null

    private var url = ""

    /**
     * Scoped to this activity by ViewModelProvider, so every collector in initData and every call
     * in reSearch shares one instance.
     */
    val requireViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(this)[SearchResultViewModel::class.java]
    }


    /**
     * Created once per activity. The more button only checks isShowing and dismisses it; getWebPop
     * exposes it to other callers.
     */
    private val webPop: EasyPopup = EasyPopup.create()
    fun getWebPop() = webPop

    companion object {
        /**
         * The extra keys written here must match the ones initData reads. newTask sets
         * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an activity.
         * Assigning flags replaces any flags already set.
         */
        fun start(
            context: Context,
            url: String,
            sessionId: String,
            uri: String = "",
            sharePdfUrl: String = "",
            title: String = "",
            newTask: Boolean = false
        ) {
            val intent = android.content.Intent(context, WebViewActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("id", sessionId)
            intent.putExtra("uri", uri)
            intent.putExtra("sharePdfUrl", sharePdfUrl)
            if (newTask) {
                intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun startFileChooserForResult(intent: Intent?, requestCode: Int) {
        // Forwards the chooser intent to the framework's result-based start; the caller must pass
        // a non-null intent.
        startActivityForResult(intent!!, requestCode)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Removes every fragment the manager holds after super.onCreate, so a recreated activity
        // does not bring back fragments restored from saved state.
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        for (f in supportFragmentManager.fragments) {
            ft.remove(f)
        }
        ft.commit()
        // While the WebView has history, back steps through it. Otherwise the callback removes
        // itself and dispatches back again, so the next handler or the default finish runs;
        // without remove() the new dispatch would land in this same callback again.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // 如果 WebView 能返回上一页，则执行返回操作
                if (mBinding.webView.canGoBack()) {
                    mBinding.webView.goBack()
                } else {
                    // 如果 WebView 不能再返回，则不再拦截后退事件,执行默认行为
                    this.remove()
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })

    }


    override fun initData() {
        // A missing extra becomes "", so none of these fields is ever null.
        sharePdfUrl = intent?.getStringExtra("sharePdfUrl") ?: ""
        url = intent?.getStringExtra("url") ?: ""
        sessionId = intent?.getStringExtra("id") ?: ""
        downloadUrl = intent?.getStringExtra("uri") ?: ""
        pageTitle = intent?.getStringExtra("title") ?: ""
        trackEvent("WebViewDetail-pageIn", mapOf("url" to url))
        // A "pdf" session hides the title bar and the bottom bar and shows the upgrade prompt.
        if (sessionId == "pdf") {
            gone(mBinding.titleBar)
            gone(mBinding.clBottom)
            WebViewUpgradeHelper.showUpgradePrompt(this)
        }

        // Each emission is Pair(title, originText) and reruns reSearch with rewrite=true, so the
        // think-research branch is skipped. For example, a rewrite result with question "q" and no
        // questionnaire emits Pair("q","q"), which leads to reSearch("q", true, "q").
        lifecycleScope.launch { requireViewModel.searchFlow.collect {
            reSearch(it.first, true, it.second)
        } }
        // Receives the outcome of requireViewModel.research, which reSearch starts. Loading is
        // dismissed for every emission, including null. A non-empty questionnaire opens the survey
        // dialog; otherwise the question is sent back through searchFlow.
        lifecycleScope.launch { requireViewModel.rewriteFlow.collect {
            dismissLoading()
            if (it == null) return@collect
            if (!it.questionnaire.isNullOrEmpty()) {
                DeepThinkSurveyDialog(this@WebViewActivity, it).show()
            } else {
                requireViewModel.searchFlow.emit(Pair(it.question, it.question))
            }
        } }
        // If first is true and the text is non-empty, the text is stored as pending and a tap on
        // the bottom search button is simulated. If first is false, the text is searched directly,
        // even when it is empty.
        lifecycleScope.launch { requireViewModel.micFlow.collect {
            if(it.first){
                if (it.second.isNotEmpty()) {
                    requireViewModel.setPendingText(it.second)
                    mBinding.clBottomView.ivSearchBottom.performClick()
                }
            }else{
                QuoteUtils.trackSource("WebViewMicrophone")
                reSearch(it.second)
            }
        } }


        AppLogger.log("KEY_URL:${url} sessionId:${sessionId}")
        // The page loads only after the three collectors are launched.
        mBinding.webView.loadUrl(url)
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must run before the
     * activity is started. Each result overwrites the view model's groupId, with "" if the extra
     * is absent, and "recharge" opens the upgrade dialog, whose action opens the points page.
     */
    override val loginTypeResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val loginType = result.data?.getStringExtra("login_type") ?: ""
        val groupId = result.data?.getStringExtra("groupId") ?: ""
        requireViewModel.groupId.value = groupId
        if (loginType == "recharge") {
            UpgradeAccountDialog(this, true, {
                openPointsPage()
            }).show()
        }
    }

    private fun openFile(file: File?) {
        AppLogger.log("openFile=$file")
        if (file != null) {
            val activity = getHostActivity()
            val uri = if (activity != null) getFileUri(activity, file) else null
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                putExtra(Intent.EXTRA_STREAM, uri)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                type = "*/*"//文件类型
            }
            val chooserIntent =
                Intent.createChooser(shareIntent, ResourceUtils2.getString(StringRes.shareChooserTitle))
            // Checking resolveActivity first avoids ActivityNotFoundException when no app can take
            // the intent.
            if (chooserIntent.resolveActivity(packageManager) != null) {
                startActivity(chooserIntent)
            } else {
                ToastUtils.show(ResourceUtils2.getString(StringRes.noAppFound))
            }
        } else {
            ToastUtils.show(ResourceUtils2.getString(StringRes.fileNotOpenable))
        }
    }

    /**
     * Runs onSuccess only when the login check reports success with a non-null user; any other
     * result does nothing.
     */
    private fun requireLogin(onSuccess: (() -> Unit)?) {
        LoginUtil.checkLogin(this){success,user->
            if (success && user != null) {
                onSuccess?.invoke()
            }
        }
    }

    /**
     * Returns null for a null or missing file, or when FileProvider throws, for example for a path
     * outside the provider's configured roots. The authority string must match the provider
     * declared in the manifest, and read permission is then granted to one fixed external package.
     */
    private fun getFileUri(context: Context, file: File?): Uri? {
        var uri: Uri? = null
        if (file != null && file.exists()) {
            uri = try {
                FileProvider.getUriForFile(context, "com.dalrarix.fileProvider", file)
            } catch (ignore: Exception) {
                return null
            }
            // 授予其他App读取该文件的权限
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return uri
    }

    /**
     * Compares local counters with limits stored in MmkvStore. Both default to 0, so a logged-out
     * user with neither key stored meets 0 >= 0 and is asked to log in; with searchCount 2 and
     * searchCount_net 5 the check passes. The retry after login calls reSearch(title) without
     * rewrite and backPropt.
     */
    fun reSearch(title: String, rewrite: Boolean = false, backPropt: String = "") {
        val localTimesMain = MmkvStore.get("searchCount",0) as Int
        val timesMain = MmkvStore.get("researchCount", 0) as Int
        val netTimesMain = MmkvStore.get("searchCount_net", 0) as Int
        val netResearchTimesMain = MmkvStore.get("researchCount_net", 0) as Int
        if (!LoginServiceProvider.isLogin()) {
            // 搜索次数逻辑
            if (localTimesMain >= netTimesMain) {
                requireLogin {
                    reSearch(title)
                }
                return
            }

            // 研究次数逻辑
            if (timesMain >= netResearchTimesMain) {
                val currentMode = AppPreferences.mode
                if (currentMode == "research" || currentMode == "strong-research") {
                    requireLogin {
                        reSearch(title)
                    }
                    return
                }
            }
        }
        // In think-research mode a fresh query is first rewritten by the view model. The answer
        // comes back through rewriteFlow and re-enters here with rewrite=true.
        if (AppPreferences.mode == "think-research" && !rewrite) {
            lifecycleScope.launch {
                showLoading(
                    title = "正在搜索信息，请稍后",
                    cancelable = false
                )
                requireViewModel.research(
                    title
                )
            }
            return
        }
        // In the knowledge-base engine the query opens a topic chat for the stored topic id
        // instead of the search screen.
        if (AppPreferences.engineType == "knowledge_base") {
            TopicChatActivity.start4(
                context = this,
                topicId = AppPreferences.keyTopicId,
                query = title,
            )
            return
        }
        // Any other query goes to the search screen with loginTypeResult, so a login or recharge
        // outcome comes back here. Nothing happens if there is no host activity.
        val activity = getHostActivity()
        if (activity != null) {
            QuoteUtils.trackSource("WebView")
            MainServiceProvider.toSearchInfo(
                activity = activity,
                launcher = loginTypeResult,
                base = Search.Base(
                    title = title,
                    groupId = requireViewModel.getSearchRange(),
                    originText = backPropt
                ),
            )
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // Resets the bottom bar to its idle state: search row shown, stop button hidden and the
        // pulse animation stopped.
        show(mBinding.clBottomView.llSearch)
        gone(mBinding.clBottomView.ivStop)
        PulseAnimator.stopPulse()
        setOnThrottledClick(mBinding.ivBack) {
            finish()
        }
        // Unlike the title-bar back button, which always finishes, this button steps back through
        // page history first.
        setOnThrottledClick(mBinding.clBottomView.ivBack) {
            if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
            } else {
                finish()
            }
        }
        // Both buttons clear the session before returning to the main screen; the book button also
        // passes 2.
        setOnThrottledClick(mBinding.clBottomView.ivMine) {
            SessionManager.clearSession()
            MainServiceProvider.toMain(this)
        }
        setOnThrottledClick(mBinding.clBottomView.ivBook) {
            SessionManager.clearSession()
            MainServiceProvider.toMain(this, 2)
        }
        // Opens the search dialog with empty text; the chosen prompt goes straight to reSearch.
        setOnThrottledClick(mBinding.clBottomView.ivSearchBottom) {
            val activity = getHostActivity()
            if (activity != null) {
                SendSearchDialog(
                    activity,
                    "",
                    6,
                    AppPreferences.engineType,
                    onSearch = { propt, _->
                        QuoteUtils.trackSource("searchDetailBottomInput")
                        reSearch(propt)
                    }
                ).show()
            }
        }
        // Touches are handed to the lazily built press-to-talk listener.
        mBinding.clBottomView.ivMicBottom.setOnTouchListener(::onMicTouch)
        setOnThrottledClick(mBinding.ivMore) {
            trackEvent("WebViewDetail-clickMore")
            if (webPop.isShowing) {
                webPop.dismiss()
            } else {
                showMoreMenu()
            }
        }

        initWebView()
    }


    // Initialize WebView settings and client
    private fun initWebView() {
        // Both color ends are the same, so the bar is a single color. It starts animating before
        // any page loads.
        mBinding.vProgress.setColors(
            ResourceUtils2.getColor(ColorIds.progressColor),
            ResourceUtils2.getColor(ColorIds.progressColor)
        )
        mBinding.vProgress.start()
        // Both clients receive this activity, which implements the callbacks they use for
        // progress, title and fullscreen video.
        webViewClient = WebPageClient(this)
        webChromeClient = FullscreenChromeClient(this)
        //设置WebChromeClient类
        mBinding.webView.setWebChromeClient(webChromeClient)
        //设置WebViewClient类
        mBinding.webView.setWebViewClient(webViewClient)
        val settings: WebSettings = mBinding.webView.getSettings()
        settings.safeBrowsingEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        //设置WebView是否保存表单数据
        settings.saveFormData = true
        //设置是否支持缩放
        settings.setSupportZoom(true)
        //设置是否出现缩放工具
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        //设置缓存
        settings.setAppCacheEnabled(true)
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.useWideViewPort = true
        //设置javascript可用
        settings.javaScriptEnabled = true
        //设置图片可用
        settings.blockNetworkImage = false
        settings.domStorageEnabled = true
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS)
        // 允许 https 中的网页读取 http 中的图片资源
        settings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // A fixed 100% text zoom keeps page text independent of the system font scale.
        settings.setTextZoom(100)
        // Exposes the bridge to page script as nativeHandler, so the page calls
        // nativeHandler.postMessage(jsonString).
        mBinding.webView.addJavascriptInterface(JsBridge(), "nativeHandler")
    }

    /**
     * Only logs what the page sends. A message that Gson cannot parse becomes null instead of
     * throwing, and the parsed JsData is not used any further.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun postMessage(message: String) {
            AppLogger.log("Received message from JavaScript: $message")
            val jsData = try {
                Gson().fromJson(message, JsData::class.java)
            } catch (_: Throwable) {
                null
            }
            AppLogger.log("Received message from JavaScript: $jsData")
        }
    }

    private fun onMicTouch(view: View, event: MotionEvent): Boolean = xunfeiPopup.onTouch(view, event)
    /**
     * Built on first touch. onResult gives (isCancelDrag, isComplete, text) and cancelled drags
     * are ignored. A completed recognition opens the search dialog prefilled with the text and
     * searches only non-empty prompts; an incomplete result with text is searched at once.
     */
    private val xunfeiPopup by lazy { PressToTalkTouchListener(false, supportFragmentManager, onResult = { isCancelDrag, isComplete, text ->
        if (!isCancelDrag){
            if (isComplete) {
                // 识别完成，应用结果到输入框
                SendSearchDialog(
                    this,
                    text,
                    6,
                    AppPreferences.engineType,
                    onSearch = { propt, _->
                        if (propt.isNotEmpty()) {
                            QuoteUtils.trackSource("WebViewSearchDetailBottomInput")
                            reSearch(propt)
                        }
                    }
                ).show()
            } else if (text.isNotEmpty()) {
                QuoteUtils.trackSource("WebViewSearchDetailInputMicrophone")
                reSearch(text)
            }
        } }) }

    fun share(url: String) {
        // The WebView title is cached into pageTitle only when it is empty, so later shares reuse
        // the first title found. The shared title is the app name, " | ", then pageTitle.
        if (pageTitle.isEmpty()) {
            pageTitle = mBinding.webView.title
        }
        ShareHelper.shareWebPage(
            this, url, ResourceUtils2.getString(StringRes.appName) + " | " + pageTitle, isFile = false
        )
    }

    fun showMoreMenu() {
        // The link is built when the menu opens, from the WebView's current URL (encoded with
        // Uri.encode) and sessionId.
        val shareUrl = "https://app.example/h5-share?cb=${Uri.encode(mBinding.webView.url)}&sessionId=$sessionId"
        // The four callbacks are, in order, share, copy link, open in browser, and file into a
        // topic; filing requires login first.
        WebShareDialog(this, topicName, {
            trackEvent("WebViewDetail-clickShare", mapOf("url" to shareUrl))
            share(shareUrl)
        }, {
            IntentUtils.copyToClipboard(shareUrl)
            trackEvent("WebViewDetail-clickCopy")
            ToastUtils.show("复制成功")
        }, {
            trackEvent("WebViewDetail-clickOpen")
            IntentUtils.openInBrowser(this, mBinding.webView.url)
        }, {
            if (LoginServiceProvider.isLogin()) {
                showTopicFileDialog()
            } else {
                requireLogin {
                    showTopicFileDialog()
                }
            }
        }).show()
    }

    fun showTopicFileDialog() {
        // An empty topicId means the page was not filed: nothing is preselected and delete is
        // disabled. Choosing a topic uploads with the old id so the toast can tell a first save
        // from a change.
        val topicId = fileContent?.topicId ?: ""
        TopicFileDialog.show2(
            supportFragmentManager, 2, mutableListOf(
                TopicFolder(name = "专题", isRoot = true)
            ), if (topicId.isEmpty()) listOf() else listOf(topicId),
            canDelete = topicId.isNotEmpty(),
            onDelete = { moveOutTopicFile() }
        ) { topicSimpleResp ->
            uploadTopicFile(topicSimpleResp, topicId)
        }
    }

    private fun moveOutTopicFile() {
        lifecycleScope.launch {
            val apiService = ApiClient.getApiService()
            // A MoveTopicArticleReq with null moves the article out of its topic. On success both
            // fields are cleared, so the next dialog shows no selection.
            val resp = apiService.moveArticleToTopic(fileContent?.id ?: "", MoveTopicArticleReq(null))
            if (resp.isCodeSuc()) {
                showToast("移出成功")
                fileContent = null
                topicName = ""
            } else {
                val errMsg = resp.errMsg
                // A server message is shown when present; otherwise a generic failure text is
                // shown.
                showToast(if (errMsg.isEmpty()) "移出失败，请稍后再试" else errMsg)
            }
        }
    }

    private fun uploadTopicFile(topicSimpleResp: TopicSimpleResp, oldTopicId: String) {
        lifecycleScope.launch {
            showLoading(title = "")
            val apiService = ApiClient.getApiService()
            // Uploads the URL from the intent, not the WebView's current URL, into the chosen
            // topic.
            val req = UploadUrlReq(url = url)
            val resp: BaseResponse<FileContent> = apiService.uploadKnowledgeUrl(
                ClientInfoUtils.buildEncryptedPayload(),
                req = req,
                topicId = topicSimpleResp.topicId
            )
            dismissLoading()
            // The toast label depends on whether oldTopicId was empty (first save) or not
            // (change).
            val buttonTitle = if (oldTopicId.isEmpty()) "收藏" else "更换"
            if (resp.isSuc()) {
                showToast("${buttonTitle}成功")
                fileContent = resp.data
                topicName = topicSimpleResp.name
            } else {
                val errMsg = resp.errMsg
                showToast(errMsg.ifEmpty { "${buttonTitle}失败，请稍后再试" })
            }
        }
    }

    override fun onPause() {
        // Marks each playing audio element with data-resume-play before pausing it. The script
        // runs before webView.onPause so the page still executes it.
        val script = """
            var audios = document.getElementsByTagName('audio');
            for(var i = 0; i < audios.length; i++) {
                if (!audios[i].paused) {
                    audios[i].setAttribute('data-resume-play', '1');
                    audios[i].pause();
                }
            }
        """.trimIndent()
        mBinding.webView.evaluateJavascript(script, null)
        mBinding.webView.onPause()
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        mBinding.webView.onResume()

        // The marker is removed before play, so audio the user had stopped is not resumed on a
        // later resume.
        val script = """
            var audios = document.getElementsByTagName('audio');
            for(var i = 0; i < audios.length; i++) {
                if (audios[i].getAttribute('data-resume-play') === '1') {
                    audios[i].removeAttribute('data-resume-play');
                    audios[i].play();
                }
            }
        """.trimIndent()
        // Runs after webView.onResume() and plays only the audio elements that were playing when
        // the activity paused.
        mBinding.webView.evaluateJavascript(script, null)

    }

    override fun onDestroy() {
        trackEvent("WebViewDetail-pageOut")

        // Stops loading and detaches both clients before destroy, so no client callback reaches
        // this activity after teardown; super runs last.
        mBinding.webView.let {
            it.stopLoading()
            it.setWebChromeClient(null)
            it.setWebViewClient(null)
            it.destroy()
        }
        super.onDestroy()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The progress bar is hidden here only when NetworkChecker reports no connection;
        // otherwise it moves only through startProgress.
        if (!NetworkChecker.isConnected(this))
            mBinding.vProgress.hide()
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        setTitle(title)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back first leaves fullscreen video, then steps back through page history, and finally
        // finishes and returns false. Any other key also returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webChromeClient?.isCustomViewShowing() == true) {
                exitCustomView()
                return true
            } else if (mBinding.webView.canGoBack()) {
                mBinding.webView.goBack()
                return true
            }
            finish()
        }
        return false
    }


    /**
     * Hides the custom view through the chrome client and locks the screen to portrait.
     */
    fun exitCustomView() {
        webChromeClient?.onHideCustomView()
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun isOpenThirdApp(url: String?): Boolean {
        return IntentUtils.isOpenThirdApp(this, url)
    }

    override fun fullViewAddView(view: View?) {
        // Each call wraps the view in a new FullscreenHolder on the decor view, and videoFullView
        // points to the newest holder.
        val decor = window.decorView as FrameLayout
        videoFullView = FullscreenHolder(this@WebViewActivity)
        videoFullView?.addView(view)
        decor.addView(videoFullView)
    }

    override fun getVideoLoadingProgressView(): View {
        // Inflated without a parent, for the chrome client to show while a video loads.
        return LayoutInflater.from(this).inflate(LayoutIds.videoLoadingProgress, null)
    }

    fun setTitle(title: String?) {
        mBinding.tvTitle.text = title
    }

    override fun showWebView() {
        mBinding.webView.visibility = View.VISIBLE
    }

    override fun hindWebView() {
        mBinding.webView.visibility = View.GONE
    }

    override fun showVideoFullView() {
        if (videoFullView != null) {
            videoFullView?.visibility = View.VISIBLE
        }
    }

    override fun hindVideoFullView() {
        if (videoFullView != null) {
            videoFullView?.visibility = View.GONE
        }
    }

    override fun startProgress(newProgress: Int) {
        mBinding.vProgress.setWebProgress(newProgress)
    }

    private fun openPointsPage() {
        // The points page URL is the web base URL plus a tab and disableTab query suffix.
        CommonWebViewActivity.startActivity2(
            this, AppUrls.webBaseUrl() + "&tab=points&disableTab=membership", ""
        )
    }
}
