/*
 * Shows the details of one scholarly reference passed in by intent: its title (translatable),
 * authors, markdown abstract, a source line, footer counts, and short previews of the papers
 * citing it and cited by it. initView reads the extras, wires clicks and builds the two preview
 * adapters. initData uses the item and adapters that initView sets, so it must run after it.
 * initData collects the view model's cited and reference flows and requests the first page of
 * each. bindTranslateCache redraws the title and abstract, and runs again after each translation.
 * Filing into a topic goes from showTopicFileDialog, through login if needed, to the knowledge
 * list dialog and then movePdfToTopic.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.view.CenteredImageSpan
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.toPlainText
import com.dalrarix.framework.ext.trimForShare
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.PaperListAdapter
import com.dalrarix.main.bean.TranslateCache
import com.dalrarix.main.databinding.ActivityScholarDetailBinding
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.formatReferenceDate
import com.dalrarix.main.viewmodel.ScholarViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams.ReferenceItem
import com.dalrarix.network.params.TopicSimpleResp
import com.dalrarix.view.CustomTextView
import config.AppUrls
import kotlinx.coroutines.launch
import res.StringRes

class ScholarDetailActivity : BaseMvvmActivity<ActivityScholarDetailBinding, ScholarViewModel>() {

    /**
     * Assigned only from the "data" extra in initView; almost every method below reads it.
     */
    private lateinit var item: ReferenceItem
    /**
     * Selects the section to scroll to after opening: 1 for cited, 2 for references, anything else
     * keeps the top.
     */
    private var initialIndex = 0

    /**
     * Holds totalElements from the last successful non-empty page and is passed on to the tab
     * screen; stays 0 when no such page arrives.
     */
    private var citedTotal = 0
    private var referenceTotal = 0

    private lateinit var citedAdapter: PaperListAdapter
    private lateinit var referenceAdapter: PaperListAdapter

    private var sessionId: String = ""
    /**
     * An empty shareUrl hides the share button in initView.
     */
    private var shareUrl: String = ""
    private var shareTitle: String = ""
    private var shareContent: String = ""

    companion object {
        /**
         * The extra keys written here must match those initView reads. The item is read back with
         * getSerializableExtra, so it travels as a Serializable.
         */
        fun start(
            context: Context,
            item: ReferenceItem,
            sessionId: String,
            shareUrl: String,
            shareTitle: String,
            shareContent: String,
            initialIndex: Int = 0
        ) {
            val intent = Intent(context, ScholarDetailActivity::class.java)
            intent.putExtra("data", item)
            intent.putExtra("sessionId", sessionId)
            intent.putExtra("index", initialIndex)
            intent.putExtra("shareUrl", shareUrl)
            intent.putExtra("shareTitle", shareTitle)
            intent.putExtra("shareContent", shareContent)
            context.startActivity(intent)
        }
    }

    override fun initData() {
        super.initData()

        // Emissions with null data are dropped. Failed or empty pages leave the cited group
        // hidden. Either this collector or the reference one can reveal the shared divider.
        lifecycleScope.launch {
            mViewModel.cited.collect {
                val data = it.data ?: return@collect
                if (it.isSuc && !data.content.isNullOrEmpty()) {
                    citedTotal = data.totalElements
                    mBinding.apply {
                        vDivider.show()
                        groupCited.show()
                        tvTotalCited.text = ResourceUtils2.formatString(StringRes.scholar_total_cited, citedTotal)
                        tvCitedMore.text = ResourceUtils2.formatString(StringRes.scholar_more_cited, citedTotal)
                    }
                    // addAll appends to whatever the adapter already holds.
                    citedAdapter.addAll(data.content)
                }
            }
        }

        lifecycleScope.launch {
            mViewModel.reference.collect {
                val data = it.data ?: return@collect
                if (it.isSuc && !data.content.isNullOrEmpty()) {
                    referenceTotal = data.totalElements
                    mBinding.apply {
                        vDivider.show()
                        groupReference.show()
                        tvTotalReference.text =
                            ResourceUtils2.formatString(StringRes.scholar_total_references, referenceTotal)
                        tvReferenceMore.text =
                            ResourceUtils2.formatString(StringRes.scholar_reference_more, referenceTotal)
                    }
                    referenceAdapter.addAll(data.content)
                }
            }
        }

        // Requests page 0 with size 4 for each preview. The collectors above are started before
        // these requests.
        mViewModel.queryPagerCited(item.id.orEmpty(), 0, 4)
        mViewModel.queryPagerReference(item.id.orEmpty(), 0, 4)
    }

    override fun initView(savedInstanceState: Bundle?) {
        (intent.getSerializableExtra("data") as? ReferenceItem)?.let {
            item = it
        } ?: run {
            showToast(ResourceUtils2.getString(StringRes.error_data))
            finish()
            return
        }
        sessionId = intent.getStringExtra("sessionId").orEmpty()
        initialIndex = intent.getIntExtra("index", 0)
        shareUrl = intent.getStringExtra("shareUrl").orEmpty()
        shareTitle = intent.getStringExtra("shareTitle").orEmpty()
        // Share text is turned into plain text and trimmed before storing; a missing extra becomes
        // empty.
        shareContent =
            intent.getStringExtra("shareContent")?.toPlainText()?.trimForShare().orEmpty()

        trackEvent(
            eventPageName,
            mapOf("item" to "enter", "sessionId" to sessionId, "data" to Gson().toJson(item))
        )
        mBinding.ivBack.setOnThrottledClick {
            trackEvent(eventPageName, mapOf("item" to "clickBack"))

            finish()
        }
        mBinding.ivShare.setVisibleOrGone(shareUrl.isNotEmpty())
        mBinding.tvPageTitle.text = item.title
        // Without LinkMovementMethod, the ClickableSpan that bindTranslateCache puts in the title
        // would not receive taps.
        mBinding.tvTitle.movementMethod = LinkMovementMethod.getInstance()
        mBinding.mvAbstract.setStyleSheet(
            MarkdownStyleSheet(14)
        )

        // Row taps are forwarded to the "more" labels, so tracking and navigation live in one
        // listener each.
        mBinding.llCited.setOnThrottledClick {
            mBinding.tvCitedMore.performClick()
        }
        mBinding.llReference.setOnThrottledClick {
            mBinding.tvReferenceMore.performClick()
        }

        mBinding.tvCitedMore.setOnThrottledClick {
            trackEvent(eventPageName, mapOf("item" to "clickMoreCited"))

            // Tab indexes here are 0 for cited and 1 for references, unlike initialIndex, which
            // uses 1 and 2.
            jumpScholarDetailTab(0)
        }

        mBinding.ivShare.setOnThrottledClick {
            trackEvent(eventPageName, mapOf("item" to "clickShare"))

            share()
        }

        mBinding.tvReferenceMore.setOnThrottledClick {
            trackEvent(eventPageName, mapOf("item" to "clickMoreReference"))

            jumpScholarDetailTab(1)
        }


        // Both lists share the same PDF, source and topic callbacks and the activity's
        // SearchViewModel.
        mBinding.rvCited.apply {
            citedAdapter = PaperListAdapter(lifecycleScope, searchViewModel)
            citedAdapter.setOnPdfClick(::jumpPdfViewPage)
            citedAdapter.setOnSourceClick(::jumpSourceWebPage)
            citedAdapter.setOnTopicClick(::showTopicFileDialog)
            adapter = citedAdapter
            layoutManager = LinearLayoutManager(context)
        }

        mBinding.rvReference.apply {
            referenceAdapter = PaperListAdapter(lifecycleScope, searchViewModel)
            referenceAdapter.setOnPdfClick(::jumpPdfViewPage)
            referenceAdapter.setOnSourceClick(::jumpSourceWebPage)
            referenceAdapter.setOnTopicClick(::showTopicFileDialog)
            adapter = referenceAdapter
            layoutManager = LinearLayoutManager(context)
        }

        // The title and abstract first come from the translate cache for this item.
        val cacheTranslate = searchViewModel.getTranslateCache(item)
        bindTranslateCache(cacheTranslate)

        // scrollToSection reads the section rows' y at the moment it runs, so the target depends
        // on the layout 2000 ms after setup.
        if (initialIndex > 0) {
            mBinding.root.postDelayed({
                scrollToSection()
            }, 2000)
        }

    }

    private val eventPageName = "ScholarDetailPage"
    /**
     * Rebuilds the title: when the source is English, a leading icon span shows the en or cn icon
     * according to isEn. Tapping it hides the text behind shimmers, awaits translateSync, restores
     * the views and rebinds with the result. A null result keeps the previous text. Listeners are
     * set again on every call.
     */
    private fun bindTranslateCache(cacheTranslate: TranslateCache) {
        val sp = SpannableStringBuilder()
        if (cacheTranslate.isSrcEn) {
            // Two spaces: the image and click spans both cover index 0 to 1, and the second space
            // separates the icon from the title.
            sp.append("  ")
            sp.setSpan(
                CenteredImageSpan(if (cacheTranslate.isEn) enIcon else cnIcon),
                0,
                1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            sp.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    mBinding.tvTitle.gone()
                    mBinding.mvAbstract.gone()
                    mBinding.slTitle.show()
                    mBinding.slAbstract.show()
                    // Marks the view so the title's own click listener below ignores this same
                    // tap.
                    widget.tag = "span"
                    lifecycleScope.launch {
                        val result = searchViewModel.translateSync(item)

                        mBinding.tvTitle.show()
                        mBinding.mvAbstract.show()
                        mBinding.slTitle.stopShimmer()
                        mBinding.slTitle.gone()
                        mBinding.slAbstract.stopShimmer()
                        mBinding.slAbstract.gone()

                        if (result != null) {
                            bindTranslateCache(result)
                        }
                    }
                }
            }, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sp.append(cacheTranslate.title)
        mBinding.tvTitle.text = sp
        mBinding.tvTitle.setOnThrottledClick {
            // A click on the translate span also reaches this listener; it is marked by the tag
            if (it.tag == "span") {
                it.tag = null
                return@setOnThrottledClick
            }
            // Clearing the tag on every tap keeps a stale marker from swallowing the next tap.
            it.tag = null
            jumpSourceWebPage(item)
        }
        // The icon tap starts the topic flow. onStart spins the icon, and onEnd redraws it from
        // the file cache.
        mBinding.tvTitle.setOnIconClickListener {
            showTopicFileDialog(item, onStart = {
                mBinding.tvTitle.startSpin()
            }, onEnd = {
                updatePlusIcon()
            })
        }
        updatePlusIcon()

        mBinding.tvAuthor.apply {
            val authorWrapper = item.authorWrapper
            setVisibleOrGone(authorWrapper.isNotEmpty())
            text = authorWrapper
        }

        // The abstract group is hidden when the cached abstract is empty.
        mBinding.groupAbstract.setVisibleOrGone(cacheTranslate.abstract.isNotEmpty())
        mBinding.mvAbstract.setMarkdown(searchViewModel.formatAbstract(cacheTranslate.getWrapAbstract()))

        val timeText = item.formatReferenceDate()
        mBinding.tvSource.apply {
            // Joins the non-empty parts with " | ", e.g. date and source only give "date |
            // source". If every part is empty, the text is empty.
            text = arrayOf(timeText, item.sourceWrapper, item.data)
                .filter { !it.isNullOrEmpty() }.joinToString(" | ")
        }

        mBinding.clBottom.apply {
            tvViewPdf.setVisibleOrGone(item.isPdf)
            tvViewPdf.setOnThrottledClick { jumpPdfViewPage(item) }

            // A null quote count is treated as 0 and hides its block.
            val quote = item.quote ?: 0
            clQuote.setVisibleOrGone(quote > 0)
            // Each divider shows only if an earlier footer item is visible. For example, no PDF,
            // quote 5 and reference 0 shows the quote block without a divider, hides the reference
            // block and keeps the footer.
            vQuoteDivider.setVisibleOrGone(tvViewPdf.isVisible)
            tvQuote.text = "$quote"

            val reference = item.reference_count ?: 0
            clReference.setVisibleOrGone(reference > 0)
            vReferenceDivider.setVisibleOrGone(tvViewPdf.isVisible || clQuote.isVisible)
            tvReference.text = "$reference"

            root.setVisibleOrGone(tvViewPdf.isVisible || clQuote.isVisible || clReference.isVisible)
        }

    }

    /**
     * Created lazily on first use. It is scoped to this activity and shared with both adapters.
     */
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }

    /**
     * Each icon drawable is loaded once and reused on every rebind.
     */
    private val cnIcon: Drawable by lazy { ResourceUtils2.getDrawable(DrawableIds.ic_translate_cn) }
    private val enIcon: Drawable by lazy { ResourceUtils2.getDrawable(DrawableIds.ic_translate_en) }

    private fun jumpPdfViewPage(item: ReferenceItem) {
        trackEvent(
            eventPageName,
            mapOf("item" to "jumpPdfViewPage", "sessionId" to sessionId, "data" to Gson().toJson(item))
        )
        PdfOpener.openReference(this, sessionId, item)
    }

    /**
     * The event is tracked even when the link is null or empty. Only then does the method return
     * without opening a page.
     */
    private fun jumpSourceWebPage(item: ReferenceItem) {
        trackEvent(
            eventPageName,
            mapOf("item" to "jumpSourceWebPage", "sessionId" to sessionId, "data" to Gson().toJson(item))
        )
        val link = item.link
        if (link.isNullOrEmpty()) return
        WebViewActivity.start(this, link, sessionId)
    }

    private fun jumpScholarDetailTab(index: Int) {
        trackEvent(
            eventPageName,
            mapOf("item" to "jumpScholarDetailTabPage", "sessionId" to sessionId, "data" to Gson().toJson(item))
        )

        ScholarDetailTabActivity.start(
            this, item, sessionId, index, citedTotal, referenceTotal,
            shareUrl, shareTitle, shareContent
        )
    }

    /**
     * Logged-in users get the topic dialog. Otherwise login runs, and only on success does the
     * method call itself again. A failed login invokes neither onStart nor onEnd.
     */
    private fun showTopicFileDialog(
        item: ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        trackEvent(
            eventPageName,
            mapOf("item" to "clickAddOrMoveTopic", "sessionId" to sessionId, "data" to Gson().toJson(item))
        )
        if (LoginServiceProvider.isLogin()) {
            KnowledgeListDialog.show(supportFragmentManager) { topic ->
                movePdfToTopic(topic.asTopicSimple(), item, onStart, onEnd)
            }
        } else {
            LoginUtil.login(this) { isLogin, _ ->
                if (isLogin) {
                    showTopicFileDialog(item, onStart, onEnd)
                }
            }
        }
    }

    private fun movePdfToTopic(
        topic: TopicSimpleResp,
        item: ReferenceItem,
        onStart: () -> Unit,
        onEnd: () -> Unit
    ) {
        // onStart runs before the request, and onEnd runs on both the failure and success
        // branches.
        lifecycleScope.launch {
            onStart.invoke()
            val result = mViewModel.movePaperToTopic(topic, item)
            if (!result.isSuc) {
                var errorMsg = result.errMsg
                // An empty error message falls back to the generic operation-failed string.
                if (errorMsg.isEmpty()) {
                    errorMsg = ResourceUtils2.getString(StringRes.operation_failed)
                }
                showToast(errorMsg)
                onEnd.invoke()
            } else {
                // A success that carries an upload failure message removes the item's file cache
                // entry, so updatePlusIcon shows the plain icon again.
                if (!result.data?.uploadFailMsg.isNullOrEmpty()) {
                    val cache = TopicHelper.fileContentCache
                    cache.remove(item.id.orEmpty())
                    // errCode 4002 opens the membership page instead of showing the message
                    if (result.data?.errCode == 4002) {
                        // VIP users land on the points tab with the membership tab disabled;
                        // everyone else lands on the membership tab.
                        if (UserServiceProvider.isVip()) {
                            CommonWebViewActivity.start(
                                this@ScholarDetailActivity,
                                AppUrls.membershipUrl() + "&tab=points&disableTab=membership",
                                ""
                            )
                        } else {
                            //显示开通会员的界面
                            CommonWebViewActivity.start(
                                this@ScholarDetailActivity,
                                AppUrls.membershipUrl() + "&tab=membership",
                                ""
                            )
                        }
                    } else {
                        showToast(result.data?.uploadFailMsg.orEmpty())
                    }

                }
                onEnd.invoke()
            }
        }
    }

    private fun share() {
        ShareHelper.showShareDialog(this, shareUrl, shareTitle, shareContent)
    }

    /**
     * Reads the chosen row's y offset within its parent and scrolls the container to that absolute
     * position. For example, initialIndex 2 scrolls to llReference.y.
     */
    private fun scrollToSection() {
        val scrollY = when (initialIndex) {
            1 -> mBinding.llCited.y.toInt()
            2 -> mBinding.llReference.y.toInt()
            else -> 0
        }
        mBinding.nscContainer.scrollTo(0, scrollY)
    }

    /**
     * An item with no entry in the topic file cache gets the 24 by 24 dp default icon. A cached
     * one gets the 14 by 17 dp added icon. Returns the title view.
     */
    private fun updatePlusIcon(): CustomTextView {
        return mBinding.tvTitle.apply {
            val cache = TopicHelper.fileContentCache
            if (cache[item.id] == null) {
                setIcon(isRight = true, 24.dp, 24.dp)
            } else {
                setIcon(isRight = true, 14.dp, 17.dp, ResourceUtils2.getDrawable(DrawableIds.ic_topic_added))
            }
        }
    }

}
