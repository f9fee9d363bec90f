/*
 * Shows a web page in a WebView and links it to the app. The companion's start variants pack
 * options into extras and keep the optional action callback in a static field. initParams reads
 * the extras, initView builds the title bar, sets cookies for app pages and registers the
 * "nativeHandler" bridge, and initData loads the url. Page messages reach the bridge off the main
 * thread, are parsed, moved to the main thread and acted on only while an app page is shown.
 * onPageMessage then dispatches them by "type" and handleNativeAction by "action". Answers return
 * as script run in the page.
 */
package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.util.Base64
import android.webkit.JavascriptInterface
import androidx.activity.OnBackPressedCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.databinding.ActivityCommonWebviewBinding
import com.dalrarix.main.ui.dialog.SharePptDialog
import com.dalrarix.network.params.PptGenerateReq
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import files.FileUtils
import kotlinx.coroutines.launch
import logging.AppLogger
import org.json.JSONObject
import session.RequestInfo
import java.io.File

/**
 * The in-app web page: membership and points pages, shared answers, PPT quizzes and ranks. An app
 * page ([isAppPage]) talks to the app through `nativeHandler.postMessage(json)`; results go back through
 * [sendCallback] / [postNativeActionResult] and page events through [notifyPageEvent].
 *
 * Extras: "url", "title", "type" (2 offers export), "sessionId", "docId", "showShare",
 * "showToolbar", "isShare".
 */
class CommonWebViewActivity : BaseMvvmActivity<ActivityCommonWebviewBinding, PptViewModel>() {

    /**
     * Loaded by initData; it is also the fallback share text and decides which origin syncCookies
     * writes to.
     */
    var url = ""
    /**
     * Empty means the title bar takes the page's own title after each load.
     */
    var pageTitle = ""
    var sessionId = ""
    var type = 0
    var docId = ""
    /**
     * When hasGenerated is true, buildShareText shares generatedText in place of the url.
     */
    var generatedText = ""
    var hasGenerated = false
    private var showShare = true
    private var isShare = false
    /**
     * The article the publish button acts on; it is set from the extra or by an "article" page
     * message.
     */
    private var articleId = ""

    /**
     * The property and getAppViewModel() would both compile to getAppViewModel() on the JVM, so
     * the JvmName renames the getter and both can exist.
     */
    @get:JvmName("appViewModelValue")
    val appViewModel: AppViewModel get() = ViewModelLocator.get(AppViewModel::class.java)
    fun getAppViewModel(): AppViewModel = appViewModel

    /**
     * Exposes the base class's mActivity, which Java code calls as currentActivityOrNull().
     */
    @get:JvmName("currentActivityOrNull")
    val currentActivity: FragmentActivity? get() = mActivity

    companion object {
        /** The page's action callback (a lambda cannot travel in the intent): the last page opened owns it. */
        private var actionCallback: ((String) -> Unit)? = null

        /**
         * The toolbar shows only when showToolbar is true and hideTitleBar is false, and a null
         * sessionId is stored as "".
         */
        fun createIntent(
            context: Context, url: String, title: String = "", sessionId: String? = null,
            showShare: Boolean = true, hideTitleBar: Boolean = false, isShare: Boolean = false,
            showToolbar: Boolean = true, docId: String = "",
        ): Intent = Intent(context, CommonWebViewActivity::class.java)
            .putExtra("url", url).putExtra("title", title).putExtra("sessionId", sessionId ?: "")
            .putExtra("showShare", showShare).putExtra("isShare", isShare)
            .putExtra("showToolbar", showToolbar && !hideTitleBar).putExtra("docId", docId)
            .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }

        fun start(
            context: Context?, url: String, title: String = "", sessionId: String? = null,
            showShare: Boolean = true, hideTitleBar: Boolean = false, isShare: Boolean = false,
            showToolbar: Boolean = true, docId: String = "", actionCallback: ((String) -> Unit)? = null,
            articleId: String = "", isOnlyShowExamine: Boolean = false, showMoreMenu: Boolean = true,
        ) {
            // With a null context nothing happens, and the callback already stored is kept.
            context ?: return
            // Set even when the new callback is null, so opening a page without a callback drops
            // the one an earlier page held.
            this.actionCallback = actionCallback
            context.startActivity(
                createIntent(context, url, title, sessionId, showShare, hideTitleBar, isShare, showToolbar, docId)
                    .putExtra("articleId", articleId).putExtra("isOnlyShowExamine", isOnlyShowExamine)
                    .putExtra("showMoreMenu", showMoreMenu)
            )
        }

        /**
         * [articleId]: an article page, with its publish button ([isOnlyShowExamine]: the author's own, not yet
         * public); [useWebTitle]: the page's own title; [isHybrid]: an app page (every page of the app's hosts
         * may talk to the app, see [isAppPage]).
         */
        fun startActivity2(
            context: Context?, url: String, title: String = "", showShare: Boolean = true,
            isShare: Boolean = false, showToolbar: Boolean = true, docId: String = "",
            actionCallback: ((String) -> Unit)? = null, articleId: String = "", isOnlyShowExamine: Boolean = false,
            showMoreMenu: Boolean = true, useWebTitle: Boolean = false, isHybrid: Boolean = false,
        ) = start(
            context, url, if (useWebTitle) "" else title, null, showShare, false, isShare, showToolbar, docId,
            actionCallback, articleId, isOnlyShowExamine, showMoreMenu
        )

        /**
         * Java sees this overload as startActivity2ForActivity. This overload and the two below
         * only forward to start, with defaults for everything else.
         */
        @JvmName("startActivity2ForActivity")
        fun startActivity2(activity: Activity?, url: String, title: String = "", isShare: Boolean = false) =
            start(activity, url, title, isShare = isShare)

        @JvmName("startActivity2WithHeader")
        fun startActivity2(activity: Activity?, url: String, headerTitle: String) = start(activity, url, headerTitle)

        @JvmName("startActivity2WithTopBar")
        fun startActivity2(context: Context?, url: String, topBarTitle: String) = start(context, url, topBarTitle)

        /**
         * startActivity and open are plain aliases of start that take only a url and a title.
         */
        fun startActivity(activity: Context?, url: String, title: String = "") = start(activity, url, title)

        fun open(activity: Context?, url: String, title: String = "") = start(activity, url, title)
    }

    override fun initParams() {
        url = intent?.getStringExtra("url") ?: ""
        pageTitle = intent?.getStringExtra("title") ?: ""
        sessionId = intent?.getStringExtra("sessionId") ?: ""
        docId = intent?.getStringExtra("docId") ?: ""
        type = intent?.getIntExtra("type", 0) ?: 0
        // When the extras are absent, the share icon is allowed but the page is not treated as
        // shared.
        showShare = intent?.getBooleanExtra("showShare", true) ?: true
        isShare = intent?.getBooleanExtra("isShare", false) ?: false
    }

    override fun initView(savedInstanceState: Bundle?) {
        mBinding.titleBar.setVisibleOrGone(intent?.getBooleanExtra("showToolbar", true) ?: true)
        mBinding.tvMiddle.text = pageTitle
        gone(mBinding.tvPublish, mBinding.iconExport, mBinding.tvRight)
        // The more-menu layer needs isShare and is hidden otherwise only when "showMoreMenu" is
        // explicitly false.
        mBinding.llRightLayer.setVisibleOrGone(isShare && intent?.getBooleanExtra("showMoreMenu", true) != false)
        articleId = intent?.getStringExtra("articleId") ?: ""
        if (articleId.isNotEmpty()) {
            // The button shows only for the author's unpublished article, but the info query runs
            // for any article id.
            mBinding.tvPublish.setVisibleOrGone(intent?.getBooleanExtra("isOnlyShowExamine", false) == true)
            mBinding.tvPublish.setOnThrottledClick { publishArticle() }
            lifecycleScope.launch { QueryArticleInfoCoroutine(articleId, this@CommonWebViewActivity).run() }
        }
        mBinding.iconShare.setVisibleOrGone(isShare && showShare)
        mBinding.iconShare.setOnThrottledClick { shareCurrentPage() }
        mBinding.llBackLayer.setOnThrottledClick { onBackPressedDispatcher.onBackPressed() }
        // Back first walks the WebView's history and closes the screen only at its first page; the
        // title bar's arrow goes through this same callback.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (mBinding.webView.canGoBack()) mBinding.webView.goBack() else finish()
            }
        })
        // Writes cookies for the url read in initParams; syncCookies does nothing for pages
        // outside the app's hosts.
        syncCookies()
        mBinding.webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This runs after every load, so with no fixed title the bar follows the page's
                // navigation.
                if (pageTitle.isEmpty()) mBinding.tvMiddle.text = view?.title ?: ""
                lifecycleScope.launch { PageFinishedPostEventsCoroutine(this@CommonWebViewActivity).run() }
            }
        })
        // Exposed to scripts as window.nativeHandler; a page calls nativeHandler.postMessage with
        // a JSON string.
        mBinding.webView.addJavascriptInterface(JsBridge(), "nativeHandler")
    }

    override fun initData() {
        AppLogger.log("CommonWebView url:$url")
        // An empty url leaves the page blank.
        if (url.isNotEmpty()) mBinding.webView.loadUrl(url)
    }

    override fun onDestroy() {
        // Clearing only when finishing keeps the callback across a recreation of the same page,
        // such as a rotation.
        if (isFinishing) actionCallback = null
        mBinding.webView.destroy()
        super.onDestroy()
    }

    /** Publishes the article this page edits, then shows its new state. */
    private fun publishArticle() = lifecycleScope.launch {
        // A request that throws becomes null and shows 发布失败. The article info is queried again
        // after success and failure alike.
        val res = runCatching { api.ApiClient.getService().publishArticle(articleId) }.getOrNull()
        if (res?.isSuc() != true) showToast(res?.errMsg ?: "发布失败")
        QueryArticleInfoCoroutine(articleId, this@CommonWebViewActivity).run()
    }

    /** Gives the page the signed-in user's session ids, if it is one of the app's pages. */
    fun syncCookies() {
        // origin returns null for addresses that are not http(s), and those get no cookies.
        val host = origin(url) ?: return
        if (!isAppPage(url)) return
        CookieManager.getInstance().apply {
            // The three ids are set for the page's origin; flush writes them to storage.
            setCookie(host, "uid=${RequestInfo.getUid()}")
            setCookie(host, "sid=${RequestInfo.getSid()}")
            setCookie(host, "tid=${RequestInfo.getTid()}")
            flush()
        }
    }

    /** A page of the API's own host, or of another host of the app's ([ApiClient.url] maps it) over https. */
    private fun isAppPage(page: String): Boolean =
        origin(page).let { it != null && it == origin(ApiClient.baseUrl) } ||
            page.startsWith("https://") && ApiClient.url(page) != page

    /** scheme://host[:port] of [address], or null when it is no http(s) address. */
    private fun origin(address: String) = Regex("^(https?://[^/?#]+)").find(address)?.value

    /**
     * WebView calls must run on the main thread, and scripts aimed at a destroyed page are
     * skipped.
     */
    private fun evaluate(script: String) = runOnUiThread {
        if (!isDestroyed) mBinding.webView.evaluateJavascript(script, null)
    }

    /** Posts an app event ("pay_success", "login_success", "refresh"…) to the page. */
    fun notifyPageEvent(event: String) = runOnUiThread { if (!isDestroyed) PostMsgCoroutine(event, this).run() }

    /** Answers a page request made with a callback id. */
    fun sendCallback(callbackId: String, action: String, success: Boolean, data: JSONObject? = null, error: String? = null) {
        // The callbackId lets the page match this answer to its request; "error" is left out when
        // it is null or empty.
        val result = JSONObject().put("callbackId", callbackId).put("action", action).put("success", success)
        data?.let { result.put("data", it) }
        if (!error.isNullOrEmpty()) result.put("error", error)
        // The JSONObject's text is inserted as a JavaScript object literal. The && guard makes the
        // call do nothing on pages without onNativeCallback.
        evaluate("window.onNativeCallback && window.onNativeCallback($result)")
    }

    /** Answers a native action (payment, media save) of the page. */
    fun postNativeActionResult(callbackId: String, action: String, success: Boolean, data: JSONObject? = null, error: String = "") {
        // Unlike sendCallback, this always includes "error" (empty by default) and a "type" of
        // nativeActionResult, and it arrives as a window message event.
        val result = JSONObject().put("type", "nativeActionResult").put("callbackId", callbackId)
            .put("action", action).put("success", success).put("error", error)
        data?.let { result.put("data", it) }
        evaluate("postMessage($result, '*')")
    }

    fun shareFile(file: File, mimeType: String) {
        // getUriForFile throws for a file outside the provider's configured paths, and then
        // nothing is shared.
        val uri = runCatching { FileProvider.getUriForFile(this, "com.dalrarix.fileProvider", file) }.getOrNull() ?: return
        val send = Intent(Intent.ACTION_SEND).setType(mimeType.ifEmpty { "*/*" })
            .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A failure to start the chooser is swallowed.
        runCatching { startActivity(Intent.createChooser(send, file.name)) }
    }

    /**
     * trim removes the stray space when the title is empty.
     */
    fun buildShareText(): String = if (hasGenerated) "$pageTitle $generatedText".trim() else "$pageTitle $url".trim()

    fun shareCurrentPage() {
        IntentUtils.shareText(buildShareText())
    }

    /**
     * With timeline true the picture goes to the WeChat timeline scene; otherwise it goes to a
     * chat.
     */
    fun shareBitmapToWeChat(activity: FragmentActivity, bitmap: Bitmap, timeline: Boolean = false) {
        ShareHelper.sendWeChatMessage(
            activity,
            if (timeline) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession,
            imgBitmap = bitmap
        )
    }

    /** Saves the share picture to the gallery; its uri, or null when the save failed. */
    fun saveShareImage(activity: FragmentActivity, bitmap: Bitmap): String? =
        FileUtils.saveBitmapToGallery(activity, bitmap)?.toString()

    /** Offers the picture for sharing (chat, timeline, gallery, link). */
    fun requestPermission(bitmap: Bitmap) {
        val handler = ShareActionHandler(this, this)
        // The dialog may hand back its own shot; without one the original bitmap is used.
        SharePptDialog(this, bitmap) { action, shot -> (shot ?: bitmap).let { handler(action, it) } }.show()
    }

    /** Shares the quiz page as a picture; [type] is one of [MetaPptActivity.PptPageTypes]. */
    fun sharePpt(type: Int) {
        val web = mBinding.webView
        // Before layout the WebView has no size, so no bitmap can be made and the page is shared
        // as text instead.
        if (web.width <= 0 || web.height <= 0) return shareCurrentPage()
        // The picture has the WebView's visible size at 4 bytes per pixel; for example, a
        // 1080×1920 view takes 8,294,400 bytes.
        val bitmap = Bitmap.createBitmap(web.width, web.height, Bitmap.Config.ARGB_8888)
        web.draw(Canvas(bitmap))
        // The type is only logged; every type shares the same way.
        AppLogger.log("sharePpt type:$type")
        requestPermission(bitmap)
    }

    /** The PPT (chapter) the page belongs to, or null when it is not a PPT page. */
    fun currentPptSession() = mViewModel.chapterFlow.replayCache.lastOrNull()

    /** Exports the current chapter as a PPTX. */
    fun generatePpt() {
        // The export does nothing until chapterFlow has replayed a chapter.
        val chapter = currentPptSession() ?: return
        showLoading("")
        lifecycleScope.launch { exportPptCoroutine(PptGenerateReq().apply { pptId = chapter.pptId }, this@CommonWebViewActivity) }
    }

    /** The points-activity prompt shows once a day. */
    fun shouldShowPointsDialog(): Boolean {
        // Dividing epoch milliseconds by 86,400,000 gives a day number counted in UTC, so the day
        // changes at UTC midnight; for example, 1,700,000,000,000 ms is day 19,675.
        val today = System.currentTimeMillis() / 86_400_000L
        // The default of -1 never equals a real day, so the first check ever returns true.
        if (MmkvStore.get("points_dialog_day", -1L) == today) return false
        // The day is stored during the check itself, so every later call that day returns false,
        // even if the caller did not show the prompt.
        MmkvStore.put("points_dialog_day", today)
        return true
    }

    /** A page request {"action", "callbackId", "params"} for native work. */
    suspend fun handleNativeAction(json: JSONObject) {
        // optString returns "" for a missing key, so a request without an action gets the
        // "unsupported" answer.
        val action = json.optString("action")
        val callbackId = json.optString("callbackId")
        // Missing params act as an empty object.
        val params = json.optJSONObject("params") ?: JSONObject()
        val fileUrl = params.optString("url")
        // The name comes from params or from the url's last segment without its query.
        // File(...).name drops any directory part, so the file stays in cacheDir; for example,
        // "files/report.pdf?x=1" gives "report.pdf".
        val filename = File(params.optString("filename").ifEmpty { fileUrl.substringAfterLast('/').substringBefore('?') }).name
        val mimeType = params.optString("mimeType", "*/*")
        when (action) {
            "downloadFile" -> downloadFileCoroutine(fileUrl, File(cacheDir, filename), this, mimeType, callbackId, action)
            "saveMedia" -> SaveMediaFileCoroutine(
                fileUrl, File(cacheDir, filename), params.optString("cookie"), this, callbackId, action, filename, mimeType
            ).run()
            "login" -> LoginUtil.checkLogin(this, LoginResultCallback(this, callbackId)::onLoginResult)
            // A payment the page asks for: its outcome goes back to the page (PayResultCallback).
            "aliPay" -> com.dalrarix.main.utils.PaymentManager.instance.launchAliPay(this, params.optString("orderInfo"), params.optString("orderNo"), null, PayResultCallback(this, callbackId, action))
            "wxPay" -> com.dalrarix.main.utils.PaymentManager.instance.launchWxPay(this, params.optString("orderInfo"), params.optString("orderNo"), null, PayResultCallback(this, callbackId, action))
            "close" -> finish()
            else -> sendCallback(callbackId, action, false, error = "unsupported")
        }
    }

    /**
     * The WebView calls JavascriptInterface methods on a background thread, not the main thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun postMessage(message: String) {
            AppLogger.log("CommonWebView message: $message")
            // Messages that are not JSON objects are dropped.
            val json = runCatching { JSONObject(message) }.getOrNull() ?: return
            // The check uses the WebView's url at handling time, so messages sent while a page
            // outside the app's hosts is shown are ignored.
            runOnUiThread { if (!isDestroyed && isAppPage(mBinding.webView.url.orEmpty())) onPageMessage(json) }
        }
    }

    private fun onPageMessage(json: JSONObject) {
        // "value" carries the payload for shareImage, article, reference, title and action.
        // Payment fields are read from the message's top level, unlike in handleNativeAction, and
        // unknown types are ignored.
        val value = json.optString("value")
        when (json.optString("type")) {
            "nativeAction" -> postMessageJsonCoroutine(json)
            "login" -> postMessageRefreshCoroutine()
            "gameLogin" -> postMessageLoginCoroutine()
            "share" -> shareCoroutine(this)
            "pk" -> openPptCoroutine(this)
            "sharePK" -> postMessageShareCoroutine()
            "shareImage" -> runCatching { Base64.decode(value.substringAfter(","), Base64.DEFAULT) }.getOrNull()
                ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }?.let { bitmapPermissionCoroutine(it) }
            "wxPay" -> payOrderCoroutine(this, json.optString("orderInfo"), json.optString("orderNo"))
            "aliPay" -> lifecycleScope.launch { aliPayResultCoroutine(this@CommonWebViewActivity, json.optString("orderInfo")) }
            "interactive" -> lifecycleScope.launch { interactiveDataCoroutine(json.optString("dataId"), json.optString("id")) }
            "article" -> {
                // Unlike the extra in initView, a page message shows the publish button without
                // checking isOnlyShowExamine.
                articleId = value
                mBinding.tvPublish.show()
                mBinding.tvPublish.setOnThrottledClick { publishArticle() }
                lifecycleScope.launch { QueryArticleInfoCoroutine(value, this@CommonWebViewActivity).run() }
            }
            "reference" -> runCatching { Gson().fromJson(value, ReferenceItem::class.java) }.getOrNull()?.let {
                lifecycleScope.launch { ArticleReferenceClickCoroutine(it, this@CommonWebViewActivity).run(this) }
            }
            "openTopicFile" -> lifecycleScope.launch {
                OpenTopicFileCoroutine(json.optString("topicId"), json.optString("docId"), this@CommonWebViewActivity).run(this)
            }
            "userInfo" -> lifecycleScope.launch { saveUserInfoCoroutine() }
            "title" -> mBinding.tvMiddle.text = value
            "close" -> finish()
            "action" -> {
                // The callback gets the value before the page closes; with no callback the page
                // just closes.
                actionCallback?.invoke(value)
                finish()
            }
        }
    }
}
