/*
 * A bottom-anchored dialog fragment fills the window and shows a deep-think answer as markdown in
 * a web view, with a second tab that lists source links. Callers push each update through
 * updateData. Rendering waits until the markdown template's page has finished loading and emitted
 * true on resetFlow, and only the newest waiting update is kept. While the answer is still empty,
 * a coroutine counts elapsed seconds. Reference links go to onReferenceClick and other links open
 * WebViewActivity. Dragging the content frame resizes it, and on release it snaps to full height
 * or half screen, or the dialog closes.
 */
package com.dalrarix.main.ui.dialog

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.createGson
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.ext.setOnSingleClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.SourceReferenceAdapter
import com.dalrarix.main.databinding.DialogDeepThinkQuestionBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.params.DeepThinkQuestion
import com.dalrarix.network.params.SearchParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.ColorRes
import theme.ThemeManager

/**
 * Both reference routes, page links and source-list rows, pass 0 as the second argument to this
 * callback.
 */
class DeepThinkQuestionDialog(
    private val onReferenceClick: ((SearchParams.ReferenceItem, Int) -> Unit)? = null
) :
    DialogFragment() {
    companion object {
        val TAG = "DeepThinkQuestionDialog"
    }

    private lateinit var binding: DialogDeepThinkQuestionBinding
    private var index = 0

    /**
     * This job is non-null only while the seconds counter runs, so repeated empty-answer updates
     * neither start a second counter nor clear the page again.
     */
    private var thinkingJob: Job? = null
    private var pendingUpdateJob: Job? = null
    private var references: MutableList<SearchParams.ReferenceItem>? = null
    private val screenHeight: Int
        get() = ThemeManager.screenHeight()

    private val searchViewModel = SearchViewModel()
    /**
     * The flow has a replay of 1, so the ready signal from onPageFinished is still visible to
     * latestValue and first() after it was emitted.
     */
    private val resetFlow = MutableSharedFlow<Boolean>(1)

    private val sourcesAdapter = SourceReferenceAdapter().apply {
        onItemClickListener = { model,_ ->
            onReferenceClick?.invoke(model,0)
        }
    }
    /**
     * Tab 0 is status and any other index shows sources; only the label whose position equals
     * index gets the primary text colour.
     */
    private fun selectTab(index: Int) = binding.apply {
        val isStatus = index == 0

        listOf(tvStatus, tvSource).forEachIndexed { i, tv ->
            tv.setTextColor(
                ResourceUtils2.getColor(
                    if (i == index) ColorRes.textPrimary else ColorIds.textSecondary
                )
            )
        }
        vStatusIndicator.setVisibleOrInvisible(isStatus)
        vSourceIndicator.setVisibleOrInvisible(!isStatus)
        nsvContent.setVisibleOrGone(isStatus)
        rvSources.setVisibleOrGone(!isStatus)
    }

    private fun updateDataInner(
        data: DeepThinkQuestion,
        binding: DialogDeepThinkQuestionBinding,
        list: MutableList<SearchParams.ReferenceItem>?,
        isNewSearch: Boolean,
        index: Int
    ) {
        if (data.answer.isEmpty()) {
            // Seconds count from 1 and update once per second until a non-empty answer cancels the
            // job or lifecycleScope ends.
            if (thinkingJob == null) {
                thinkingJob = lifecycleScope.launch {
                    var time = 1
                    while (isActive) {
                        binding.tvThinking.text = "思考${time}秒"
                        delay(1000)
                        time++
                    }
                }
                // Clears the rendered page once, at the start of a thinking phase.
                binding.mvContent.evaluateJavascript("render('')", null)
                binding.llThinking.show()
            }
        } else {
            // The first non-empty answer stops the counter and hides the thinking row; later
            // non-empty answers skip this block.
            thinkingJob?.let {
                it.cancel()
                thinkingJob = null
                binding.llThinking.gone()
            }
        }
        // Citations in the answer are rewritten against the reference list, and the result is
        // loaded with the finished flag so the page knows whether streaming has ended.
        val html = searchViewModel.replaceCitations(
            text = data.answer,
            references = list,
            isNewSearch = isNewSearch
        )
        binding.mvContent.loadMarkdown(html,data.isFinished,false)

        // 过滤掉无标题的链接，并按 refer_id 去重
        val distinctLinks = data.links
            .filter { !it.title.isNullOrBlank() }
            .distinctBy { it.display?.refer_id }
            .sortedWith(kotlin.Comparator { a, b ->  // 根据引用ID排序
                val aId = a.display?.refer_id
                val bId = b.display?.refer_id
                // compareValues orders a null refer_id before any non-null one, and distinctBy
                // also keys on refer_id, so at most one link without an id survives and it sorts
                // first.
                compareValues(aId, bId)
            })
        sourcesAdapter.setData(distinctLinks)
        // The tag keeps the id of the question shown last, so a switch to a different question can
        // be detected.
        val currentId = binding.nsvContent.tag as? String
        if (index == -1) {
            // -1 表示不指定页签：仅在切换到另一个问题时回到状态页
            if (currentId != data.id) {
                binding.llStatus.performClick()
            }
        } else {
            // Any index other than -1 and 1, for example 0 or 5, selects the status tab.
            val selectedTab = when (index) {
                1 -> binding.llSource
                else -> {
                    binding.llStatus
                }
            }
            selectedTab.performClick()
        }
        // The tag is written only after the tab decision, so that decision compares against the
        // previous question's id.
        binding.nsvContent.tag = data.id
    }

    /**
     * binding is lateinit, so this must not be called before onCreateView. Each call cancels an
     * update still waiting on the page, so if two calls arrive before loading finishes, only the
     * second renders.
     */
    fun updateData(
        data: DeepThinkQuestion,
        list: MutableList<SearchParams.ReferenceItem>?,
        index: Int,
        isNewSearch: Boolean = false
    ) = binding.apply {
        references = list
        pendingUpdateJob?.cancel()
        if (resetFlow.latestValue() == true) {
            updateDataInner(data, binding, list, isNewSearch, index)
        }else{
            // 页面尚未加载完成时，等待 onPageFinished 发出信号后再更新
            pendingUpdateJob = lifecycleScope.launch {
                // This suspends until resetFlow holds a value and returns at once if true was
                // already emitted.
                resetFlow.first()
                updateDataInner(data, binding, list, isNewSearch, index)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Outside touches do not cancel the dialog, but a tap on the root view dismisses it
        // through its click listener.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
            setWindowAnimations(BaseDialog.Animations.windowAnimations())
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 背景变暗
            setDimAmount(0.5f) // 设置对话框背景的黑色透明度 范围是0-1，0完全透明，1完全不透明
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless style must be set in onCreate, before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogDeepThinkQuestionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        binding.mvContent.destroy()
        // Drops the replayed ready signal together with the destroyed web view.
        resetFlow.resetReplayCache()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The window covers the whole screen, so flContent's height sets how tall the visible
            // sheet is.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT, // 强制设置为全屏宽度
                WindowManager.LayoutParams.MATCH_PARENT // 高度同样铺满
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            index = it.getInt("index")
        }
        binding.apply {
            root.setOnSingleClickListener { dismiss() }
            llStatus.setOnSingleClickListener { selectTab(0) }
            llSource.setOnSingleClickListener { selectTab(1) }
            ivClose.setOnSingleClickListener { dismiss() }
            // The content frame starts at half the screen height.
            flContent.layoutParams = flContent.layoutParams.apply {
                height = screenHeight / 2
            }
            flContent.setOnTouchListener(FlContentTouchListener(binding,this@DeepThinkQuestionDialog))
            mvContent.addStyleSheet(MarkdownStyleSheet(darkMode = true))
            // CODE_LANGUAGES gets the run-code languages from the upgrade config as JSON, or "[]"
            // when any link in that chain is null.
            mvContent.loadTemplate(LinkedHashMap<String, String>().apply {
                put(
                    "CODE_LANGUAGES",
                    ViewModelLocator.get(AppViewModel::class.java)
                        .upgradeConfig?.extraParam?.runCode?.let { runCode ->
                        createGson(true).toJson(runCode.languages)
                    } ?: "[]"

                )
                put("isAppendEnd", "false")
                put("shouldAddExtraOptions", "false")
            })
            mvContent.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // emit is a suspend call, so it is launched in a coroutine; every finished
                    // page load emits true again.
                    lifecycleScope.launch {
                        resetFlow.emit(true)
                    }
                }
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A null request is consumed and nothing is loaded.
                    if (request == null) return true
                    val url = request.url.toString()
                    if (url.startsWith("reference://")) {
                        // 处理reference链接
                        val refId = url.replace("reference://", "")
                        val reference = refId.toIntOrNull()?.let { id ->
                            references?.getOrNull(id)
                        }
                        reference?.let { ref ->
                            onReferenceClick?.invoke(ref,0)
                        }
                        return true
                    }
                    // Every other URL opens in WebViewActivity and is never loaded inside this web
                    // view.
                    view?.context?.let {
                        WebViewActivity.start(it, url, "")
                    }
                    return true
                }
            }
            rvSources.layoutManager = LinearLayoutManager(rvSources.context)
            rvSources.adapter = sourcesAdapter
        }
    }
    /**
     * Keeps the binding to resize flContent and the dialog for its screenHeight and dismiss().
     */
    class FlContentTouchListener(private val binding: DialogDeepThinkQuestionBinding, private val dialog: DeepThinkQuestionDialog) : View.OnTouchListener {

        private var startY = 0f
        private var startHeight = 0

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // rawY uses screen coordinates, so resizing the frame during the drag does not
                    // move the reference point.
                    startY = event.rawY
                    startHeight = binding.flContent.height
                }

                MotionEvent.ACTION_MOVE -> {
                    // Dragging up makes the frame taller. For example, start height 1000, startY
                    // 1200 and rawY 1100 give 1100, capped at the root height.
                    val newHeight = (startHeight + startY - event.rawY).toInt()
                    binding.flContent.layoutParams =
                        binding.flContent.layoutParams.apply {
                            height = newHeight.coerceAtMost(binding.root.height)
                        }
                }

                MotionEvent.ACTION_UP -> {
                    val height = binding.flContent.height
                    // 松手后按高度吸附：铺满、关闭或回到半屏
                    val toHeight =
                        when {
                            // With screenHeight 2000: a height above 1500 fills the root, a height
                            // below 900 (900 × 2 / 2000 = 0.9) closes the dialog, and 900 to 1500
                            // snaps back to 1000.
                            height > dialog.screenHeight / 4 * 3 -> binding.root.height
                            height * 2f / dialog.screenHeight < 0.9 -> 0
                            else -> dialog.screenHeight / 2
                        }
                    if (toHeight == 0)
                        dialog.dismiss()
                    else
                        ValueAnimator.ofInt(height, toHeight)
                            .apply {
                                // Each animation frame writes the animated value into the frame's
                                // height over 300 ms.
                                duration = 300
                                addUpdateListener {
                                    binding.flContent.layoutParams = binding.flContent.layoutParams.apply {
                                        this.height = it.animatedValue as Int
                                    }
                                }
                            }
                            .start()
                }
            }
            // Every event is consumed, so touches on the frame never reach the root's dismiss
            // click.
            return true
        }
    }
}
