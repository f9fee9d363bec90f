/*
 * Shows the presentation outlines produced by GenerateOutlineViewModel, lets the user edit them,
 * and then opens PptStyleFragment. initData subscribes to the model's done, error and outline
 * flows. It then shows outlines the model already holds, fetches them from a file for the special
 * type, or starts generation. A footer row (itemBinding) stands in for the next outline while
 * outlines stream in, and resetGenerateState removes it. The `generating` field switches the
 * bottom button between opening the style picker and regenerating. onDestroy tears down every
 * WebView, and the adapter's onRetry recreates the activity at most once per instance.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.applyDefaultSettings
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.formatString
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ResourceIdsLate
import com.dalrarix.main.ViewIds
import com.dalrarix.main.adapter.PptOutlineAdapter
import com.dalrarix.main.databinding.ActivityPptOutlineBinding
import com.dalrarix.main.databinding.ItemPptOutlineBinding
import com.dalrarix.main.ui.fragment.PptStyleFragment
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.main.viewmodel.GenerateOutlineViewModel
import com.dalrarix.network.params.GenerateInput
import com.dalrarix.network.params.PptOutline
import decoration.ListSpacingDecoration
import drawable.DrawableBuilder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.ColorRes
import res.StringRes
import scroller.SmoothTopScroller
import toast.ToastUtils

class PptOutlineActivity: BaseMvvmActivity<ActivityPptOutlineBinding, GenerateOutlineViewModel>() {

    companion object {

        /**
         * The "data" key must match the one read in loadIntentData.
         */
        fun start(context: Context, data: GenerateInput) {
            val starter = Intent(context, PptOutlineActivity::class.java).putExtra("data", data)
            context.startActivity(starter)
        }

    }

    /**
     * This shared AppViewModel is separate from mViewModel, the GenerateOutlineViewModel; here it
     * is only passed to the credit dialog.
     */
    private val viewModel by lazy { ViewModelLocator.instance.getViewModel(AppViewModel::class.java) }
    /**
     * Set once the user drags a list that can actually scroll; from then on the automatic scroll
     * to the newest outline stops for this instance.
     */
    private var userScrolled = false
    /**
     * Not the same as mViewModel.generating: true means the button is in its regenerate mode (set
     * by showGenerateReady), so a click starts a new generation instead of opening the style
     * picker.
     */
    private var generating = false
    /**
     * Lets recreate happen at most once; onDestroy sets it as well, so a retry after teardown is
     * ignored.
     */
    private val recreateScheduled = AtomicBoolean(false)

    private val outlineAdapter = PptOutlineAdapter().apply {
        onEditStarted = {
            mBinding.clOptions.show()
            mBinding.vShadow.show()
        }
        // Save is dimmed and unclickable while any item in edit mode has null or empty edited
        // text; with two items editing and one of them empty, alpha is 0.5.
        onEditChanged = {
            val disable = data.any { it.isEdit && it.editedMarkdown.isNullOrEmpty() }
            mBinding.tvSave.alpha = if (disable) 0.5f else 1f
            mBinding.tvSave.isClickable = !disable
        }
    }

    /**
     * Held as a Lazy rather than only a delegate so onDestroy can check isInitialized and skip
     * inflating the footer just to destroy it.
     */
    private val itemBindingLazy = lazy {
        // The footer mimics the next outline being written: index "1", content and edit button
        // hidden, mask shown, WebView configured by the adapter.
        ItemPptOutlineBinding.inflate(layoutInflater).apply {
            outlineAdapter.configureWebView(wvContent)
            tvIndex.text = "1"
            clContent.gone()
            tvEdit.gone()
            ivMask.show()
        }
    }

    private val itemBinding by itemBindingLazy

    override fun initData() {
        lifecycleScope.launch {
            // Any completion event leaves regenerate mode, whatever the emitted value.
            mViewModel.doneEvents.collect {
                resetGenerateState()
            }
        }
        lifecycleScope.launch {
            // Code 4002 opens the credit dialog with finish as its callback; -1 keeps the screen
            // and switches to regenerate mode; any other code shows the message and closes. Errors
            // are cleared after each one is handled.
            mViewModel.errorEvents.collect { err ->
                if (err.code == 4002) {
                    CommonDialogUtils.showPptCreditShortageDialog(this@PptOutlineActivity, viewModel) { finish() }
                } else if (err.code == -1) {
                    showToast(err.msg)
                    showGenerateReady()
                } else {
                    showToast(err.msg)
                    finish()
                }
                mViewModel.clearErrors()
            }
        }
        lifecycleScope.launch {
            mViewModel.outlinesFlow.collect {
                showOutlines(it)
            }
        }
        if (!isFinishing) {
            // While errorEvents still replays an error, the collector above owns the screen and no
            // loading starts.
            if (mViewModel.errorEvents.replayCache.isEmpty()) {
                if (mViewModel.generating) {
                    showGenerateReady()
                }
                if (mViewModel.outlines.isEmpty()) {
                    // If generation is running or the stream API is present, outlines arrive
                    // through outlinesFlow, so no request is made here.
                    if (mViewModel.generating || mViewModel.hasStreamApi()) return
                    // For the special type, outlines come in one response built from input.fileId
                    // and input.pages, not from generate().
                    if (mViewModel.isSpecialType()) {
                        lifecycleScope.launch {
                            val result = ApiClient.instance.getService().getPresentationOutlineFromFile(mViewModel.input.fileId, mViewModel.input.pages)
                            if (result.isSuc()) {
                                val pptOutlineData = result.data
                                // A missing pptId is stored as an empty string.
                                mViewModel.presentationId = pptOutlineData?.pptId ?: ""
                                pptOutlineData?.outlines?.forEach {
                                    mViewModel.outlines.add(PptOutline(it))
                                }
                                // Emits the whole list so the collector renders it, then signals
                                // completion through doneFlow half a second later.
                                lifecycleScope.launch {
                                    mViewModel.outlinesMutableFlow.emit(mViewModel.outlines.toList())
                                    delay(500)
                                    mViewModel.doneFlow.emit(true)
                                }
                            } else {
                                // On failure only a toast is shown; the list stays empty and
                                // nothing retries.
                                ToastUtils.instance.show(result.errMsg)
                            }
                        }
                    } else {
                        mViewModel.generate()
                    }
                } else {
                    // Outlines the model already holds, as after a recreate, are shown without a
                    // new request.
                    showOutlines(mViewModel.outlines)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        outlineAdapter.onRetry = { scheduleRendererRecreate() }
        mBinding.run {
            // The bottom padding is the larger of the navigation bar and the keyboard, so with a
            // 48 px bar and a 300 px keyboard it is 300. The insets are returned unconsumed.
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
                view.setPadding(
                    0,
                    statusBars.top,
                    0,
                    maxOf(navigationBars.bottom, ime.bottom)
                )
                insets
            }
            ivBack.setOnThrottledClick {
                finish()
            }
            tvTitle.text = formatString(StringRes.outlineProgress, 0)
            rvOutline.adapter = outlineAdapter
            rvOutline.layoutManager = LinearLayoutManager(rvOutline.context)
            rvOutline.addItemDecoration(
                ListSpacingDecoration(
                    dp(10)
                )
            )
            // A drag only counts if the list can scroll in some direction, so dragging a list that
            // fits on screen keeps auto-scroll on.
            rvOutline.addOnScrollListener(object: RecyclerView.OnScrollListener() {

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (!userScrolled && newState == RecyclerView.SCROLL_STATE_DRAGGING
                        && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1))) {
                        userScrolled = true
                    }
                }
            })
            rvOutline.applyDefaultSettings()
            val backgroundColor = ResourceUtils2.getColor(ColorRes.pageBackground)
            val gradientColors = intArrayOf(
                ColorUtils.setAlphaComponent(backgroundColor, 0),
                backgroundColor
            )
            // The shadow fades from a transparent page background to the opaque one.
            vShadow.background = DrawableBuilder.gradient(
                gradientColors, GradientDrawable.Orientation.TOP_BOTTOM)
            llGenerate.background = DrawableBuilder.roundRect(
                ResourceUtils2.getColor(ColorRes.primary),
                dp(10)
            )
            llGenerate.setOnThrottledClick {
                // With no item in edit mode the style picker opens in fragmentContainer; otherwise
                // the list scrolls to the first edited item instead.
                if (!generating) {
                    val editIndex = outlineAdapter.data.indexOfFirst { it.isEdit }
                    if (editIndex == -1) {
                        PptStyleFragment.showFragment(supportFragmentManager, ViewIds.fragmentContainer)
                    } else {
                        val scroller = SmoothTopScroller(it.context).apply {
                            targetPosition = editIndex
                        }
                        rvOutline.layoutManager?.startSmoothScroll(scroller)
                    }
                } else {
                    // Starts a regeneration: locks the button, resets progress to 0, disables
                    // editing and re-adds the footer. The parent check stops the same view from
                    // being added twice.
                    generating = false
                    llGenerate.alpha = 0.5f
                    llGenerate.isClickable = false
                    tvGenerateAction.setText(StringRes.generatePpt)
                    tvTitle.text = formatString(StringRes.outlineProgress, 0)
                    vShadow.show()
                    outlineAdapter.editable = false
                    if (!mViewModel.isSpecialType() && itemBinding.root.parent == null) {
                        outlineAdapter.addFootView(itemBinding.root)
                    }
                    mViewModel.generate()
                }
            }
            // The button stays locked until outlines finish or regenerate mode is entered.
            llGenerate.isClickable = false
            tvCancel.background = DrawableBuilder.cornerRect(
                colorFill = 0,
                topLeft = dp(10),
                bottomLeft = dp(10),
                widthStroke = dp(1),
                colorStroke = ResourceUtils2.getColor(ColorRes.border)
            )
            tvCancel.setOnThrottledClick {
                finishEditing(false)
            }
            tvSave.background = DrawableBuilder.cornerRect(
                colorFill = ResourceUtils2.getColor(ColorRes.primary),
                topRight = dp(10),
                bottomRight = dp(10)
            )
            tvSave.setOnThrottledClick {
                finishEditing(true)
            }
            // The special type never gets the footer because its outlines arrive in a single
            // batch.
            if (!mViewModel.isSpecialType()) {
                outlineAdapter.addFootView(itemBinding.root)
            }
        }
    }

    /**
     * The flag is set first so a retry during teardown posts nothing. The adapter is detached
     * before its WebViews are released, and the footer WebView is released only if it was
     * inflated.
     */
    override fun onDestroy() {
        recreateScheduled.set(true)
        outlineAdapter.onRetry = null
        mBinding.rvOutline.adapter = null
        outlineAdapter.releaseWebViews()
        if (itemBindingLazy.isInitialized()) {
            releaseWebView(itemBinding.wvContent)
        }
        mBinding.rvOutline.recycledViewPool.clear()
        super.onDestroy()
    }

    override fun loadIntentData() {
        super.loadIntentData()
        val data = intent.getParcelableExtra<GenerateInput>("data")
        // Without input the screen finishes before mViewModel.input is set.
        if (data == null) {
            showToast(ResourceUtils2.getString(StringRes.dataError))
            finish()
            return
        }
        mViewModel.input = data
    }

    // Each step runs on its own so a failing one does not stop the rest of the cleanup.
    private fun releaseWebView(view: WebView) {
        runCatching { view.stopLoading() }
        runCatching { view.webViewClient = WebViewClient() }
        runCatching { view.webChromeClient = null }
        runCatching { (view.parent as? ViewGroup)?.removeView(view) }
        runCatching { view.destroy() }
    }

    /**
     * Ends edit mode on every editing item. Save copies a non-null editedMarkdown into markdown,
     * while cancel keeps markdown as it was. Each changed row is rebound, then the keyboard and
     * option bar are hidden.
     */
    private fun finishEditing(save: Boolean) = mBinding.apply {
        outlineAdapter.data.forEachIndexed { index, outline ->
            if (outline.isEdit) {
                outline.isEdit = false
                if (save) {
                    outline.editedMarkdown?.let { outline.markdown = it }
                }
                outlineAdapter.notifyItemChanged(index)
            }
        }
        currentFocus?.let { ResourceUtils2.hideKeyboard(it) }
        clOptions.gone()
    }

    private fun showOutlines(list: List<PptOutline>) = mBinding.apply {
        outlineAdapter.setData(list)
        if (!mViewModel.isSpecialType()) {
            val size = outlineAdapter.data.size
            // Integer percentage of the configured page count: 3 outlines of 8 pages gives 3 * 100
            // / 8 = 37.
            tvTitle.text = formatString(StringRes.outlineProgress, size * 100 / AppPreferences.instance.pptGeneratePage)
            // The footer shows the number of the outline that comes next.
            itemBinding.tvIndex.text = (size + 1).toString()
            if (size > 0) {
                // The scroll is delayed 200 ms after setData, and scrollToLastItem still honours
                // userScrolled.
                rvOutline.postDelayed({
                    scrollToLastItem()
                },200)
            }
            // Reaching the configured page count after generation has stopped ends generation mode
            // even without a done event.
            if (size == AppPreferences.instance.pptGeneratePage && !mViewModel.generating) {
                resetGenerateState()
            }
        }
    }

    private fun scrollToLastItem() {
        if (!userScrolled) {
            // Targets the last adapter position.
            mBinding.rvOutline.smoothScrollToPosition(outlineAdapter.itemCount - 1)
        }
    }

    private fun scheduleRendererRecreate() {
        // compareAndSet lets only the first call through; posting runs recreate after the current
        // callback returns, and it is checked again in case the activity finished meanwhile.
        if (isFinishing || isDestroyed || !recreateScheduled.compareAndSet(false, true)) return
        mBinding.root.post {
            if (!isFinishing && !isDestroyed) {
                recreate()
            }
        }
    }

    private fun showGenerateReady() = mBinding.apply {
        // Enters regenerate mode: the button is unlocked with the regenerate label, editing is off
        // and the shadow is hidden.
        generating = true
        outlineAdapter.editable = false
        tvGenerateAction.setText(ResourceIdsLate.regenerate)
        llGenerate.alpha = 1f
        llGenerate.isClickable = true
        vShadow.gone()
    }

    private fun resetGenerateState() = mBinding.apply {
        generating = false
        // The button is unlocked only when there are outlines to style; an empty list leaves its
        // earlier state.
        if (outlineAdapter.data.isNotEmpty()) {
            llGenerate.alpha = 1f
            llGenerate.isClickable = true
        }
        tvGenerateAction.setText(StringRes.generatePpt)
        tvTitle.text = ResourceUtils2.getString(StringRes.outlineTitle)
        vShadow.gone()
        // Removes the placeholder footer; editing becomes possible again.
        outlineAdapter.removeFootView(itemBinding.root)
        outlineAdapter.editable = true
    }

}
