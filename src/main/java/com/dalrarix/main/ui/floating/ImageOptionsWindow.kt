/*
 * Shows a floating overlay panel for an image file. The panel uploads the image, offers the
 * categories the server returns as chips, runs a search from the chosen chip or typed text, and
 * renders the streamed answer and its reference list. show() inflates the views, wires the
 * listeners and adds the root to WindowManager. It then subscribes observeData to SearchViewModel
 * LiveData and, when autoSearch is set, starts imageSearchUpload. runSearch and updateSolveMode
 * lead to startSearch, which applies the logged-out quota and submits through doSearchCoroutine;
 * results return only through the observers. A non-null binding marks the window as showing;
 * dismiss removes the view and nulls it.
 */
package com.dalrarix.main.ui.floating

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.CategoryReq
import com.dalrarix.network.params.CategoryResp
import com.dalrarix.network.params.ImageCategory
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.response.BaseResponse
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import api.ApiClient
import android.annotation.SuppressLint
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.isHttpUrl
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.AppContext
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.adapter.ImageCategoryAdapter
import com.dalrarix.main.adapter.SourceReferenceAdapter
import com.dalrarix.main.databinding.LayoutImageOptionsWindowBinding
import com.dalrarix.main.ui.activity.WebViewActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.event.track
import decoration.ListSpacingDecoration
import theme.ThemeManager as DeviceInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.StringRes

/**
 * imagePath must name an existing file or show() draws nothing. lifecycleOwner scopes both view
 * models, every observer and every lifecycleScope launch. autoSearch = false skips the upload and
 * opens the answer layout directly.
 */
class ImageOptionsWindow(
    private val imagePath: String,
    val lifecycleOwner: FloatingLifecycleOwner = FloatingLifecycleOwner(),
    private val autoSearch: Boolean = true
) {
    /**
     * This is the application context, not an Activity, so the root can only be attached as an
     * overlay window through windowManager.
     */
    private val context = AppContext.appContext

    /**
     * The !! throws at construction if the platform returns no WindowManager.
     */
    private val windowManager = context.getSystemService(WindowManager::class.java)!!

    /**
     * show(), the drag handler and updateTitle all mutate this one instance, and each change takes
     * effect only when passed to updateViewLayout.
     */
    private val layoutParams = WindowManager.LayoutParams()

    /**
     * This is set from the real display height in show() and stays 0 until then. It drives the
     * half-height start, the drag bound and the y offset in updateTitle.
     */
    private var screenHeight: Int = 0

    /**
     * This is non-null from the end of show() until dismiss(). isShowing() and every binding?.
     * call depend on it, so view updates made while it is null do nothing.
     */
    private var binding: LayoutImageOptionsWindowBinding? = null

    /**
     * This scope runs only the image upload, on Default. imageSearchUpload switches to Main before
     * it touches views.
     */
    private val coroutineScope =
        CoroutineScope(
            CoroutineName("ImageOptionsWindow") + Dispatchers.Default,
        )

    /**
     * This holds the upload response data and is empty until an upload runs. It is sent as graphId
     * in doSearchCoroutine and in the imageSearch tracking event.
     */
    private var imageId: String = ""

    /**
     * The lazy delegate defers creation until first use. Both view models come from
     * lifecycleOwner's ViewModelProvider, so they live as long as that owner does.
     */
    private val searchViewModel by lazy {
        ViewModelProvider(lifecycleOwner).get(SearchViewModel::class.java)
    }

    /**
     * This is only handed to searchViewModel as its listener just before each submit in
     * doSearchCoroutine.
     */
    private val solveViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(lifecycleOwner).get(SearchResultViewModel::class.java)
    }

    /**
     * This is used only to encode answerFinished as a JSON boolean for the template options in
     * show().
     */
    private val gson by lazy {
        Gson()
    }

    /**
     * Reference rows whose file_meta type is null or empty open as web links through openUrl. Rows
     * with a type open through PdfOpener.
     */
    private val referenceAdapter = SourceReferenceAdapter().apply {
        setOnItemClickListener { _, position ->
            val referenceItem = getData()[position]
            // A null link becomes "", which openUrl then drops because "" does not start with
            // "http".
            val url = referenceItem.link ?: ""
            if (referenceItem.file_meta?.type.isNullOrEmpty()) {
                lifecycleOwner.lifecycleScope.launch {
                    Log.e("hang_test", "ImageOptionsWindow reference $position")
                }
                openUrl(url)
            } else {
                // "source" marks a tap in the reference list. handleReferenceUrl sets "answer" for
                // link taps inside the rendered answer.
                QuoteUtils.sourceId = "source"
                openReferenceItem(referenceItem)
            }
        }
    }

    /**
     * Tapping a chip runs the search with that category and an empty query, so the chip name
     * becomes both title and query.
     */
    private val categoryAdapter = ImageCategoryAdapter().apply {
        onCategoryClick = { _, category ->
            runSearch(category)
        }
    }

    /**
     * imageSearchUpload fills this list. While it is non-empty the send button stays enabled even
     * with no text, and an empty send uses its first entry.
     */
    private var categories: ArrayList<ImageCategory> = arrayListOf()

    /**
     * This stays null until imageSearchUpload or advanceUsageFlow sets it. runSearch treats null
     * the same as zero remaining deep-reasoning uses.
     */
    private var advanceUsage: SearchParams.AdvanceUsage? = null

    /** The window's load flag; a submitted search clears it. */
    private var loading = false

    /** The search the solve options act on (its session id, its deep-reasoning switch). */
    val searchSession: SearchViewModel get() = searchViewModel

    /** After the deep-reasoning limit: the answer page gets [title] and the plain solve runs with [category]. */
    fun updateSolveMode(title: String, category: ImageCategory?) {
        // The layout switches first. startSearch then uses the category name as the query, or
        // falls back to title when category is null.
        updateTitle(title)
        startSearch(category?.name ?: title, category)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun show() {
        lifecycleOwner.lifecycleScope.launch {
            Log.e("hang_test","ImageOptionsWindow show")
        }
        // A second call while the window is attached does nothing, so the window is never added
        // twice.
        if (isShowing()) return
        val imageFile = File(imagePath)
        // A missing file returns before the lifecycle is resumed or any view is added.
        if (!imageFile.exists()) return

        // The window registers itself globally here; dismiss() clears the registration.
        ThemeManager.setImageOptionsWindow(this)
        // LiveData observers receive values only while the owner is at least started, so this has
        // to precede observeData.
        lifecycleOwner.resume()

        // This local binding shadows the field until it is stored after addView and observeData.
        val binding = LayoutImageOptionsWindowBinding.inflate(LayoutInflater.from(context))

        binding.ivClose.setSafeClickListener {
            lifecycleOwner.lifecycleScope.launch {
                Log.e("hang_test","ImageOptionsWindow ivClose")
            }
            dismiss()
        }

        binding.root.setSafeClickListener(ImageOptionsCloseClickListener(binding))

        binding.ivMore.setSafeClickListener {
            lifecycleOwner.lifecycleScope.launch {
                Log.e("hang_test","ImageOptionsWindow ivMore")
            }
            // This toggles the small menu holding the close and simple options.
            binding.llClose.setVisibleOrGone(!binding.llClose.isVisible())
        }

        // Unlike ivClose, this option also dismisses the floating ball and turns off
        // keyFloatingSwitch before closing the window.
        binding.tvClose.setSafeClickListener {
            track(
                "ImageOptionsWindow",
                mapOf("item" to "close")
            )
            ThemeManager.getFloatingBall()?.dismiss()
            AppPreferences.keyFloatingSwitch = false
            dismiss()
        }

        binding.tvSimple.setSafeClickListener {
            // The preference is set to 1 and this window's chrome is hidden, but the window stays
            // attached. A simple-answer window is created with the same lifecycleOwner and
            // autoSearch = false, or the existing one is focused.
            AppPreferences.floatingType = 1
            lifecycleOwner.lifecycleScope.launch {
                Log.e("hang_test","2 ImageOptionsWindow tvSimple")
            }
            showWindowChrome()
            ThemeManager.getFloatingBall()?.show()
            if (ThemeManager.getSimpleAnswerWindow() == null) {
                SimpleAnswerWindow(imagePath, lifecycleOwner, false).show()
            } else {
                ThemeManager.getSimpleAnswerWindow()?.focus()
            }
        }

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so whitespace-only input counts as empty for the send
                // button.
                val queryText = s?.toString()?.trim().orEmpty()
                updateSendButton(queryText)
            }
        })

        binding.ivCopy.setSafeClickListener {
            lifecycleOwner.lifecycleScope.launch {
                Log.e("hang_test","ImageOptionsWindow ivCopy")
            }
            val answer = searchViewModel.answerBuilder.toString()
            // The copied text is the answer accumulated in answerBuilder, not the rendered HTML.
            ResourceUtils2.copyToClipboard(AppContext.topContext, answer)
            binding.ivCopy.setImageResource(DrawableIds.ic_copy_done)
        }

        // Any editor action, including the keyboard enter key, is routed to the send button and
        // reported as consumed.
        binding.etInput.setOnEditorActionListener { v, actionId, event ->
            binding.ivSend.performClick()
            true
        }

        binding.ivSend.setSafeClickListener {
            lifecycleOwner.lifecycleScope.launch {
                Log.e("hang_test","2 ImageOptionsWindow ivSend etInput")
            }
            val query = binding.etInput.text?.toString()?.trim().orEmpty()
            // Empty text searches with the first category. If categories has not loaded yet this
            // passes null, which gives an empty title and query.
            if (query.isEmpty()) {
                runSearch(categories.getOrNull(0))
            } else {
                runSearch(query = query)
            }
        }

        binding.ivImage.setImageURI(Uri.fromFile(imageFile))

        // The category chips scroll horizontally with 10dp between items.
        binding.rvOptions.apply {
            adapter = categoryAdapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                ListSpacingDecoration(10.dp, 0)
            )
        }

        // getRealMetrics includes the system bars, so the height is the full screen. The window
        // starts at half that height, anchored to the bottom.
        val metrics = DisplayMetrics().apply {
            windowManager.defaultDisplay.getRealMetrics(this)
        }
        screenHeight = metrics.heightPixels
        layoutParams.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = (screenHeight * 0.5f).toInt()
            gravity = Gravity.BOTTOM
            // From Android O an overlay must use TYPE_APPLICATION_OVERLAY; older versions use
            // TYPE_SYSTEM_ALERT. Both need the draw-over-other-apps permission.
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            }
            format = PixelFormat.TRANSLUCENT
        }
        // Dragging the indicator moves the window up or down
        binding.flIndicator.setOnTouchListener(object : View.OnTouchListener {
            // rawY is in screen coordinates, so the delta stays correct while the window itself
            // moves.
            var initY: Float = 0F
            var initParamsY: Int = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Dragging is disabled while the category picker is visible. Returning false
                // leaves the touch unconsumed.
                if (this@ImageOptionsWindow.binding?.clImageOptions.isVisible()) return false
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        initY = event.rawY
                        initParamsY = layoutParams.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // For example, a touch that starts at rawY 800 with y 0 and moves to 1000
                        // gives y 200. A move to 600 gives -200, which clamps to 0. The upper
                        // bound is screenHeight minus the status bar minus 100dp: 2400 - 80 - 300
                        // = 2020 at 3x density.
                        layoutParams.y = (initParamsY + event.rawY - initY).toInt()
                            .coerceAtLeast(0)
                            .coerceAtMost(screenHeight - DeviceInfo.getStatusBarHeight() - 100.dp)
                        // Bottom padding equal to y keeps the content inside the visible part of
                        // the shifted window.
                        binding.root.setPadding(0, 0, 0, layoutParams.y)
                        windowManager.updateViewLayout(binding.root, layoutParams)
                    }
                }
                // The touch listener consumes every event whenever the picker is hidden.
                return true
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = referenceAdapter

        // Template assets load from cache when present and fall back to the network.
        binding.tvSourceInfo.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        val options = mutableMapOf<String, String>()
        // isAppendEnd carries "true" or "false", depending on whether the answer had already
        // finished when the template loaded.
        options["isAppendEnd"] = gson.toJson(searchViewModel.answerFinished.value ?: false)
        options["shouldAddExtraOptions"] = "false"
        binding.tvSourceInfo.loadTemplate(options)

        binding.tvSourceInfo.webViewClient = object : WebViewClient() {
            // For logged-in users the blocks observer skips rendering, so the current blocks are
            // rendered here once the template is ready.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                if (searchViewModel.isLoggedIn()) {
                    val content = searchViewModel.getBlocksLiveData().value?.joinToString("") ?: ""
                    renderSourceInfo(content)
                    setCopyEnabled(true)
                }
            }

            // Every navigation in the WebView is intercepted and passed to openReference, so the
            // page itself never navigates.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.let {
                    val url = it.url.toString()
                    openReference(url)
                }
                return true
            }

            override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                // Returning null lets the WebView load every resource normally.
                return null
            }
        }

        // This sets the initial send state: disabled unless categories already holds entries.
        updateSendButton("")

        windowManager.addView(binding.root, layoutParams)
        observeData()
        this.binding = binding
        // Without autoSearch there is no upload. imageId stays empty, no chips load, and the
        // window goes straight to the answer layout.
        if (autoSearch.not()) {
            updateTitle("解题")
            return
        }
        // The upload runs off the main thread. A failure is only logged, and the loading view
        // stays up.
        coroutineScope.launch {
            Log.e("hang_test","3 ImageOptionsWindow coroutineScope.launch")
            try {
                imageSearchUpload(imageFile)
            } catch (e: Exception) {
                Log.e("ImageOptionsWindow", "image upload failed", e)
            }
        }
    }

    private fun openReference(url: String) {
        // Passing 0 as byUser makes PDF references opened from answer links set sourceId to
        // "answer".
        handleReferenceUrl(url, 0)
    }

    private fun openReferenceItem(item: SearchParams.ReferenceItem) {
        // If no top context is available the reference is not opened.
        AppContext.topContext?.let { context ->
            PdfOpener.openReference(
                context,
                searchViewModel.queryId,
                item
            )
        }
    }

    private fun openUrl(url: String) {
        // Reference marks in the link are replaced using the current reference list. Only a result
        // starting with "http" opens WebViewActivity in a new task; anything else is dropped.
        val replacedUrl = searchViewModel.replaceReferenceMarks(url, searchViewModel.referencesLiveData.value)
        if (replacedUrl.startsWith("http")) {
            AppContext.topContext?.let { context ->
                WebViewActivity.start(
                    context,
                    replacedUrl,
                    searchViewModel.getQuestion(),
                    newTask = true
                )
            }
        }
    }

    private fun observeData() {
        // When tooManyRequests becomes true, a logged-in user sees the quota toast and the window
        // closes. A logged-out user is sent to the login route after the window closes.
        searchViewModel.tooManyRequests.observe(lifecycleOwner) {
            if (it == true) {
                if (LoginServiceProvider.isLogin()) {
                    val user = UserServiceProvider.getUserInfo()
                    val expiryDate = user?.expiryDate ?: ""
                    if (ExpiryChecker.isExpired(expiryDate)) {
                        lifecycleOwner.lifecycleScope.launch {
                            Log.e("hang_test","4 ImageOptionsWindow coroutineScope.launch")
                        }
                        ThemeManager.showToast(ResourceUtils2.getString(StringRes.quota_exhausted))
                        dismiss()
                    } else {
                        lifecycleOwner.lifecycleScope.launch {
                            Log.e("hang_test","5 ImageOptionsWindow coroutineScope.launch")
                        }
                        ThemeManager.showToast(ResourceUtils2.getString(StringRes.quota_exhausted))
                        dismiss()
                    }
                } else {
                    lifecycleOwner.lifecycleScope.launch {
                        Log.e("hang_test","6 ImageOptionsWindow coroutineScope.launch")
                    }
                    dismiss()
                    ThemeManager.showToast(ResourceUtils2.getString(StringRes.login_required))
                    ARouter.getInstance().build("/login/activity/login").navigation()
                }
            }
        }

        searchViewModel.getBlocksLiveData().observe(lifecycleOwner, Observer { shareInfo ->
            shareInfo ?: return@Observer
            if (searchViewModel.isLoggedIn()) return@Observer
            binding?.shimmerLayoutInfo.gone()
            binding?.tvSourceInfo.show()
            val htmlContent = shareInfo.joinToString("")
            renderSourceInfo(htmlContent)
        })

        // Once the answer finishes, the shimmer gives way to the content. Reference rows are
        // filled if still empty, the final render runs with the finished flag, and copy is
        // enabled.
        searchViewModel.answerFinished.observe(lifecycleOwner) { expanded ->
            if (expanded) {
                searchViewModel.tempFile
                binding?.shimmerLayoutInfo.gone()
                binding?.tvSourceInfo.show()
                if (searchViewModel.answerStarted && searchViewModel.isLoggedIn()) {
                    if (referenceAdapter.getData().isEmpty()) {
                        val references =
                            searchViewModel.referencesLiveData.value?.let { references ->
                                val uniqueReferences = mutableSetOf<Int?>()
                                // Set.add returns false for a refer_id already seen, so only the
                                // first item per id is kept, and a null id counts as one key. For
                                // example, ids [3, 1, 3, null, null] leave [3, 1, null]. Sorting
                                // then gives [null, 1, 3], because compareValues puts null first.
                                references.filter { it.title.isNullOrBlank().not() }
                                    .filter { reference ->
                                        uniqueReferences.add(reference.display?.refer_id)
                                    }.sortedWith(ReferIdComparator())
                            }
                        referenceAdapter.setData(references)
                    }
                    binding?.recyclerView.show()
                }
                val content = searchViewModel.getBlocksLiveData().value?.joinToString("") ?: ""
                renderSourceInfo(content)
                setCopyEnabled(true)
            }
        }

        // A true value here is treated as an unsupported request domain: a toast is shown and the
        // window closes.
        searchViewModel.isLoadingLive.observe(lifecycleOwner) { show ->
            if (show == true) {
                ThemeManager.showToast("本次请求的领域暂不支持")
                dismiss()
                lifecycleOwner.lifecycleScope.launch {
                    Log.e("hang_test", "ImageOptionsWindow not supported")
                }
            }
        }

        searchViewModel.referencesLiveData.observe(lifecycleOwner, Observer { referenceItemList ->
            referenceItemList ?: return@Observer
            referenceItemList.forEachIndexed { index, item ->
                item.index = index
                item.originIndex = index
            }
            val filteredItemTitles = referenceItemList.filter { it.title.isNullOrBlank().not() }
            val uniqueReferences = mutableSetOf<Int?>()
            // This keeps the first item for each refer_id, as in the answerFinished observer.
            val uniqueReferenceItems = filteredItemTitles.filter { reference ->
                uniqueReferences.add(reference.display?.refer_id)
            }
            val sortedReferences = uniqueReferenceItems.sortedWith(ReferenceIdReverseComparator())
            // optionEnabled is true only when at least one titled, de-duplicated reference
            // remains.
            searchViewModel.optionEnabled = sortedReferences.isNotEmpty()
            // Rows are set only once the answer has started. Otherwise updateTitle or the
            // answerFinished observer fills them later if the adapter is still empty.
            if (searchViewModel.answerStarted) {
                referenceAdapter.setData(sortedReferences)
                if (searchViewModel.isLoggedIn()) {
                    binding?.recyclerView.show()
                }
            }
        })
    }

    fun showRootView() {
        binding?.rootView.show()
    }

    private fun renderSourceInfo(htmlContent: String) {
        // The finished flag is passed on each render, so output rendered mid-stream and the final
        // render differ only by that flag.
        binding?.tvSourceInfo?.loadMarkdown(
            htmlContent,
            searchViewModel.answerFinished.value ?: false,
            false
        )
    }

    /**
     * Only views are hidden. The window stays attached and binding stays set, so isShowing()
     * remains true.
     */
    fun showWindowChrome() {
        binding?.llClose.gone()
        binding?.rootView.gone()
    }

    /**
     * This switches from the category picker to the answer layout and stretches the window to full
     * height. The keyboard is hidden first because the new flags make the window non-focusable. It
     * returns the binding, or null when the window is not shown.
     */
    private fun updateTitle(title: String): LayoutImageOptionsWindowBinding? {
        binding?.run {
            ResourceUtils2.hideKeyboard(etInput)
            clImageOptions.gone()
            contentView.show()
            tvTitle.text = title
            llClose.gone()
            tvTitle.show()
            ivCopy.show()
            flIndicator.show()
            ntdScroll.show()
            llConfirmSearch.gone()
            // The shimmer shows here only for windows opened without autoSearch and with no blocks
            // yet.
            if (searchViewModel.getBlocksLiveData().value.isNullOrEmpty() && !autoSearch) {
                shimmerLayoutInfo.show()
            }
            if (searchViewModel.answerStarted && searchViewModel.isLoggedIn()) {
                if (referenceAdapter.getData().isEmpty()) {
                    val references = searchViewModel.referencesLiveData.value?.let { references ->
                        val uniqueReferences = mutableSetOf<Int?>()
                        references
                            .filter { it.title.isNullOrBlank().not() }
                            .filter { reference ->
                                uniqueReferences.add(reference.display?.refer_id)
                            }.sortedWith(ReferIdComparator())
                    }
                    referenceAdapter.setData(references)
                }
                recyclerView.show()
            }
            val params = this@ImageOptionsWindow.layoutParams
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // With a screenHeight of 2400 and a status bar of 80, y is 1120. Matching bottom
            // padding then keeps the content in the lower part of the full-height window.
            params.y = (screenHeight * 0.5f).toInt() - DeviceInfo.getStatusBarHeight()
            params.gravity = Gravity.TOP
            // These flags replace any flags set earlier on the shared params.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            windowManager.updateViewLayout(root, params)
            root.setPadding(0, 0, 0, params.y)
        }
        return binding
    }

    fun querySolveProblem(isUpload: Boolean = false) {
        // Only logged-in users query the server; logged-out usage is set locally in
        // imageSearchUpload.
        if (LoginServiceProvider.isLogin().not()) return
        lifecycleOwner.lifecycleScope.launch {
            try {
                val response = ApiClient.getApiService().getSolveProblemActivity()
                // Missing data gives an interrupt count of 0. fetchAdvanceUsage then receives
                // true, because null == 1 is false; only auditState 1 passes false.
                searchViewModel.setInterruptCount(response.data?.auditState ?: 0)
                searchViewModel.fetchAdvanceUsage(
                    (response.data?.auditState == 1).not()
                )
            } catch (e: Exception) {
                Log.e("ImageOptionsWindow", "solve problem request failed", e)
            }
        }
    }

    private fun handleReferenceUrl(url: String, byUser: Int) {
        if (url.startsWith("reference://")) {
            val index = url.replace("reference://", "").toIntOrNull() ?: return
            val references = searchViewModel.referencesLiveData.value ?: return
            references.getOrNull(index)?.let { item ->
                if (item.isPdf) {
                    if (byUser == 0) {
                        QuoteUtils.sourceId = "answer"
                    }
                    openReferenceItem(item)
                } else {
                    // The index passed in the wrapper does not affect the link, which is read
                    // straight from the item.
                    val link = SearchParams.ReferenceItemWithIndex(
                        item,
                        item.display?.refer_id ?: index
                    ).referenceItem.link
                    AppContext.topContext?.let { context ->
                        WebViewActivity.start(
                            context,
                            link ?: "",
                            "",
                            newTask = true
                        )
                    }
                }
            }
        } else {
            if (url.isHttpUrl().not()) return
            val context = context ?: return
            WebViewActivity.start(
                context,
                url,
                "",
                newTask = true
            )
        }
    }

    fun runSearch(category: ImageCategory? = null, query: String = "") {
        // On the "huaWei" channel a logged-out user cannot search: the window closes and login
        // opens.
        if (LoginServiceProvider.isLogin().not() && DeviceInfo.getChannel() == "huaWei") {
            dismiss()
            ThemeManager.showToast("请先登录")
            ARouter.getInstance().build("/login/activity/login").navigation()
            return
        }
        val title = category?.name ?: query
        updateTitle(title)

        // If category is "A" and query is empty, the search uses "A". A non-empty query such as
        // "abc" wins over any category.
        val searchQuery = if (query.isEmpty()) category?.name ?: "" else query
        val engineType = category?.engineType ?: ""
        VibrationHelper.vibrate()

        lifecycleOwner.lifecycleScope.launch {
            track(
                "CameraOptions-imageSearch", mapOf(
                    "imgId" to imageId,
                    "imgCategory" to category?.category,
                    "query" to searchQuery,
                    "engineType" to engineType,
                )
            )
        }

        // Only the category that imageSearchUpload adds under this exact name counts as deep
        // reasoning.
        val isDeepReasoning = category?.name == "解题·深度推理"
        if (isDeepReasoning && LoginServiceProvider.isLogin().not()) {
            // For logged-out users the stored counter drops to 0, so the next upload's local usage
            // count is 0. The current advanceUsage is not changed here.
            MmkvStore.put("searchAdvanceCount", 0)
        }
        if (isDeepReasoning) {
            val usage = advanceUsage
            // With no usage data or none left, the limit panel replaces the search and nothing is
            // submitted.
            if (usage == null || usage.count <= 0) {
                binding?.llConfirmSearch.show()
                showUsageLimit(category)
                return
            }
            // Advance mode is set before startSearch, so the submitted search runs in that mode.
            searchViewModel.setAdvanceMode(true)
        }

        startSearch(searchQuery, category)
    }

    private fun startSearch(query: String, imageOption: ImageCategory?) {
        if (LoginServiceProvider.isLogin().not()) {
            // The as Int casts throw if the stored values are not Ints. For example, with
            // searchCount 2 and searchCount_net 3 the count becomes 3 and the search proceeds; on
            // the next search 3 < 3 fails and the user is sent to login.
            val currentCount = MmkvStore.get("searchCount", 0) as Int
            val count = MmkvStore.get("searchCount_net", 0) as Int
            if (currentCount < count) {
                MmkvStore.put("searchCount", currentCount + 1)
            } else {
                lifecycleOwner.lifecycleScope.launch {
                    advanceSearchLimitLogger()
                }
                dismiss()
                ThemeManager.showToast(ResourceUtils2.getString(StringRes.login_required))
                ARouter.getInstance().build("/login/activity/login").navigation()
                return
            }
        }
        // The shimmer shows only while no answer blocks exist yet.
        if (searchViewModel.getBlocksLiveData().value.isNullOrEmpty()) {
            binding?.shimmerLayoutInfo.show()
        }
        binding?.llConfirmSearch?.gone()
        // Launching in lifecycleScope ties the submission to lifecycleOwner, so it is cancelled
        // once the owner is destroyed.
        lifecycleOwner.lifecycleScope.launch {
            doSearchCoroutine(query, imageOption)
        }
    }

    /**
     * This fills the limit panel with one of three text sets. The choice depends on login state,
     * then on VIP status or getSearchLoading() == 1. Each set's buttons close the window, open
     * login, or hand off to a click handler along with the binding, this window and the category.
     */
    private fun showUsageLimit(imageOption: ImageCategory?) {
        binding?.ivCopy?.gone()
        if (LoginServiceProvider.isLogin().not()) {
            binding?.run {
                tvContent.text = "未登录共1次免费使用，已用完\n[去登录]可使用更多"
                tvConfirm.text = "去登录"
                tvShare.text = "使用 [解题]"
                tvConfirm.setSafeClickListener {
                    dismiss()
                    ARouter.getInstance().build("/login/activity/login").navigation()
                    lifecycleOwner.lifecycleScope.launch {
                        Log.e("hang_test", "ImageOptionsWindow tvConfirm login")
                    }
                }
                tvShare.setSafeClickListener {
                    AdvanceSolveClickHandler(this, this@ImageOptionsWindow, imageOption)(it)
                }
            }
        } else {
            binding?.run {
                if (UserServiceProvider.isVip() || searchViewModel.getSearchLoading() == 1) {
                    tvContent.text = "今日共50次深度推理已用完\n明日再来吧~"
                    tvConfirm.text = "使用 [解题]"
                    tvShare.text = "我知道啦"
                    tvConfirm.setSafeClickListener {
                        NormalAnswerClickHandler(this, this@ImageOptionsWindow, imageOption)(it)
                    }
                    tvShare.setSafeClickListener {
                        dismiss()
                        lifecycleOwner.lifecycleScope.launch {
                            AdvanceKnowLogCoroutine()
                        }
                    }
                } else {
                    tvContent.text = "今日共3次免费使用，已用完"
                    tvConfirm.text = "使用 [解题]"
                    tvShare.text = "我知道啦"
                    tvConfirm.setSafeClickListener {
                        SolveOptionClickHandler(this, this@ImageOptionsWindow, imageOption)(it)
                    }
                    tvShare.setSafeClickListener {
                        dismiss()
                        lifecycleOwner.lifecycleScope.launch {
                            SearchLimitLogoutLogCoroutine()
                        }
                    }
                }
            }
        }
        // Advance mode is set in every branch, even though no search is submitted here.
        searchViewModel.setAdvanceMode(true)
    }

    fun isShowing(): Boolean {
        return binding != null
    }

    /**
     * With release = false the lifecycleOwner and its view models stay alive and the floating ball
     * is not re-shown. When binding is already null the call only clears it again.
     */
    fun dismiss(release: Boolean = true) {
        binding?.run {
            ThemeManager.setImageOptionsWindow(null)
            if (release) {
                lifecycleOwner.destroy()
                ThemeManager.getFloatingBall()?.show()
            }
            windowManager.removeView(root)
        }
        binding = null
    }

    private fun updateSendButton(queryText: String) {
        // For example, with no categories and empty text the button is disabled. Once categories
        // load it stays enabled even with empty text.
        val hasContent = categories.isNotEmpty() || queryText.isNotEmpty()
        binding?.ivSend?.let { imageView ->
            imageView.setImageResource(
                if (hasContent) {
                    DrawableIds.ic_send_enabled
                } else {
                    DrawableIds.ic_send_disabled
                }
            )
            imageView.isEnabled = hasContent
        }
    }

    private fun updateAdvanceUsage(usage: SearchParams.AdvanceUsage?) {
        advanceUsage = usage
    }

    private fun setCopyEnabled(enabled: Boolean): AppCompatImageView? {
        return binding?.ivCopy?.let { imageView ->
            imageView.isEnabled = enabled
            // A disabled copy button is drawn at half alpha.
            imageView.alpha = if (enabled) 1.0f else 0.5f
            imageView
        }
    }

    private suspend fun copyActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "copy"))
    }

    private suspend fun moreActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "more"))
    }

    private suspend fun sendActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "send"))
    }

    private suspend fun simpleActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "simple"))
    }

    private suspend fun searchLimitLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to false))
    }

    private suspend fun normalAnswerLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "clickNormalAnswer", "isLogin" to false))
    }

    private suspend fun advanceSearchLimitLogger() {
        // startSearch logs this when a logged-out user's search quota has run out; the payload
        // matches searchLimitLogger.
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to false))
    }

    private suspend fun imageSearchUpload(imageFile: File) {
        val requestFile = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

        val baseResponse: BaseResponse<String> = ApiClient.apiService.uploadImage(body)

        // Logged-in users get usage from the server. Logged-out users get a local total of 1, with
        // a count read from storage that defaults to 1.
        if (LoginServiceProvider.isLogin()) {
            querySolveProblem()
        } else {
            val searchAdvanceCount = MmkvStore.get("searchAdvanceCount", 1) as Int
            val usage = SearchParams.AdvanceUsage()
            usage.total = 1
            usage.count = searchAdvanceCount
            advanceUsage = usage
        }
        // This collector runs for as long as lifecycleOwner lives and overwrites advanceUsage on
        // each emission. A new collector starts on each upload.
        lifecycleOwner.lifecycleScope.launch {
            searchViewModel.advanceUsageFlow.collect { usage ->
                        advanceUsage = usage
            }
        }

        imageId = "${baseResponse.data}"

        // Categories are requested only when the upload reports success with a non-empty id.
        if (baseResponse.isSuc() && !imageId.isNullOrEmpty()) {
            val categoryReq = CategoryReq(imageId)
            val categoryResp: BaseResponse<CategoryResp> = ApiClient.apiService.getImageCategories(categoryReq)
            // The upload ran on Default; the window's views are touched on Main only.
            withContext(Dispatchers.Main) {
            // The loading view is hidden whether or not the category request succeeded.
            binding?.llLoading.gone()

            if (categoryResp.isSuc()) {
                categoryResp.data?.let {
                    it as CategoryResp
                    it.categories?.let { categoryList ->
                        categories = categoryList as ArrayList<ImageCategory>
                    }
                }

                // A copy of the matching category is inserted at position 1 under the
                // deep-reasoning name, whatever the source's position. For example, [P, Q, S] with
                // Q matching becomes [P, D, Q, S].
                var item = categories.filter { it.name == "解题" }
                if (item.isNotEmpty()) {
                    val imageCategory = ImageCategory()
                    imageCategory.category = item[0].category
                    imageCategory.name = "解题·深度推理"
                    imageCategory.engineType = item[0].engineType
                    imageCategory.iconUrl = item[0].iconUrl
                    categories.add(1, imageCategory)
                }

                // Only the first category with this name is removed from the chips.
                item = categories.filter { it.name == "以图搜图" }
                if (item.isNotEmpty()) {
                    categories.remove(item[0])
                }
                categoryAdapter.setData(categories)

                // The send button is re-evaluated now that categories may be non-empty.
                updateSendButton(binding?.etInput?.text?.trim()?.toString() ?: "")
            }
            }
        }
    }

    /**
     * This sorts by refer_id in ascending order, with null ids first.
     */
    private class ReferIdComparator : Comparator<SearchParams.ReferenceItem> {
        override fun compare(first: SearchParams.ReferenceItem, second: SearchParams.ReferenceItem): Int {
            return compareValues(first.display?.refer_id, second.display?.refer_id)
        }
    }

    private object GsonFactory : () -> Gson {
        override fun invoke(): Gson = Gson()
    }

    private suspend fun doSearchCoroutine(query: String, category: ImageCategory?) {
        // The search's engineType is set from the category's category field, not its engineType.
        // graphId carries the uploaded image id, which is empty when no upload ran.
        val searchParams: SearchParams.SearchIDParams = SearchParams.SearchIDParams(query, "concise", "", "web", "all", null,
            engineType = category?.category, graphId = imageId)

        QuoteUtils.sourceType = "FloatingWindow"

        this.loading = false
        // solveViewModel must be set as the listener before submitSearchId so it receives this
        // search's results.
        searchViewModel.setListener(solveViewModel)
        searchViewModel.submitSearchId(searchParams)
    }
}
