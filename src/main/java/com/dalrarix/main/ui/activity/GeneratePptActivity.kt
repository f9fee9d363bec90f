package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.base.BaseWebView
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.IntentUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.ActivityGeneratePptBinding
import com.dalrarix.main.viewmodel.GeneratePptViewModel
import com.dalrarix.network.params.PptPage
import kotlinx.coroutines.launch

/**
 * AI presentation: the presentation "id" generated (streamed page by page) or, once done, shown.
 * The left and right edges turn the pages; the page number shows which one is on screen.
 */
class GeneratePptActivity : BaseMvvmActivity<ActivityGeneratePptBinding, GeneratePptViewModel>() {

    private lateinit var webView: BaseWebView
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
        mBinding.viewStartClick.setOnThrottledClick { showPage(pageIndex - 1) }
        mBinding.viewEndClick.setOnThrottledClick { showPage(pageIndex + 1) }
        webView.setOnClickListener { toggleBar() }
    }

    override fun initData() {
        lifecycleScope.launch { mViewModel.titleFlow.collect { title = it } }
        lifecycleScope.launch {
            mViewModel.pagesFlow.collect {
                pages = it
                if (pageIndex >= pages.size || pages.getOrNull(pageIndex)?.html.isNullOrEmpty()) showPage(pages.lastIndex)
                else onPageChanged(pageIndex)
            }
        }
        lifecycleScope.launch { mViewModel.selectedPageFlow.collect { showPage(it.index) } }
        lifecycleScope.launch {
            mViewModel.errorFlow.collect {
                if (it.showToast || it.msg.isNotEmpty()) showToast(it.msg)
                if (pages.isEmpty()) finish()
            }
        }
        lifecycleScope.launch { mViewModel.shareResponseFlow.collect(ResponseCollector(this@GeneratePptActivity)) }
        mViewModel.queryGeneratePptInfo()
    }

    private fun showPage(index: Int) {
        val page = pages.getOrNull(index) ?: return
        pageIndex = index
        webView.loadDataWithBaseURL(null, page.html, "text/html", "utf-8", null)
        onPageChanged(index)
    }

    fun onPageChanged(index: Int) {
        mBinding.tvPage.text = if (pages.isEmpty()) "" else "${index + 1}/${pages.size}"
    }

    /** The edited [markdown] becomes [page]'s text and the page is generated again; a null page does nothing. */
    fun updatePage(page: PptPage?, markdown: String) {
        page ?: return
        page.voiceMd = markdown
        mViewModel.onRegenerateEntry(page.id, markdown, page.id.isNotEmpty())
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
        IntentUtils.shareText("${title ?: ""} $link".trim())
    }
}
