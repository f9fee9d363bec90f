/*
 * Shows a floating overlay that uploads a screenshot, submits it as a concise search and displays
 * the short answer that comes back. show() builds a top-anchored window, wires the option buttons
 * and drag handling, then calls observeData() and, when autoSearch is set, search(). search()
 * uploads the file and hands the returned file ids to SearchViewModel, whose flow and LiveData
 * then fill the answer text or show a toast and dismiss. The answered flag and idleSeconds are
 * shared between those observers and a one-second wait loop that gives up after 120 ticks.
 * dismiss() removes the view and, by default, also destroys the lifecycle owner and cancels this
 * window's coroutines.
 */
package com.dalrarix.main.ui.floating

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isGone
import com.dalrarix.framework.ext.onThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.databinding.LayoutSimpleAnswerWindowBinding
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import java.io.File
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import api.ApiClient
import coroutine.launchSafely
import res.StringRes
import theme.ThemeManager

/**
 * 根据截图生成答案的窗口
 * @param imagePath 图片路径
 * @param lifecycleOwner 生命周期管理
 * @param autoSearch 是否自动发起请求搜索 默认自动请求
 */
class SimpleAnswerWindow(
    private val imagePath: String,
    private val lifecycleOwner: FloatingLifecycleOwner = FloatingLifecycleOwner(),
    private val autoSearch: Boolean = true
) {
    /**
     * Non-null only while the window is attached; isShowing() and every binding?. call depend on
     * it, and dismiss() resets it to null.
     */
    private var binding: LayoutSimpleAnswerWindowBinding? = null
    private val context: Context = ViewModelLocator.appContext
    private val windowManager =
        context.getSystemService(WindowManager::class.java)
    /**
     * Measured after the first layout pass and stays 0 until then, so a drag before that clamps
     * against the full usable height.
     */
    private var rootHeight = 0

    /**
     * Both view models are scoped to lifecycleOwner, so a window created with the same owner, such
     * as the ImageOptionsWindow opened from llUnfold, reaches the same instances.
     */
    private val searchViewModel: SearchViewModel by lazy {
        ViewModelProvider(lifecycleOwner)[SearchViewModel::class.java]
    }
    private val floatingViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(lifecycleOwner)[SearchResultViewModel::class.java]
    }
    /**
     * SupervisorJob keeps one failed child from cancelling the others. This scope is separate from
     * lifecycleOwner; dismiss(true) cancels its running children.
     */
    private val scope =
        CoroutineScope(CoroutineName("SimpleAnswerWindow") + Dispatchers.Main + SupervisorJob())

    // load 状态
    private var loading = false
    /**
     * Counts the seconds of the wait loop in search(); it is not reset in show(), and outside code
     * can change it through setIdleSeconds().
     */
    private var idleSeconds = 0
    /**
     * Set once an answer is shown; the wait loop in search() stops as soon as it becomes true.
     */
    private var answered = false
    private var screenHeight = ThemeManager.screenHeight()
    /**
     * Replaces the ThemeManager value with the real display height, which getRealMetrics reports
     * including system bar areas.
     */
    init {
        val metrics = DisplayMetrics()
        windowManager!!.defaultDisplay.getRealMetrics(metrics)
        screenHeight = metrics.heightPixels
    }

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        // A second call while attached does nothing, so the view is never added twice.
        if (isShowing()) return
        val imageFile = File(imagePath)
        if (!imageFile.exists()) {
            // binding is still null here, so dismiss() only clears it and leaves FloatingManager
            // and the lifecycle owner unchanged.
            dismiss()
            return
        }

        FloatingManager.apply {
            simpleAnswerWindow = this@SimpleAnswerWindow
            window?.restoreTransparency()
        }
        // The owner is resumed before observeData() registers its LiveData observers, so they are
        // active and receive values straight away.
        lifecycleOwner.resume()
        val windowBinding = LayoutSimpleAnswerWindowBinding.inflate(LayoutInflater.from(context))

        val params = WindowManager.LayoutParams().apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.TOP
            // A stored location of 0 means none was saved, so the window starts at 45% of the
            // screen height, e.g. 1080 px on a 2400 px display.
            y =
                if (AppPreferences.floatingLocation == 0) (screenHeight * 0.45f).toInt() else AppPreferences.floatingLocation
            // TYPE_APPLICATION_OVERLAY is required from API 26 on; older releases use TYPE_PHONE.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }
            format = PixelFormat.TRANSLUCENT
            // 不获取焦点
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        }

        windowBinding.apply {
            // 遮罩背景
            root.onThrottledClick {
                clOptions.gone()
            }
            // 展开选项按钮
            ivOptions.onThrottledClick {
                clOptions.setVisibleOrGone(clOptions.isGone)
            }
            llAlpha.onThrottledClick {
                clOptions.gone()
                // The mode is read before the toggle below, so the event records the value the
                // user switched away from.
                val floatingAlphaMode = AppPreferences.alphaMode
                lifecycleOwner.lifecycleScope.launchSafely {
                    trackEvent(
                        "SimpleAnswerWindow", mapOf(
                            "item" to "clickAlpha",
                            "floatingAlphaMode" to floatingAlphaMode
                        )
                    )
                }

                // The new mode !alphaMode is applied to the answer and the label first and only
                // then stored, so both reflect the value being saved.
                AppPreferences.apply {
                    isAlphaLocked = false
                    applyAnswerAlpha(!alphaMode)
                    applyAlphaLabel(!alphaMode)
                    alphaMode = !alphaMode
                    // 同步更新展开选项的显示
                    FloatingManager.window?.updateLayoutVisibility()
                }
            }
            llUnfold.onThrottledClick {
                lifecycleOwner.lifecycleScope.launchSafely {
                    trackEvent(
                        "SimpleAnswerWindow",
                        mapOf("item" to "unfold")
                    )
                }
                // Sets floatingType to 0 and hides this window without dismissing it, so the
                // shared lifecycle owner stays alive for the ImageOptionsWindow, which gets
                // autoSearch false; an existing one is only shown again.
                FloatingManager.apply {
                    AppPreferences.floatingType = 0
                    window?.makeTransparent()
                    hideOptions()
                    if (imageOptionsWindow == null) {
                        ImageOptionsWindow(imagePath, lifecycleOwner, false).show()
                    } else {
                        imageOptionsWindow?.showRootView()
                    }
                }
            }
            llCollapse.onThrottledClick {
                lifecycleOwner.lifecycleScope.launchSafely {
                    trackEvent(
                        "SimpleAnswerWindow",
                        mapOf("item" to "close")
                    )
                }
                dismiss()
            }
            // 根布局第一次加载后获取高度
            root.post {
                // Posting waits until the first layout has run, so root.height is the real
                // measured height; clOptions is visible until then so that height includes it.
                rootHeight = root.height
                clOptions.gone()
            }
            var initialY = 0
            var initialTouchY = 0f

            // Dragging the answer area moves the whole window vertically, and each touch also
            // makes the answer opaque for a moment through resetIdleTimer().
            clAnswer.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            AppPreferences.apply {
                                isAlphaLocked = true
                                applyAnswerAlpha(alphaMode)
                                resetIdleTimer()
                            }
                            // The starting window y and raw finger y are kept so each MOVE places
                            // the window by total displacement rather than by step.
                            initialY = params.y
                            initialTouchY = event.rawY
                        }

                        MotionEvent.ACTION_MOVE -> {
                            AppPreferences.apply {
                                // 手指移动
                                isAlphaLocked = true
                                applyAnswerAlpha(alphaMode)
                                resetIdleTimer()
                            }
                            val deltaY = event.rawY - initialTouchY
                            // Clamped between 0 and screen height minus status bar, window height
                            // and a 20 dp margin; e.g. 2400 − 80 − 600 − 55 (if 20.dpToPx() gives
                            // 55) allows y up to 1665.
                            params.y = (initialY + deltaY).toInt().coerceAtLeast(0)
                                .coerceAtMost(screenHeight - ThemeManager.statusBarHeight() - rootHeight - 20.dpToPx())
                            // The position is saved on every move so the next show() starts there;
                            // a saved 0 falls back to the 45% default.
                            AppPreferences.floatingLocation = params.y
                            windowManager!!.updateViewLayout(root, params)
                        }
                    }
                    // Returning true consumes the DOWN event, which is what lets this view keep
                    // receiving the MOVE events that follow.
                    return true
                }
            })
        }
        windowManager!!.addView(windowBinding.root, params)
        // binding must be set before the calls below, because applyAlphaLabel and applyAnswerAlpha
        // read the binding field rather than the local one.
        binding = windowBinding
        // 初始设置
        binding?.apply {
            applyAlphaLabel(AppPreferences.alphaMode)
            applyAnswerAlpha(AppPreferences.alphaMode)
            observeData()
            // 发起搜索
            if (autoSearch) {
                search(imageFile)
            }
        }
    }

    /**
     * Hides the options panel and rootView without detaching the window; focus() shows rootView
     * again.
     */
    fun hideOptions() {
        binding?.clOptions?.gone()
        binding?.rootView?.gone()
    }

    fun focus() {
        binding?.rootView?.show()
    }

    /**
     * Pass false to detach the view while keeping lifecycleOwner and this window's coroutines
     * running; with the default true both are ended. A second call finds binding null and does
     * nothing more.
     */
    fun dismiss(cancelLifecycle: Boolean = true) {
        binding?.let {
            windowManager!!.removeView(it.root)
            if (cancelLifecycle) {
                lifecycleOwner.destroy()
                // cancelChildren stops running jobs such as search() but keeps the scope usable
                // for a later launch.
                scope.coroutineContext.cancelChildren()
            }
            FloatingManager.simpleAnswerWindow = null
        }
        binding = null
    }

    fun setAnswered(value: Boolean) {
        answered = value
    }

    fun getAnswered(): Boolean {
        return answered
    }

    fun setLoading(value: Boolean) {
        loading = value
    }

    fun getIdleSeconds(): Int {
        return idleSeconds
    }

    fun setIdleSeconds(value: Int) {
        idleSeconds = value
    }

    fun isShowing(): Boolean {
        return binding != null
    }


    private fun observeData() {
        lifecycleOwner.lifecycleScope.launchSafely {
            // Each emission ends the loading state; null is skipped, an empty string counts as
            // failure and dismisses, and any other text becomes the answer.
            searchViewModel.simpleAnswerFlow.collect {
                loading = false
                if (it == null) return@collect
                if (it?.isEmpty() == true) {
                    FloatingManager.showToast(
                        text = "解题失败，请重试"
                    )
                    dismiss()
                    lifecycleOwner.lifecycleScope.launchSafely {
                        trackEvent(
                            "SimpleAnswerWindow", mapOf(
                                "item" to "searchError",
                                "queryId" to searchViewModel.queryId
                            )
                        )
                    }
                }else{
                    binding?.apply {
                        tvAnswer.text = it
                        tvAnswer.isSelected = true
                    }
                    // Setting answered stops the wait loop in search() on its next pass.
                    answered = true
                    lifecycleOwner.lifecycleScope.launchSafely {
                        trackEvent(
                            "SimpleAnswerWindow", mapOf(
                                "item" to "simpleAnswer",
                                "answer" to it,
                                "queryId" to searchViewModel.queryId
                            )
                        )
                    }
                }
            }
        }
        searchViewModel.apply {
            // When the request limit is hit the window closes with a toast that differs for
            // logged-in users and guests, the guest one shown for 5000 ms.
            tooManyRequests.observe(lifecycleOwner) {
                if (it) {
                    if (LoginServiceProvider.isLogin()) {
                        FloatingManager.showToast(
                            ResourceUtils2.getString(StringRes.searchLimitLoggedIn)
                        )
                        dismiss()
                        lifecycleOwner.lifecycleScope.launchSafely {
                            trackEvent(
                                "SimpleAnswerWindow", mapOf(
                                    "item" to "searchLimit",
                                    "isLogin" to true
                                )
                            )
                        }
                    } else {
                        FloatingManager
                            .showToast(ResourceUtils2.getString(StringRes.searchLimitGuest), 5000L)
                        dismiss()
                        lifecycleOwner.lifecycleScope.launchSafely {
                            trackEvent(
                                "SimpleAnswerWindow", mapOf(
                                    "item" to "searchLimit",
                                    "isLogin" to false
                                )
                            )
                        }
                    }
                }
            }
            // A true value closes the window with a toast and an event in place of an answer.
            isLoadingLive.observe(lifecycleOwner) { flag ->
                if (flag == true) {
                    FloatingManager
                        .showToast("本次请求的领域暂不支持")
                    dismiss()
                    lifecycleOwner.lifecycleScope.launchSafely {
                        trackEvent(
                            "SimpleAnswerWindow",
                            mapOf("item" to "sensitiveWords")
                        )
                    }
                }
            }
            // On completion the latest cached answer decides the outcome: with no value yet
            // getSimpleAnswer() is called, an empty value is treated as failure, and text is shown
            // as the answer.
            answerFinished.observe(lifecycleOwner) { finished ->
                if (finished) {
                    lifecycleOwner.lifecycleScope.launchSafely {
                        if (simpleAnswerFlow.replayCache.getOrNull(0) == null)
                            getSimpleAnswer()
                        else if (simpleAnswerFlow.replayCache.getOrNull(0)?.isEmpty() != false) {
                            lifecycleOwner.lifecycleScope.launchSafely {
                                trackEvent(
                                    "SimpleAnswerWindow",
                                    mapOf("item" to "searchError")
                                )
                            }
                            FloatingManager.showToast(
                                text = "解题失败，请重试"
                            )
                            dismiss()
                        } else {
                            val answerResult = simpleAnswerFlow.replayCache
                            lifecycleOwner.lifecycleScope.launchSafely {
                                trackEvent(
                                    "SimpleAnswerWindow",
                                    mapOf(
                                        "item" to "simpleAnswer",
                                        "answer" to answerResult.getOrNull(0)
                                    )
                                )
                            }
                            binding?.apply {
                                tvAnswer.text = answerResult.getOrNull(0)
                                tvAnswer.isSelected = true
                            }
                            answered = true
                        }
                    }
                }
            }
        }
    }

    private var idleTimerJob: Job? = null
    private var isAlphaLocked = false // 是否已解除半透明状态
    /**
     * Cancelling the previous job means only the latest touch's countdown runs, so the answer
     * stays opaque until 5000 ms pass with no touch.
     */
    private fun resetIdleTimer() {
        idleTimerJob?.cancel()
        idleTimerJob = lifecycleOwner.lifecycleScope.launch {
            delay(5000)
            AppPreferences.apply {
                // Clearing the lock and reapplying lets applyAnswerAlpha drop the answer back to
                // 0.3 when alpha mode is on.
                isAlphaLocked = false // 超过5秒后恢复半透明
                applyAnswerAlpha(alphaMode)
            }
        }
    }

    /**
     * Runs on this window's own scope on the main dispatcher, so dismiss(true) cancels it even
     * mid-upload.
     */
    private fun search(imageFile: File) = scope.launchSafely {
        // 检查搜索次数
        val mmkv = MmkvStore
        if (!LoginServiceProvider.isLogin()) {
            // Guests are limited by a stored count against a stored limit; e.g. count 3 and limit
            // 3 blocks, count 2 is stored as 3 and continues, and with neither key stored 0 >= 0
            // blocks.
            val count = mmkv["searchCount", 0] as Int
            val limit = mmkv["searchCount_net", 0] as Int
            if (count >= limit) {
                lifecycleOwner.lifecycleScope.launchSafely {
                    trackEvent(
                        "SimpleAnswerWindow", mapOf(
                            "item" to "searchLimit",
                            "isLogin" to false
                        )
                    )
                }
                dismiss()
                FloatingManager
                    .showToast(ResourceUtils2.getString(StringRes.searchLimitGuest), 5000L)
                return@launchSafely
            } else {
                mmkv.put("searchCount", count + 1)
            }
        }
        // The wait loop runs on the lifecycle scope alongside the upload, ticking once a second
        // until answered becomes true or, after 120 ticks, dismissing with a toast.
        lifecycleOwner.lifecycleScope.launchSafely {
            // 开启一个等待计时器
            while (!answered) {
                if (idleSeconds >= 120) {
                    dismiss()
                    FloatingManager.showToast("解题失败")
                    break
                }
                idleSeconds++
                binding?.tvAnswer?.text = "思考中... $idleSeconds 秒"
                delay(1000)
            }
        }
        loading = true
        // 提交搜索请求
        val imagePart = MultipartBody.Part.createFormData(
            "file",
            imageFile.name,
            imageFile.asRequestBody("image/*".toMediaTypeOrNull())
        )
        val baseResponse =
            ApiClient.apiService.uploadImage(imagePart)
        // On a failed upload or empty file ids the search just stops; the wait loop keeps running
        // and later dismisses the window.
        if (!baseResponse.isSuc() || baseResponse.data.isNullOrEmpty()) return@launchSafely
        val searchParams = SearchParams.SearchIDParams(
            question = "解题",
            mode = "concise",
            fixedConclusion = "",
            scholarSearch = "web",
            fileListMode = "all",
            channel = null,
            fileIds = baseResponse.data,
            query = "题目"
        )
        QuoteUtils.sourceType = "FloatingSimpleWindow"
        // The listener is attached before submitting, so results of this search reach
        // floatingViewModel.
        searchViewModel.setListener(floatingViewModel)
        searchViewModel.submitSearchId(params = searchParams)
    }

    private fun applyAlphaLabel(alphaMode: Boolean) {
        // false shows the icTransparent icon with its label and true shows the icOpaque one,
        // matching the mode stored in AppPreferences.
        if (!alphaMode) {
            binding?.ivAlpha?.setBackgroundResource(DrawableIds.icTransparent)
            binding?.tvAlpha?.text = "透明"
        } else {
            binding?.ivAlpha?.setBackgroundResource(DrawableIds.icOpaque)
            binding?.tvAlpha?.text = "非透明"
        }
    }

    /**
     * 设置回答区域为半透明或不透明
     */
    private fun applyAnswerAlpha(alphaMode: Boolean) {
        // Only alpha mode with no lock gives 0.3; e.g. alphaMode true with isAlphaLocked true
        // stays at 1.
        if (alphaMode && !isAlphaLocked) {
            binding?.clAnswer?.alpha = 0.3f
        } else {
            binding?.clAnswer?.alpha = 1f
        }
    }
}
