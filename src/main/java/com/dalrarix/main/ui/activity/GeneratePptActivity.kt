package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseWebView
import com.dalrarix.framework.ext.gson
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.PptThumbnailAdapter
import com.dalrarix.main.databinding.ActivityGeneratePptBinding
import com.dalrarix.main.ui.dialog.OutlineEditDialog
import com.dalrarix.main.ui.dialog.PptDownloadDialog
import com.dalrarix.main.ui.dialog.PptExportProgressDialog
import com.dalrarix.main.viewmodel.GeneratePptViewModel
import com.dalrarix.network.params.ModifyPptPageReq
import com.dalrarix.network.params.PptMessage
import com.dalrarix.network.params.PptPage
import com.dalrarix.network.params.PptThumbnail
import api.ApiClient
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * AI presentation: the presentation "id" generated (streamed page by page) or, once done, shown.
 * The left and right edges turn the pages; the page number shows which one is on screen.
 */
class GeneratePptActivity : BaseMvvmActivity<ActivityGeneratePptBinding, GeneratePptViewModel>() {

    private lateinit var webView: BaseWebView
    /** The page thumbnails under the deck: a tap shows that page. */
    val thumbnailAdapter = PptThumbnailAdapter()
    private lateinit var rvThumbnail: RecyclerView
    /** The loading page said it is up ("ppt-page-loaded"): stream messages go to it from then on. */
    var loadingPageReady = false
    private var pages: List<PptPage> = emptyList()
    private var pageIndex = 0
    val destroyed = java.util.concurrent.atomic.AtomicBoolean(false)

    @get:JvmName("appViewModelValue")
    val appViewModel: AppViewModel get() = ViewModelLocator.get(AppViewModel::class.java)

    companion object {
        fun start(context: Context?, presentationId: String) {
            context ?: return
            val intent = Intent(context, GeneratePptActivity::class.java).putExtra("id", presentationId)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        mViewModel.sessionId = intent?.getStringExtra("id") ?: ""
        webView = BaseWebView(this)
        mBinding.root.addView(webView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mBinding.viewStartClick.setOnThrottledClick { navigatePage(notify = false); StartClickListener(mBinding, this)(it) }
        mBinding.viewEndClick.setOnThrottledClick { navigateNext(); EndClickListener(mBinding, this)(it) }
        webView.setOnClickListener { toggleBar() }
        rvThumbnail = RecyclerView(this).apply { layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false); adapter = thumbnailAdapter }
        mBinding.clBottom.addView(rvThumbnail, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        thumbnailAdapter.setSelectListener { t -> pages.firstOrNull { it.id == t.pageId }?.let { mViewModel.selectPage(it) } }
        mBinding.wvLoading.addJavascriptInterface(PptInterface(), "nativeHandler")
        webView.addJavascriptInterface(PptInterface(), "nativeHandler")
        mBinding.wvLoading.loadUrl("https://ppt.example/ppt-loading-webview")
        mBinding.ivShare.setOnThrottledClick { sharePpt() }
        mBinding.llDownload.setOnThrottledClick { StopGeneratingCallback(this)() }
        mBinding.llEditOutline.setOnThrottledClick { notifyPageRegenerate(pages.getOrNull(pageIndex)) }
    }

    override fun initData() {
        lifecycleScope.launch { mViewModel.titleFlow.collect(TitleCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch {
            mViewModel.pagesFlow.collect {
                pages = it
                if (pageIndex >= pages.size || pages.getOrNull(pageIndex)?.html.isNullOrEmpty()) showPage(pages.lastIndex)
                else onPageChanged(pageIndex)
                updateThumbnailPanel(pageIndex)
            }
        }
        lifecycleScope.launch { mViewModel.selectedPageFlow.collect(PageIndexCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.errorFlow.collect(ErrorCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.regenerateErrorFlow.collect(RetryCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.shareResponseFlow.collect(ResponseCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.pageStartFlow.collect { if (pages.isEmpty()) ThumbnailCollector(this@GeneratePptActivity).emit(it) } }
        lifecycleScope.launch { mViewModel.loadingFlow.collect(LoadingVisibilityCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.pptMessages.collect(UnsentMessagesCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.doneFlow.collect(OutlineCollector(this@GeneratePptActivity)) }
        lifecycleScope.launch { mViewModel.regenerateFlow.collect(RegenerateCollector(this@GeneratePptActivity)) }
        mViewModel.queryGeneratePptInfo()
    }

    /** Asks for page [index] (the view model's selection, shown through PageIndexCollector); a page beyond the deck does nothing. */
    private fun showPage(index: Int) {
        pages.getOrNull(index)?.let { if (index == pageIndex) onPageChanged(index) else mViewModel.selectPage(it) }
    }

    /** Page [index] is the one on screen: its slide and number. */
    fun onPageChanged(index: Int) {
        val page = pages.getOrNull(index)
        if (page != null) {
            pageIndex = index
            webView.loadDataWithBaseURL(null, mViewModel.pptData.style.orEmpty().let { if (it.isEmpty()) page.html else "<style>$it</style>${page.html}" }, "text/html", "utf-8", null)
        }
        mBinding.tvPage.text = if (pages.isEmpty()) "" else "${index + 1}/${pages.size}"
        lifecycleScope.launch { PageTextFader(mBinding).fade(this) }
    }

    /** The previous page; [notify] is unused here (the page number follows the selection anyway). */
    fun navigatePage(notify: Boolean) = showPage(pageIndex - 1)

    fun navigateNext() = showPage(pageIndex + 1)

    /** The deck as the server has it now (the page asked for a refresh). */
    fun refreshPpt() = mViewModel.queryGeneratePptInfo()

    /** One thumbnail a page, the selected one marked, a page still generating as loading. */
    fun updateThumbnailPanel(index: Int) {
        thumbnailAdapter.setData(pages.map { PptThumbnail("", it.id, !it.isFinish || it.isRegenerate == true, it.index == index) })
    }

    fun selectThumbnail(index: Int) {
        thumbnailAdapter.getData().forEachIndexed { i, t -> if (t.isSelected != (i == index)) { t.isSelected = i == index; thumbnailAdapter.notifyItemChanged(i) } }
    }

    fun scrollThumbnailIntoView() {
        rvThumbnail.scrollToPosition(pageIndex.coerceAtLeast(0))
    }

    /** Page [page] is to be made again: its text, edited in OutlineEditDialog, goes to [updatePage]. */
    fun notifyPageRegenerate(page: PptPage?) {
        page ?: return
        OutlineEditDialog(this, page.index + 1, page.voiceMd, true, UpdateMarkdownCallback(this, page)).show()
    }

    /** Sends [message] (PptRegenerateMessage, …) to the loading page; [animationOnly] shows the loading page without it. */
    fun sendLoadingMessage(message: Any, animationOnly: Boolean) {
        mBinding.wvLoading.setVisibleOrGone(true)
        if (!animationOnly && loadingPageReady) postToWebView(BaseH5Req("ppt-regenerate", message), mBinding.wvLoading)
    }

    /** The regenerated page is shown again; [resetStatus] also hides the loading page. */
    fun pushPptUpdate(resetStatus: Boolean) {
        if (resetStatus) stopLoadingAnimation()
        onPageChanged(pageIndex)
        updateThumbnailPanel(pageIndex)
    }

    fun stopLoadingAnimation() {
        mBinding.wvLoading.setVisibleOrGone(false)
    }

    /** One generation message for the loading page, marked sent. */
    fun forwardStreamMessage(message: PptMessage) {
        postToWebView(BaseH5Req("ppt-stream-message", message.message), mBinding.wvLoading)
        message.hasSent = true
    }

    fun postToWebView(req: BaseH5Req, web: WebView) {
        if (!destroyed.get()) web.evaluateJavascript("postMessage(${gson(true).toJson(req)}, '*')", null)
    }

    /** Download: PPTX or PDF, once the deck is done (the export runs with its progress dialog). */
    fun onDownloadClick() {
        if (!mViewModel.outlineReady) return showToast("PPT 还在生成中")
        PptDownloadDialog(this, UserServiceProvider.isVip(), true, true, { export("pdf") }, { export("pptx") }).show()
    }

    private fun export(type: String) = lifecycleScope.launch {
        showLoading("")
        val res = runCatching { ApiClient.apiService().createPresentationExportTask(mViewModel.sessionId, type) }.getOrNull()
        dismissLoading()
        val key = res?.data
        if (res == null || !res.isSuc() || key.isNullOrEmpty()) return@launch showToast(res?.errMsg.orEmpty().ifEmpty { "导出失败" })
        val title = mBinding.tvTitle.text.toString()
        if (type == "pdf") appViewModel.getOrStartGeneratePptTaskAlt(mViewModel.sessionId, key, "", title, type)
        else appViewModel.getOrStartGeneratePptTask(mViewModel.sessionId, key, "", title, type)
        PptExportProgressDialog(mViewModel.sessionId, key, "", title, exportType = 3, type = type).show(supportFragmentManager, "export")
    }

    /** The loading page's and the deck page's messages ("nativeHandler"). */
    inner class PptInterface {
        @JavascriptInterface
        fun postMessage(msg: String) {
            val obj = runCatching { JSONObject(msg) }.getOrNull() ?: return
            lifecycleScope.launch {
                when (obj.optString("type")) {
                    "ppt-page-loaded" -> { loadingPageReady = true; postLoadingMessage() }
                    "ppt-direction" -> postDirection(obj)
                    "ppt-regenerate-page" -> postPageAt(obj.optInt("value"))
                    "ppt-refresh" -> postRefresh()
                    "ppt-regenerate-done" -> postRegenerateFirst()
                }
            }
        }
    }

    /** The edited [markdown] becomes [page]'s text and the page is generated again; a null page does nothing. */
    fun updatePage(page: PptPage?, markdown: String) {
        page ?: return
        lifecycleScope.launch {
            // the page's new outline is saved first: the regeneration makes the page from it
            val res = runCatching { ApiClient.apiService().updatePresentationPage(page.id, ModifyPptPageReq(markdown)) }.getOrNull()
            if (res?.isSuc() != true) return@launch showToast(res?.errMsg.orEmpty().ifEmpty { "修改失败" })
            page.voiceMd = markdown
            mViewModel.onRegenerateEntry(page.id, markdown, page.id.isNotEmpty())
        }
    }

    /** Shows or hides the page number over the slide. */
    fun toggleBar() {
        mBinding.tvPage.setVisibleOrGone(mBinding.tvPage.visibility != View.VISIBLE)
    }

    /** A button that is not usable yet is drawn faded. */
    fun setDimmed(view: View?, enabled: Boolean) {
        view ?: return
        view.alpha = if (enabled) 1f else 0.4f
        view.isEnabled = enabled
    }

    fun sharePpt() {
        showLoading("")
        mViewModel.sharePpt()
    }

    override fun onDestroy() {
        destroyed.set(true)
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }

    fun shareLink(link: String) {
        IntentUtils.shareText("${mBinding.tvTitle.text} $link".trim())
    }
}
