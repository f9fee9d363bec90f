/*
 * Displays one poster of a topic as HTML in a WebView, lets its citation links open PDFs or web
 * pages, and shares the poster through a server-issued link. initParams must run first: it reads
 * the poster index and looks up the TopicViewModel by the current topic id, and initView and
 * initData return early when it did not. initData binds the poster at that index, and bindPoster
 * loads its HTML. After each page load, injected JavaScript rewrites citation links into a
 * reference scheme that shouldOverrideUrlLoading turns into openCitation calls. sharePoster
 * fetches a share id once and reuses it, and shareLink builds the share text from the page title
 * or the view model keyword.
 */
package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ActivityTopicPosterBinding
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.TopicPoster
import coroutine.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import res.StringRes

class TopicPosterActivity : BaseDataBindActivity<ActivityTopicPosterBinding>() {
    lateinit var viewModel: TopicViewModel
    /**
     * -1 means no index was passed; initParams then shows a data error and finishes.
     */
    var index = -1

    override fun initData() {
        // Guards against initParams having finished the activity without setting viewModel.
        if (!::viewModel.isInitialized) return
        // An out-of-range index or an empty poster list leaves the page blank.
        val poster = viewModel.topicPosters.value.getOrNull(index) ?: return
        bindPoster(poster)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        if (!::viewModel.isInitialized) return
        val binding: ActivityTopicPosterBinding = mBinding
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, insets: WindowInsetsCompat ->
            applyWindowInsets(v, insets)
        }
        binding.ivClose.setOnThrottledClick { finish() }
        val webView: WebView = binding.wvContent
        webView.setBackgroundColor(Color.TRANSPARENT)
        // JavaScript is needed for the link-rewriting script run in onPageFinished.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val js = """
                    (function() {
                        var links = document.querySelectorAll('a.citation');
                        links.forEach(function(link) {
                            var href = link.getAttribute('href');
                            if (href && href.startsWith('/action')) {
                                link.setAttribute('href', 'reference:/' + href);
                            }
                        });
                    })();
                    """.trimIndent()
                view?.evaluateJavascript(js, null)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?, request: WebResourceRequest?
            ): Boolean {
                // Every navigation is consumed, ordinary links included, so the loaded page never
                // changes; only reference links trigger an action.
                val uri = request?.url ?: return true
                if (uri.scheme == "reference") {
                    // The page's index is one-based, so index=3 opens the citation at list
                    // position 2; a missing or non-numeric index does nothing.
                    uri.getQueryParameter("index")?.toIntOrNull()?.let { index ->
                        openCitation(index - 1)
                    }
                }
                return true
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // Stored for shareLink, which uses it as the keyword in the share text.
                pageTitle = title.orEmpty()
            }
        }
    }

    override fun initParams() {
        // Keeps -1 when the extra is absent.
        index = intent.getIntExtra("index", index)
        val topicId = TopicHelper.getCurrentLink()
        if ((index != -1) && (topicId.isNotEmpty())) {
            // The view model is looked up by topic id rather than created here, and topicPosters
            // and keyword are read from it.
            viewModel = ViewModelLocator.get(topicId, TopicViewModel::class.java)
        } else {
            showToast(StringRes.data_error)
            finish()
        }
    }

    fun openCitation(index: Int) {
        // this.index selects the poster and the parameter index selects the citation within it;
        // either being out of range opens nothing.
        viewModel.topicPosters.value.getOrNull(this.index)?.let { poster ->
            poster.citations?.getOrNull(index)?.let { citation ->
                if (citation.isPdf == true) {
                    // PDF文件，交给PdfOpener去打开
                    PdfOpener.openReference(
                        this, "", citation, topicName = viewModel.keyword
                    )
                } else {
                    // Non-PDF citations with a null or empty link are ignored.
                    citation.link?.takeIf { it.isNotEmpty() }?.let { link ->
                        // 使用内部浏览器打开网页
                        WebViewActivity.start(this, link, "")
                    }
                }
            }
        }
    }

    var pageTitle: String = ""
    /**
     * Empty until the first successful share request; after that, shares reuse it without a
     * network call.
     */
    var shareId: String = ""

    fun sharePoster(poster: TopicPoster): Job = lifecycleScope.launch {
        if (shareId.isNotEmpty()) {
            shareLink()
            return@launch
        }
        showLoading("")
        val res = ApiClient.getApiService().shareKnowledgePoster(poster.topicId, mapOf("posterId" to poster.id))
        // Stops before touching the UI if the coroutine was cancelled while the request ran.
        if (!isActive) return@launch
        dismissLoading()
        val shareId = res.data
        // Fails when the response is unsuccessful or carries no id; the server's message is shown,
        // or a generic one when that message is empty.
        if (!res.isSuc || shareId.isNullOrEmpty()) {
            showToast(res.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.share_failed) })
            return@launch
        }
        // The local shareId shadows the field, so the qualified name is needed to store it.
        this@TopicPosterActivity.shareId = shareId
        shareLink()
    }

    fun bindPoster(poster: TopicPoster): ActivityTopicPosterBinding {
        val binding: ActivityTopicPosterBinding = mBinding
        // The citation count is set only when there is at least one citation.
        poster.citations?.takeIf { it.isNotEmpty() }?.let { list ->
            binding.tvLinkNum.text = "${list.size}"
        }
        binding.ivShare.setOnThrottledClick { sharePoster(poster) }
        // Relative links in the poster HTML resolve against this base URL; a null html loads an
        // empty page.
        binding.wvContent.loadDataWithBaseURL(
            "https://app.example", poster.html.orEmpty(), "text/html", "UTF-8", null
        )
        return binding
    }

    private fun shareLink() {
        val share = "https://app.example/s/$shareId"
        val title = ResourceUtils2.getString(StringRes.share_title_prefix)
        // Falls back to the view model keyword when the page reported no title.
        val keyword = pageTitle.ifEmpty {
            viewModel.keyword
        }
        ShareHelper.shareWebPage(
            this@TopicPosterActivity,
            share,
            "${title} | $keyword"
        )
    }

    private fun applyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Pads the root so content clears the status bar at the top and the navigation bar at the
        // bottom; the insets are returned unchanged.
        val safeTypes = WindowInsetsCompat.Type.statusBars()
        val systemTypes = WindowInsetsCompat.Type.navigationBars()
        val topSafe = insets.getInsets(safeTypes)
        val navigationInsets = insets.getInsets(systemTypes)
        v.setPadding(0, topSafe.top, 0, navigationInsets.bottom)
        return insets
    }

    companion object {
        fun start(context: Context, index: Int?) {
            val intent = Intent(context, TopicPosterActivity::class.java)
            intent.putExtra("type", intent.type)
            // A null index adds no extra, so initParams keeps -1 and closes the screen with a data
            // error.
            index?.let { intent.putExtra("index", it) }
            context.startActivity(intent)
        }
    }
}
