/*
 * A bottom-sheet dialog for composing a search. The text goes in a plain EditText, or, while a
 * custom skill item is active, in a WebView editor loaded from a local asset page that reports
 * back through a JavaScript bridge. initView wires all views and listeners at construction.
 * refreshCustomUi and setupMode then rebuild the visible state from the shared fields customItem,
 * searchMode, interactiveWeb, engineType and inputText, so they must run again after any of these
 * change. Sending wraps the text, writes the mode settings into the activity-scoped
 * SearchResultViewModel, calls onSearch, marks the dialog sent and dismisses it. Any other
 * dismissal hands the current text and item to onSubmit instead.
 */
package com.dalrarix.main.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.model.BaseH5Param
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.common.viewmodel.getAppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.createGson
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.pxToDp
import com.dalrarix.framework.ext.requestFocusDelayed
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setVisibleOrInvisible
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.R
import com.dalrarix.main.adapter.CustomListAdapter
import com.dalrarix.main.adapter.SimpleCanIDoAdapter
import com.dalrarix.main.adapter.VariableEditAdapter
import com.dalrarix.main.databinding.LayoutSendSearchBinding
import com.dalrarix.main.ui.activity.VoiceAnswerActivity
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.CustomDataItem
import com.dalrarix.network.model.DEFAULT_CAN_DO
import com.dalrarix.network.model.DEFAULT_CUSTOM_SKILLS
import com.dalrarix.network.model.DEFAULT_DEEP_MODELS
import theme.ThemeManager as DeviceUtils
import drawable.createRoundDrawable
import coroutine.launchSafely
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import permission.PermissionRequest as PermissionRequester
import res.R as CommonR
import toast.ToastUtils

/**
 * 搜索配置底部弹窗
 * @param onSubmit 弹窗未经“发送”关闭时触发
 * @param onSearch 点击“发送”按钮时触发
 */
class SendSearchDialog(
    activity: FragmentActivity,
    var initialQuery: String?,
    private val searchType: Int = 2,
    private var engineType: String = AppPreferences.engineType,
    private val hintText: String = "",
    private val showSettings: Boolean = true,
    private val showFeature: Boolean = false,
    var compactMode: Boolean = false,
    private var keepCustomOnBack: Boolean = false,
    var showCustom: Boolean = true,
    private val initialCustomItem: CustomDataItem? = null,
    private val initialQuote: String? = null,
    /** Sends [initialQuery] as soon as the dialog shows. */
    private val autoSearch: Boolean = false,
    var onSubmit: ((String, CustomDataItem?) -> Unit)? = null,
    private var onSearch: ((String, String) -> Unit)? = null,
) : BaseDialogBuilder.Builder<SendSearchDialog>(activity) {

    /**
     * The form as the custom-skill list opens it: [curTemplateId] on [initialContent];
     * [completeCallback] when it closes unsent, [editCallback] with the text and engine when sent.
     */
    constructor(
        activity: FragmentActivity,
        @Suppress("UNUSED_PARAMETER") userName: String,
        assistantType: Int,
        initialContent: String?,
        @Suppress("UNUSED_PARAMETER") isEdit: Boolean,
        isCustomSkill: Boolean,
        curTemplateId: CustomDataItem?,
        completeCallback: ((String, CustomDataItem?) -> Unit)?,
        editCallback: ((String, String?) -> Unit)?,
    ) : this(
        activity, initialContent, searchType = assistantType, showCustom = isCustomSkill,
        initialCustomItem = curTemplateId, onSubmit = completeCallback, onSearch = editCallback,
    )

    /**
     * The form the result page's top bar reopens after its settings: [searchWord] in the box, searched
     * with the engine just picked ([inputText]), or the knowledge base when [hasTopicId]; [sendFromSearch]
     * keeps the text when it closes unsent, [doSearch] searches it.
     */
    constructor(
        activity: FragmentActivity, searchWord: String, inputText: String, hasTopicId: Boolean, autoSend: Boolean,
        sendFromSearch: ((String, CustomDataItem?) -> Unit)?, doSearch: ((String, String?) -> Unit)?,
    ) : this(
        activity, searchWord, engineType = if (hasTopicId) "knowledge_base" else inputText, autoSearch = autoSend,
        onSubmit = sendFromSearch, onSearch = doSearch,
    )

    /**
     * Used both to start the template query in initView and to read the remote deep-model list in
     * setupMode.
     */
    val appViewModel: AppViewModel by lazy { getAppViewModel() }
    /**
     * Inflated eagerly during construction because initView, run from init, needs every view
     * before the dialog is shown.
     */
    val binding = LayoutSendSearchBinding.inflate(LayoutInflater.from(context))

    /** 发送后关闭时不再触发 onSubmit */
    private var sent = false
    /**
     * While non-null, the quote bar shows and the send path wraps this text in a quote block ahead
     * of the query; only ivCancelQuote clears it.
     */
    private var quoteText: String? = initialQuote
    /**
     * Reacts to any event by hiding the skill row. It is observed against the activity in initView
     * and removed in the dismiss listener, so it cannot outlive the dialog.
     */
    private val hideSkillsObserver = Observer<Any?> {
        binding.rvCustom.gone()
    }

    /**
     * Scoped to the activity rather than the dialog, so mode, engine and dismiss events are shared
     * with the result page that opened it.
     */
    private val searchViewModel: SearchResultViewModel by lazy {
        ViewModelProvider(activity)[SearchResultViewModel::class.java]
    }
    /**
     * Starts from the shared view model on the result page (searchType 2) and from preferences
     * elsewhere. initView may swap a stale "think-research" for the last mode, and setupMode
     * forces "detail" for podcast and image engines.
     */
    private var searchMode: String = if (searchType == 2) {
        searchViewModel.getSearchMode()
    } else {
        AppPreferences.mode
    }
    /**
     * Flipped by ivSearchBeautify and written back to the view model, and for searchType 6 also to
     * preferences, only when a search is sent.
     */
    private var interactiveWeb: Boolean = if (searchType == 2) {
        searchViewModel.getBeautifyOutput()
    } else {
        AppPreferences.beautifyOutput
    }
    /**
     * Text reported by the WebView editor through "contentChanged". It is what gets sent while
     * customItem is set, and it is reset to empty whenever customItem becomes null.
     */
    private var inputText = ""
    /**
     * True while the variable list replaces the WebView editor. Back and confirm leave this state
     * before anything else happens.
     */
    private var editingCustom = false
    /**
     * The working skill item. Null means plain EditText mode, non-null means WebView mode. Callers
     * that change it must follow with refreshCustomUi so the views match.
     */
    var customItem: CustomDataItem? = null
    /**
     * Holds the current item's variables for editing; tvCustomConfirm reads them back with
     * getVariableList.
     */
    private val variableAdapter = VariableEditAdapter()
    /**
     * A tapped skill is stored as the result of its deepCopy rather than the list entry itself,
     * then the UI switches into custom mode. The add entry only closes the dialog.
     */
    private val skillAdapter = CustomListAdapter().apply {
        setOnItemClick { model ->
            customItem = model.deepCopy()
            refreshCustomUi()
        }
        setOnAddClick {
            dismiss()
        }
    }
    /**
     * Tool taps are handed to TopicItemClickHandler together with this dialog.
     */
    private val toolAdapter = SimpleCanIDoAdapter().apply {
        onItemClick = TopicItemClickHandler(activity, this@SendSearchDialog)
    }

    /**
     * Placed after all property initializers, because Kotlin runs them in textual order; initView
     * uses the adapters and view-model-backed fields above.
     */
    init {
        initView()
    }

    /**
     * Posted so it runs on the UI thread after the current layout pass; the bridge calls it from a
     * JavaScript thread. Clearing focus before requesting it re-triggers focus even when the
     * WebView already held it, and the script scrolls the editor page to its bottom before the
     * keyboard opens.
     */
    fun requestInputFocus() {
        binding.root.post {
            binding.wvInput.clearFocus()
            binding.wvInput.requestFocus()
            binding.wvInput.evaluateJavascript(
                "javascript:(function() {" +
                        "window.scrollTo({top: document.body.scrollHeight, behavior: 'smooth'});" +
                        "})();",
                null
            )
            ResourceUtils2.showKeyboard(binding.wvInput)
        }
    }

    /**
     * Asks for RECORD_AUDIO and does nothing if it is refused. A logged-in user gets the voice
     * dialog on a pad and the voice activity otherwise. A logged-out user is sent to login, and a
     * successful login repeats this whole method.
     */
    @SuppressLint("CheckResult")
    fun requestRecordPermission() {
        PermissionRequester.with(activity)
            .permission(Manifest.permission.RECORD_AUDIO)
            .interceptor(PermissionDialogCallback())
            .request { permissions, allGranted ->
                if (!allGranted) {
                    return@request
                }
                if (LoginServiceProvider.isLogin()) {
                    val activity = activity
                    if (DeviceUtils.isPad(this.activity)) {
                        VoicePcDialog(this.activity).show()
                    } else {
                        VoiceAnswerActivity.start2(activity)
                    }
                } else {
                    LoginUtil.checkLogin(activity) { success, _ ->
                        if (success) requestRecordPermission()
                    }
                }
            }
    }

    /**
     * Reads only the EditText, trimmed. The view model receives the key only while it is under 100
     * characters, so after typing a 120-character text it keeps the last shorter key. The send
     * icon and clear button follow emptiness either way.
     */
    fun updateSearchState() {
        val text = binding.editText.text.toString().trim()
        if (text.length < 100) {
            activity.lifecycleScope.launchSafely {
                searchViewModel.updateSearchKey(text)
            }
        }
        binding.ivSend.setImageResource(if (text.isNotEmpty()) R.drawable.ic_message_send else R.drawable.shape_send)
        binding.ivClear.setVisibleOrInvisible(text.isNotEmpty())
    }

    private fun addTextWatcher(editText: EditText) {
        // Remembers the last text seen so that repeated afterTextChanged calls with unchanged
        // content, such as setText with the same string, do not refresh the search state again.
        var lastText: String? = null
        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString()
                if (text == lastText) {
                    return
                }
                lastText = text
                updateSearchState()
            }

        })
    }

    /**
     * Runs once from init and returns the binding. The order matters: dialog window setup, then
     * the lists, then the initial custom item and refreshCustomUi, then the initial query and
     * quote, the listeners, the dismiss listener, setupMode, and finally the hide-skills observer.
     */
    fun initView(): LayoutSendSearchBinding = binding.apply {
        setContentView(root)
        setWidth(DeviceUtils.getScreenWidth())
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        setAnimStyle(BaseDialog.AnimAction.ANIM_BOTTOM)
        setGravity(Gravity.BOTTOM)
        setCancelable(true)

        addTextWatcher(binding.editText)

        if (hintText.isNotEmpty()) {
            binding.editText.hint = hintText
        }
        // A deep-research mode left over from earlier is swapped for the last ordinary mode,
        // except for searchType 6, which keeps it.
        if (searchMode == "think-research" && searchType != 6) {
            //替换为上一次搜索模式
            searchMode = AppPreferences.lastMode
        }
        // Starts the template query; its results arrive on searchTemplateFlow, which
        // initDialogFragment collects.
        appViewModel.querySearchTemplate()

        //设置按钮区域显示
        ivSearchSetting.setVisibleOrGone(showSettings && !compactMode)
        clCustom.setVisibleOrGone(showCustom)

        //设置Web区域显示
        wvInput.setVisibleOrGone(initialCustomItem != null)

        //设置输入区域显示
        editText.setVisibleOrGone(initialCustomItem == null)

        // The EditText is focused again at 100 ms below and at 300 ms on show, so focus survives
        // the sheet animation.
        editText.requestFocusDelayed(200)

        rvCustom.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            // Tools come first in the row, then skills, through one ConcatAdapter.
            adapter = ConcatAdapter(toolAdapter, skillAdapter)
        }
        rvCustomEdit.apply {
            // Nested scrolling is off so the variable list scrolls with the sheet instead of
            // inside it.
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = variableAdapter
        }

        // The item is copied before it is used, so edits to its variables stay on this dialog's
        // copy; with no initial item the variable list gets null data.
        customItem = initialCustomItem?.deepCopy()
        variableAdapter.setData(customItem?.variables?.toMutableList())
        val skills = DEFAULT_CUSTOM_SKILLS.toMutableList()
        // One extra entry, "custom_add" in its fourth field, is appended after the default skills.
        skills.add(CustomDataItem("", "", "", "custom_add"))
        skillAdapter.setData(skills)
        // Tools are the defaults whose extra.appTool is true. The three label-only entries are
        // each inserted at index 0, so they end up in reverse order: the last one inserted comes
        // first, ahead of all filtered tools.
        val tools = DEFAULT_CAN_DO.filter { it.extra != null && it.extra?.appTool == true }.toMutableList()
        tools.add(0, CustomDataItem("", "", "语音即答", ""))
        tools.add(0, CustomDataItem("", "", "事实核验", ""))
        tools.add(0, CustomDataItem("", "", "拍题", ""))
        toolAdapter.setData(tools)

        // Back first leaves variable editing. Otherwise the item is dropped unless
        // keepCustomOnBack is set. A still-present item closes the dialog with onSubmit("", null),
        // and onSubmit is cleared so the dismiss listener cannot call it a second time. With no
        // item, the editor is emptied and the plain input returns.
        ivBack.setOnThrottledClick {
            if (editingCustom) {
                editingCustom = false
                updateCustomVisibility()
            } else {
                if (!keepCustomOnBack) {
                    customItem = null
                }
                if (customItem != null) {
                    onSubmit?.invoke("", null)
                    onSubmit = null
                    dismiss()
                } else {
                    customItem = null
                    binding.wvInput.evaluateJavascript("setEditContent('')", null)
                    refreshCustomUi()
                }
            }
        }
        tvCustomEdit.setOnThrottledClick {
            editingCustom = true
            updateCustomVisibility()
        }
        // The template is rebuilt with replaceBracketsWithInputs before the filled variables are
        // stored back on the item. The editor then receives filledTemplate with every "【】" pair
        // removed.
        tvCustomConfirm.setOnThrottledClick {
            editingCustom = false
            updateCustomVisibility()
            val filled = variableAdapter.getVariableList()
            val template = customItem?.replaceBracketsWithInputs(customItem?.template ?: "")
            customItem?.variables = filled.toMutableList()
            customItem?.template = template
            val gson = Gson()
            val replace = customItem?.filledTemplate?.replace("【】", "") ?: ""
            // Gson turns the string into a quoted, escaped JavaScript literal, so quotes or
            // newlines in the template cannot break the evaluated call.
            val json = gson.toJson(replace)
            binding.wvInput.evaluateJavascript(
                "setEditContent(${json})", null)
        }
        refreshCustomUi()

        // Compact mode hides settings and the photo button after the setup above has possibly
        // shown settings.
        if (compactMode) {
            binding.ivSearchSetting.gone()
            binding.ivPhoto.gone()
        }

        // An empty or null query leaves the box alone. Otherwise the cursor goes to the end and
        // the send state is refreshed at once, without waiting for the watcher.
        initialQuery?.takeIf { it.isNotEmpty() }?.let {
            binding.editText.setText(it)
            binding.editText.setSelection(it.length)
            updateSearchState()
        }
        ivClear.setOnThrottledClick {
            binding.editText.setText("")
        }

        //引用栏显示
        quoteText?.let {
            // A quote takes the place of the skill row and the custom edit area while it is shown.
            binding.llQuoteBar.show()
            binding.tvQuoteContent.text = it
            binding.clCustomEdit.gone()
            binding.rvCustom.gone()
        }

        // refreshCustomUi brings the skill row back in plain mode, since the quote had hidden it.
        binding.ivCancelQuote.setOnThrottledClick {
            quoteText = null
            binding.llQuoteBar.gone()
            refreshCustomUi()
        }

        // A 100 ms delay lets the window attach before the keyboard is asked to show.
        binding.editText.postDelayed({
            binding.editText.requestFocus()
            ResourceUtils2.showKeyboard(binding.editText)
        }, 100)

        // 开启回车发送时，软键盘的发送键触发发送按钮
        val editorAction: ((TextView, Int, KeyEvent?) -> Boolean)? = if (AppPreferences.sendOnEnter) {
            { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // The IME send key goes through the send button, so it gets the same
                    // throttling and empty-text check.
                    ivSend.performClick()
                    true
                } else {
                    false
                }
            }
        } else {
            null
        }
        // Passing null when send-on-enter is off leaves the EditText with no editor-action
        // handling.
        binding.editText.setOnEditorActionListener(
            editorAction?.let { action ->
                TextView.OnEditorActionListener { view, actionId, event -> action(view, actionId, event) }
            }
        )

        // Sends the WebView text in custom mode and the trimmed EditText otherwise; empty text
        // does nothing. For example, quote "A" and text "B" become "<quote>\nA\n</quote>\n\nB".
        ivSend.setOnThrottledClick {
            //判断自定义
            var text = if (customItem != null) {
                inputText
            } else {
                binding.editText.text.trim().toString()
            }
            if (text.isNotEmpty()) {
                VibrationHelper.vibrateIfEnabled()
                // Only searchType 6 makes the chosen mode and beautify setting persist in
                // preferences; the shared view model gets them on every send.
                if (searchType == 6) {
                    AppPreferences.mode = searchMode
                    AppPreferences.beautifyOutput = interactiveWeb
                }
                searchViewModel.setBeautifyOutput(interactiveWeb)
                searchViewModel.setSearchMode(searchMode)
                quoteText?.let {
                    text = "<quote>\n${it}\n</quote>\n\n${text}"
                }

                // A workflow search uses the engine stored in preferences, ignoring the one picked
                // in this dialog.
                onSearch?.invoke(text, if (searchViewModel.getSearchType() == "workflow") AppPreferences.engineType else engineType)

                // Set before dismiss so the dismiss listener returns early and onSubmit is not
                // called after a send.
                sent = true
                binding.editText.setText("")
                customItem = null
                dismiss()
            }
        }
        // A toast confirms only when the setting is switched on while text is present. setupMode
        // then redraws the hint and the mode row.
        ivSearchBeautify.setOnThrottledClick {
            interactiveWeb = !interactiveWeb
            if (interactiveWeb) {
                if (binding.editText.text.isNotEmpty()) {
                    ToastUtils.show("已开启「互动网页」", yOffset = 30.dp)
                }
            }
            setupMode()
        }
        binding.ivPhoto.setOnThrottledClick {
            dismiss()
        }

        // Hidden after any setup above, so the photo button never shows from this dialog.
        binding.ivPhoto.gone()

        binding.tvDpMode.setOnThrottledClick {
            trackEvent("HomePage-clickDeepModeSetting")
            // The callback runs setupMode so the label shows the newly chosen deep model.
            DeepResearchModelDialog(activity, AppPreferences.deepSearchMode) {
                setupMode()
            }.show()
        }

        // The keyboard is hidden only in plain mode. The settings dialog starts from this dialog's
        // engine on the result page (searchType 2) and from the stored engine elsewhere, and its
        // result replaces engineType.
        ivSearchSetting.setOnThrottledClick {
            if (customItem == null) {
                ResourceUtils2.hideKeyboard(binding.editText)
            }
            HomeSettingDialog(
                activity,
                searchType,
                if (searchType == 2) engineType else AppPreferences.engineType,
                {
                    // Closing alone changes nothing: the chosen engine arrives through the
                    // result callback below.
                },
                {
                    engineType = it
                }
            ).show()
        }

        addOnDismissListener(object : BaseDialog.OnDismissListener {
            // The observer is removed before the sent check, so it goes away on every dismissal.
            override fun onDismiss(dialog: BaseDialog) {
                searchViewModel.getHideSkillsEvent().removeObserver(hideSkillsObserver)
                if (sent) {
                    return
                }
                // Closing without sending turns a deep-research mode, stored or local, back to
                // "detail" in preferences, except for searchType 6.
                if ((AppPreferences.mode == "think-research" || searchMode == "think-research") && searchType != 6) {
                    AppPreferences.mode = "detail"
                }
                val text = binding.editText.text.trim().toString()
                onSubmit?.invoke(text, customItem)
            }
        })

        // Both backgrounds share one colour and a 3 dp corner radius.
        binding.ivSearchBeautify.background = createRoundDrawable(ResourceUtils2.getColor(R.color.search_beautify_bg), 3.dp)
        binding.llMode.background = createRoundDrawable(ResourceUtils2.getColor(R.color.search_beautify_bg), 3.dp)
        setupMode()
        // Closing a research mode marks the mode as changed and drops back to "detail".
        binding.ivModeClose.setOnThrottledClick {
            searchViewModel.setModeChanged(true)
            searchMode = "detail"
            setupMode()
        }
        // This observer is registered against the activity and removed when the dialog is dismissed.
        searchViewModel.getHideSkillsEvent().observe(activity, hideSkillsObserver)
    }

    /**
     * Extends the builder's dialog with show and dismiss hooks, event collectors and the template
     * listener, all bound to the dialog's lifecycleScope.
     */
    override fun initDialogFragment(): BaseDialogBuilder {
        return super.initDialogFragment().apply {
            doOnShow {
                binding.editText.requestFocusDelayed(300)
                // Auto-search goes through the send button after show, so it runs the same checks
                // and callbacks as a tap; an empty initial query does nothing.
                if (autoSearch && !initialQuery.isNullOrEmpty()) binding.ivSend.performClick()
            }
            // The WebView is destroyed on both dismiss and cancel and cannot be used again after
            // this.
            setOnDismissListener {
                binding.wvInput.destroy()
            }
            setOnCancelListener {
                binding.wvInput.destroy()
            }
            // Dismiss and finish events from the shared view model close the dialog; the
            // collection ends with the dialog's scope.
            lifecycleScope.launchSafely {
                searchViewModel.getDismissEvent().collect {
                    this@SendSearchDialog.dismiss()
                }
            }
            lifecycleScope.launchSafely {
                searchViewModel.getFinishEvent().collect {
                    dismiss()
                }
            }
            // Each emission rebuilds the default skill and tool lists exactly as initView did; the
            // emitted value itself is not read.
            appViewModel.searchTemplateFlow.onEach {
                val skills = DEFAULT_CUSTOM_SKILLS.toMutableList()
                skills.add(CustomDataItem("", "", "", "custom_add"))
                skillAdapter.setData(skills)
                val tools: MutableList<CustomDataItem>? =
                    DEFAULT_CAN_DO.filter { it.extra != null && it.extra?.appTool == true }.toMutableList()
                tools?.add(0, CustomDataItem("", "", "语音即答", ""))
                tools?.add(0, CustomDataItem("", "", "事实核验", ""))
                tools?.add(0, CustomDataItem("", "", "拍题", ""))
                toolAdapter.setData(tools ?: listOf())
            }.launchIn(lifecycleScope)
        }
    }

    /**
     * Called on the UI thread for "contentChanged". It keeps the editor text for sending and sets
     * the send icon from its emptiness.
     */
    fun applyInputText(text: String): LayoutSendSearchBinding = with(binding) {
        inputText = text
        ivSend.setImageResource(if (text.isEmpty()) R.drawable.shape_send else R.drawable.ic_message_send)
        this
    }

    /**
     * Switches between custom mode (WebView editor, title, edit button only when the item has
     * variables) and plain mode (EditText, skill row, clear button when text is present).
     */
    fun refreshCustomUi() {
        with(binding) {
            if (customItem != null) {
                ivClear.gone()
                tvCustomEdit.setVisibleOrGone(!customItem?.variables.isNullOrEmpty())
                rvCustom.gone()
                tvCustomTitle.text = customItem?.name?.trim()

                // Every call in custom mode enables JavaScript, adds the bridge as "nativeHandler"
                // and reloads the asset page; the page state comes back through onPageFinished.
                binding.wvInput.apply {
                    // 设置背景透明
                    setBackgroundColor(Color.TRANSPARENT)
                    settings.javaScriptEnabled = true
                    addJavascriptInterface(NativeMessageHandler(), "nativeHandler")
                    webViewClient = object : WebViewClient() {
                        override fun onPageFinished(
                            view: WebView,
                            url: String?
                        ) {
                            super.onPageFinished(view, url)
                            val gson = Gson()
                            // Once the page has loaded, the editor receives filledTemplate, or an
                            // empty string for a missing item, as an escaped literal.
                            val json = gson.toJson(customItem?.filledTemplate ?: "")
                            binding.wvInput.evaluateJavascript(
                                "setEditContent(${json})", null)

                            // The WebView height in pixels is converted to dp before the page is
                            // told its container height.
                            val height = binding.wvInput.height
                            binding.wvInput.evaluateJavascript("updateContainerHeight(${height.pxToDp})", null)
                        }
                    }

                    loadUrl("file:///android_asset/index.html")
                }
                variableAdapter.setData(customItem?.variables?.toMutableList())

            } else {
                // In plain mode the WebView gives up focus so the EditText can take it and open
                // the keyboard.
                binding.wvInput.clearFocus()
                ivClear.setVisibleOrGone(editText.text.isNotEmpty())
                rvCustom.show()
                //自动输入焦点
                editText.requestFocus()
                editText.requestFocusDelayed()
            }
            clCustomEdit.setVisibleOrGone(customItem != null)
            binding.wvInput.setVisibleOrGone(customItem != null)
            binding.editText.setVisibleOrGone(customItem == null)
            // Clearing inputText when the item goes means text from an earlier skill cannot be
            // sent from plain mode.
            if (customItem == null) {
                inputText = ""
                applyInputText("")
            }
            updateSearchState()
        }
    }

    /**
     * Editing shows the variable list and confirm button and hides the editor and both button
     * rows; leaving editing reverses all six.
     */
    fun updateCustomVisibility() {
        with(binding) {
            if (editingCustom) {
                tvCustomConfirm.show()
                tvCustomEdit.gone()
                rvCustomEdit.show()
                binding.wvInput.gone()
                binding.buttonsLayout.gone()
                binding.buttonsLayoutLeft.gone()
            } else {
                tvCustomConfirm.gone()
                tvCustomEdit.show()
                rvCustomEdit.gone()
                binding.wvInput.show()
                binding.buttonsLayout.show()
                binding.buttonsLayoutLeft.show()
            }
        }
    }

    /**
     * Rebuilds the mode UI from searchMode, interactiveWeb and engineType and re-binds the mode
     * row's click handler, which itself ends by calling this method again.
     */
    fun setupMode() {
        with(binding) {
            // Podcast and image engines always render in "detail", whatever mode was set before.
            if (engineType == "podcast" || engineType == "image") {
                searchMode = "detail"
            }
            // Theme tint when interactive web is on, grey line tint when it is off.
            if (interactiveWeb) {
                ResourceUtils2.getDrawable(R.drawable.rectangle_corner_3).setTint(ResourceUtils2.getColor(CommonR.color.colorTheme))
                binding.ivBeauty.background = ResourceUtils2.getDrawable(R.drawable.rectangle_corner_3)
            } else {
                ResourceUtils2.getDrawable(R.drawable.rectangle_corner_3).setTint(ResourceUtils2.getColor(CommonR.color.colorGreyLine))
                binding.ivBeauty.background = ResourceUtils2.getDrawable(R.drawable.rectangle_corner_3)
            }

            val mode = searchMode
            // "research" and "strong-research" count as research; those two plus "think-research"
            // count as deep. For example "think-research" is deep but not research, so the close
            // button hides and the deep-model label shows.
            val isResearch = (mode == "strong-research"
                    || mode == "research")
            val isThinkResearch =
                mode == "think-research" || isResearch
            if (isThinkResearch) {
                editText.hint = ResourceUtils2.getString(CommonR.string.issue_input_hint)
                // The placeholder string is placed inside single quotes in the script, unescaped.
                binding.wvInput.evaluateJavascript("updatePlaceholder('${ResourceUtils2.getString(CommonR.string.issue_input_hint)}')", null)
            } else {
                if (interactiveWeb) {
                    binding.wvInput.evaluateJavascript("updatePlaceholder('${ResourceUtils2.getString(CommonR.string.beautify_hint1)}')", null)
                    binding.editText.hint = ResourceUtils2.getString(CommonR.string.beautify_hint1)
                } else {
                    binding.wvInput.evaluateJavascript("updatePlaceholder('${ResourceUtils2.getString(R.string.follow_on_problem_hint)}')", null)
                    binding.editText.hint = ResourceUtils2.getString(R.string.follow_on_problem_hint)
                }
            }
            ivModeClose.setVisibleOrGone(isResearch)
            binding.tvDpMode.setVisibleOrGone(mode == "think-research")
            // Uses the remote deep-model list when present, else the defaults. A stored mode that
            // is not in the list gives index -1, which falls back to the first model's name.
            val deepModels = appViewModel.upgradeConfig?.extraParam?.deepModels ?: DEFAULT_DEEP_MODELS
            val index = deepModels.indexOfFirst {
                it.value == AppPreferences.deepSearchMode
            }.takeIf { it != -1 } ?: 0
            binding.tvDpMode.text = deepModels[index].name
            ivMode.setImageTintRes(if (isThinkResearch) CommonR.color.colorTheme else R.color.colorBlack)
            tvMode.setTextColor(ResourceUtils2.getColor(if (isThinkResearch) CommonR.color.colorTheme else R.color.colorBlack_50))
            // The icon and label follow the exact mode; every mode other than the two research
            // ones takes the last branch.
            if (mode == "strong-research") {
                ivMode.setImageResource(R.drawable.ic_mode_thinkresearch)
                tvMode.text = "先想后搜"
            } else if (mode == "research") {
                ivMode.setImageResource(R.drawable.ic_mode_research)
                tvMode.text = "先搜后扩"
            } else {
                ivMode.setImageResource(R.drawable._ic_mode_think_research)
                tvMode.text = "深度研究"
            }
            //只有深度模式可以切换
            if (isThinkResearch) {
                // Research modes are fixed here, so their row ignores taps.
                if (isResearch) {
                    llMode.setOnClickListener(null)
                } else {
                    // Tapping in "think-research" leaves it. With an ordinary engine the mode
                    // returns to the last mode and preferences get "detail". With image or podcast
                    // it toggles between "detail" and "think-research".
                    llMode.setOnThrottledClick {
                        if (engineType != "image" && engineType != "podcast") {
                            searchViewModel.setModeChanged(true)
                            if (searchMode == "think-research") {
                                AppPreferences.mode = "detail"
                                searchViewModel.setSearchMode("detail")
                            }
                            searchMode = AppPreferences.lastMode
                        } else {
                            searchViewModel.setModeChanged(true)
                            if (searchMode == "think-research") {
                                searchMode = "detail"
                                searchViewModel.setSearchMode("detail")
                                if (searchType == 6) {
                                    AppPreferences.mode = "detail"
                                }
                            } else {
                                engineType = ""
                                searchViewModel.setEngineType("")
                                searchMode = "think-research"
                                searchViewModel.setSearchMode("think-research")
                                if (searchType == 6) {
                                    AppPreferences.mode = "think-research"
                                }
                            }
                        }
                        setupMode()
                    }
                }
            } else {
                // Tapping outside deep modes turns on "think-research". For image or podcast the
                // engine is cleared too; otherwise the setupMode call below would force "detail"
                // straight back.
                llMode.setOnThrottledClick {
                    if (engineType != "image" && engineType != "podcast") {
                        searchViewModel.setModeChanged(true)
                        searchMode = "think-research"
                        searchViewModel.setSearchMode("think-research")
                        if (searchType == 6) {
                            AppPreferences.mode = "think-research"
                        }
                    } else {
                        searchViewModel.setModeChanged(true)
                        searchViewModel.setSearchMode("think-research")
                        engineType = ""
                        searchViewModel.setEngineType("")
                        searchMode = "think-research"
                        if (searchType == 6) {
                            AppPreferences.mode = "think-research"
                        }
                    }
                    setupMode()
                }
            }
            // The mode row hides while interactive web is on. The beautify toggle hides in deep
            // modes and for the knowledge base.
            llMode.setVisibleOrGone(!interactiveWeb)
            ivSearchBeautify.setVisibleOrGone(!isThinkResearch && engineType != "knowledge_base")
        }
    }

    /**
     * Bridge added to the editor page as "nativeHandler". postMessage is called on a JavaScript
     * thread, not the UI thread. A message that Gson cannot parse is dropped without effect.
     */
    inner class NativeMessageHandler {
        @JavascriptInterface
        fun postMessage(msg: String) {
            val param: BaseH5Param = runCatching {
                createGson(true).fromJson(msg, BaseH5Param::class.java)
            }.getOrNull() ?: return
            when (param.type) {
                "contentChanged" -> {
                    binding.root.post {
                        // Posted to the UI thread because applyInputText touches views.
                        applyInputText(param.value)
                    }
                }
                "showKeyboard" -> {
                    requestInputFocus()
                }
                "showSelectMenu" -> {
                    // The paste menu is started from a coroutine in the activity's lifecycleScope,
                    // with this dialog passed to its callback.
                    val callback = PasteActionModeCallback(this@SendSearchDialog)
                    activity.lifecycleScope.launchSafely {
                        binding.wvInput.startActionMode(callback)
                    }
                }
                else -> {}
            }
        }
    }
}
