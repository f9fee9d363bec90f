/*
 * Shows one search conversation as a chat list with an input bar, text and beautified tabs,
 * floating mind-map and deep-think buttons, and a history drawer. initData reads the Search.Chat
 * extra "data", hands it to SearchChatViewModel and collects its flows: messagesFlow redraws the
 * whole list and messageFlow redraws one streaming row. Adapter callbacks and bar clicks go the
 * other way, through sendQuery, startChat, resendMessage and similar methods, which change
 * messages in the view model and start its requests. A share key in AddQueryParamUtil makes
 * checkShouldCopy copy a shared chat before it is changed, and network work runs in
 * lifecycleScope.
 */
package com.dalrarix.main.ui.activity

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.main.ui.activity.AppViewModelProvider
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.isUrl
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.login.LoginUtil
import com.dalrarix.login.LoginManager
import com.dalrarix.main.R
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleV2Dialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.SearchUrlBuilder
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.bean.AddQueryParamUtil
import kotlinx.coroutines.Job
import toast.ToastUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.GsonExt
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.orDefault
import com.dalrarix.framework.ext.show
import com.dalrarix.main.ui.dialog.EmailDetailDialog
import com.dalrarix.main.ui.dialog.SearchCodeDialog
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.fragment.ScholarFilterDialog
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.bean.SearchMessage
import com.dalrarix.network.bean.TextItem
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.SearchParams
import coroutine.launchSafely
import theme.ThemeManager
import kotlinx.coroutines.isActive
import res.StringRes
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.ifNullOrEmpty
import com.dalrarix.main.utils.PulseAnimator
import com.dalrarix.network.bean.MessageStatus
import com.dalrarix.network.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ViewIds
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.main.ui.dialog.RelatedItemsDialog
import com.dalrarix.main.utils.CommonDialogUtils
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.PptData
import com.dalrarix.view.SliderCaptchaDialog
import config.AppUrls
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import scroller.SmoothTopScroller
import com.dalrarix.main.ui.activity.TopicDialogBlock
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.viewModels
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.framework.ext.setOnDoubleClick
import com.dalrarix.framework.ext.toMap
import com.dalrarix.framework.utils.ExpiryChecker
import com.dalrarix.main.ui.dialog.BeautyStyleChooseDialog
import com.dalrarix.main.ui.dialog.DeepThinkQuestionDialog
import com.dalrarix.main.ui.dialog.PdfExplainDialog
import com.dalrarix.network.params.DeepThinkQuestion
import org.json.JSONObject
import res.ViewTags
import res.ColorRes as AppColors
import logging.AppLogger
import coroutine.launchCoroutine
import android.view.animation.BounceInterpolator
import androidx.core.view.updatePadding
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.ui.dialog.ExportPageDialog
import com.dalrarix.main.ui.fragment.MindAndMarkDialogFragment
import com.dalrarix.network.params.CitationData
import com.dalrarix.network.params.CitationReq
import com.dalrarix.network.params.PptShareKey
import kotlinx.coroutines.delay
import res.ColorRes
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ViewTreeObserver
import com.dalrarix.framework.ext.getGson
import com.dalrarix.framework.ext.toPx
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.main.utils.WebViewUpgradeHelper
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.network.bean.Content
import com.dalrarix.network.model.DefaultSearchTemplate
import com.dalrarix.network.model.PdfProtocol
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import com.google.android.material.tabs.TabLayout
import com.dalrarix.framework.ext.applyDefaultSettings
import com.dalrarix.framework.ext.clickWithDebounce
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.hideKeyboard
import com.dalrarix.framework.utils.ContextHolder
import com.dalrarix.main.ui.dialog.HomeSettingDialog
import com.dalrarix.main.ui.fragment.ChatSlideFragment
import com.dalrarix.main.utils.OutputThemeHelper
import com.dalrarix.main.utils.VibrationHelper
import res.R as BaseR
import drawable.createShapeDrawable
import android.net.Uri
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.PptShareKeyStore
import com.dalrarix.common.utils.SettingsUtils
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.framework.ext.buildGson
import com.dalrarix.main.ui.dialog.CopyContentDialog
import com.dalrarix.main.ui.dialog.ShareImgSearchResultDialog
import com.dalrarix.network.model.UpgradeConfig
import com.dalrarix.network.params.RewriteMsgData
import com.dalrarix.network.params.RewriteMsgReq
import coroutine.launchTask
import files.FileUtils
import java.io.File
import com.dalrarix.main.ui.dialog.HolidayChooseDialog
import com.dalrarix.main.ui.dialog.YearMonthPickerDialog
import com.dalrarix.main.ui.service.PptPlayerService
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.network.params.CalendarData

/**
 * The binding and view-model type parameters supply mBinding and mViewModel, which are used
 * throughout. initView, overridden below, builds the views and initData connects the data.
 */
class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {
    companion object {
        /**
         * Sets the global share parameters before building the Intent. A chat with a conversation
         * id copies its stored share key into AddQueryParamUtil, or clears AddQueryParamUtil when
         * no key is stored. A chat with an empty id leaves AddQueryParamUtil untouched. The chat
         * goes into the extra "data", which initData reads back with getSerializableExtra.
         */
        fun createIntent(context: Context, chat: Search.Chat): Intent {

            // Restore the share parameters stored for this conversation, or clear them
            if (chat.conversationId.isNotEmpty()) {
                // Share keys are stored per conversation id. When none is found, AddQueryParamUtil
                // is cleared so that the share state of an earlier chat does not carry over to
                // this one.
                val shareKey = PptGlobalState.shareKeys[chat.conversationId]
                if (shareKey == null) {
                    AddQueryParamUtil.clear()
                }else {
                    // A non-empty ssi makes checkShouldCopy and onInputTouch treat this chat as
                    // shared.
                    AddQueryParamUtil.ssi = shareKey.shareKey
                    AddQueryParamUtil.shareType = shareKey.shareType
                }
            }

            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        /**
         * Does the same as start below: it launches the Intent from createIntent, so the share
         * parameters are set before the activity starts.
         */
        fun start3(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }

        @JvmStatic
        fun handleLoginResult(result: ActivityResult) {

        }

        @JvmStatic
        private fun handleLoginResultQuiet(result: ActivityResult) {

        }

        /**
         * Launches the Intent from createIntent, so the share parameters are set before the
         * activity starts.
         */
        fun start(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }

        /**
         * Window-insets listener for clContent, set in initView. The top is padded by the status
         * bar, and the bottom by the larger of the navigation bar and the keyboard, so the input
         * stays above whichever is taller. For example, a 48 px navigation bar and a 900 px
         * keyboard give 900 px of bottom padding. The method then switches the input bar between
         * its typing and resting states and returns the insets unconsumed.
         */
        @JvmStatic
        fun applyWindowInsets(
            binding: ActivitySearchChatBinding,
            activity: SearchChatActivity,
            view: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navigationBarInsets =
                insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            view.setPadding(
                0,
                systemBarsInsets.top,
                0,
                maxOf(navigationBarInsets.bottom, imeInsets.bottom)
            )
            // 检测键盘是否可见
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            // Edge swipe on the drawer layout is switched off on every insets pass, whether the
            // keyboard is up or down.
            binding.main.setEdgeSwipeEnabled(false)
            // The keyboard counts as up only when the ime type is visible and has a positive
            // height. Otherwise the else branch puts the resting input bar back.
            if (imeVisible && keyboardHeight > 0) {
                // 键盘弹起
                activity.isLoading = true
                Log.d("Keyboard", "键盘弹起，高度：$keyboardHeight")
                if (binding.etText.text.isNotEmpty()) {
                    binding.tvInput.text = ""
                } else {
                    binding.tvInput.text = ""
                }
                activity.updateBackToBottom(false)
            } else {
                // 键盘收起
                activity.isLoading = false
                // With the keyboard down, the back-to-bottom button follows whether the list can
                // still scroll further down.
                activity.updateBackToBottom(activity.mBinding.rvChat.canScrollVertically(1))
                Log.d("Keyboard", "键盘收起")
                binding.etText.gone()
                // Voice mode hides the tap-to-type label, and keyboard mode shows it.
                if (AppPreferences.chatAskModeIsVoice) {
                    binding.tvInput.gone()
                } else {
                    binding.tvInput.show()
                }
                binding.iconModeSetting.show()
                // The label shows the typed text first; with no typed text it shows the loading
                // hint while an answer streams, and the plain hint otherwise.
                if (binding.etText.text.isNotEmpty()) { //还原内容
                    binding.tvInput.text = binding.etText.text.toString()
                } else if (activity.mViewModel.isStreaming()) {
                    activity.mBinding.tvInput.text = ResourceUtils2.getString(StringRes.inputHintLoading)
                } else {
                    binding.tvInput.text = ResourceUtils2.getString(StringRes.inputHint)
                }
            }
            return insets
        }

        /**
         * Touch handler of the hold-to-speak label. It returns false, so the touch is not
         * consumed, while an answer streams. It also returns false for a shared chat (non-empty
         * ssi) without a login, where checkShouldCopy starts the login first. In every other case
         * the press-to-talk listener handles the event.
         */
        @JvmStatic
        fun onInputTouch(activity: SearchChatActivity, view: View, event: MotionEvent): Boolean {
            if (activity.mViewModel.isStreaming()) {
                return false
            }
            if (AddQueryParamUtil.ssi.isNotEmpty() && !activity.isLoggedIn()) {
                // Without a login, checkShouldCopy goes through requireLoginThen. The empty block
                // means nothing more runs once the shared chat has been copied.
                activity.checkShouldCopy { }
                return false
            }
            return activity.getPressToTalkTouchListener().onTouch(view, event)
        }

        /**
         * Click handler set on each tab view in initView. Position 0 selects the text tab.
         * Position 1 selects the beautified tab and also opens the style dialog. Any other
         * position does nothing, and each handled choice is reported with trackEvent.
         */
        @JvmStatic
        fun handleTabClick(
            position: Int,
            binding: ActivitySearchChatBinding,
            activity: SearchChatActivity,
            view: View
        ) {
            if (position == 0) {
                binding.tabLayout.getTabAt(0)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "clickText"))
            } else if (position == 1) {
                binding.tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "clickBeauty"))
                activity.showBeautyStyleDialog()
            }
        }

        /**
         * Keeps the draggable mind button between the title bar (status bar height plus title bar
         * height) and the bottom bar. It is called from a post in initView, so both heights are
         * already measured.
         */
        @JvmStatic
        fun ActivitySearchChatBinding.updateMindOffsets() {
            dclMind.setTopOffset(ThemeManager.getStatusBarHeight().toFloat() + titleBar.height)
            dclMind.setBottomOffset(flBottom.height.toFloat())
        }

        /**
         * Applies the same vertical limits as updateMindOffsets to the deep-think button.
         */
        @JvmStatic
        fun ActivitySearchChatBinding.updateDeepThinkOffsets() {
            dclDeepThink.setTopOffset(ThemeManager.getStatusBarHeight().toFloat() + titleBar.height)
            dclDeepThink.setBottomOffset(flBottom.height.toFloat())
        }

        /**
         * Called from a post in initView, after rvChat and flBottom are measured, because the
         * height it sets is computed from their heights and from the screen height.
         */
        @JvmStatic
        fun ActivitySearchChatBinding.resizeDeepThinkConsole() { // 调整高度
            flDeepThinkConsole.updateLayoutParams {
                height = rvChat.height + flBottom.height -
                        (ThemeManager.getScreenHeight() / 394f * 481).toInt()
            }
        }
    }

    /**
     * This launcher is passed to MainServiceProvider.toSearchInfo. Its result goes to
     * onIntentResult, which reloads the history drawer on RESULT_OK.
     */
    val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onIntentResult(it)
    }

    /**
     * Holds the id of the message whose slides the open SourceSlideDialog shows. showSlidePreview
     * compares it with the requested message and sets it.
     */
    var currentConversationId: String = ""

    /**
     * Resolves to the same instance as chatViewModel below, because both use this activity's
     * ViewModelStore with the default key for the class.
     */
    private val searchResultViewModel by lazy {
        ViewModelProvider(this)[SearchResultViewModel::class.java]
    }

    /**
     * The shared AppViewModel from AppViewModelProvider.instance, not the activity-scoped
     * viewModelLazy below. upgradeConfig and pptSettingData are read from this instance.
     */
    private val appViewModel: AppViewModel by lazy {
        AppViewModelProvider.instance
    }

    /**
     * Assigned in the init block during construction, so it is already set when initView attaches
     * it to rvChat.
     */
    lateinit var chatAdapter: SearchChatAdapter

    /**
     * The last position for which scrollToMessage updated the loading dialog. A scroll-driven call
     * for that same position returns early.
     */
    private var lastMindPosition: Int? = null
    /**
     * The row to jump to after the next messagesFlow emission; -1, which equals
     * RecyclerView.NO_POSITION, means there is none. Switching siblings sets it, and the
     * messagesFlow collector clears it once it has been used.
     */
    var lastScrollPosition: Int = -1

    /**
     * When already logged in, onSuccess runs at once. Otherwise login starts and LoginCallback
     * gets both arguments.
     */
    private fun requireLogin(checkLogin: Boolean = true, onSuccess: () -> Unit = {}) {
        if (isLoggedIn()) {
            onSuccess()
        } else {
            LoginManager.login(this, LoginCallback(checkLogin, onSuccess))
        }
    }

    // Logs in, then runs onSuccess once a user is available
    private fun loginAndRun(onSuccess: (() -> Unit)?) {
        LoginManager.login(this) { success, user ->
            if (success && user != null) {
                dismissLoading()
                onSuccess?.invoke()
            }
        }
    }

    /**
     * Used by changePosterStyle for the interactive poster page. On return, onCommonWebResult
     * redraws the last answer whatever the result code is.
     */
    val commonWebLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCommonWebResult(it)
        }
    private val searchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }
    /**
     * Created on first use through getPressToTalkTouchListener. Being lazy, it reads
     * supportFragmentManager only once the activity exists.
     */
    private val pressToTalkListener by lazy {
        PressToTalkTouchListener(
            false,
            supportFragmentManager,
            MicLongPressLogger,
            VoiceInputCallback(this)
        )
    }

    /**
     * Runs during construction, before onCreate, so the adapter and all its callbacks exist before
     * initView. The callback lambdas touch mBinding and mViewModel only when they are invoked
     * later.
     */
    init {
        chatAdapter = SearchChatAdapter(lifecycleScope, this).apply {
            // The text and URL callbacks follow one order: clear the input, stop any streaming
            // answer, then run the action through runWhenIdle. runWhenIdle still refuses the
            // action if the view model keeps reporting streaming after the abort.
            setOnTextCallback {
                resetInput()
                stopCurrentTask()
                runWhenIdle(SubmitQueryAction(this@SearchChatActivity, it))
            }
            setUrlCallback {
                resetInput()
                stopCurrentTask()
                runWhenIdle(AskQuestionAction(this@SearchChatActivity, it))
            }
            setOnTitleChanged(ImageTitleClickHandler(this@SearchChatActivity))
            onTitleChanged = PaperClickRef(this@SearchChatActivity)
            setOnPositionSelected(ItemIndexHandler(this@SearchChatActivity))

            setOnUrlCallback {
                if (it.isNotEmpty()) {
                    if (it.isUrl()) {
                        WebViewActivity.start(this@SearchChatActivity, it, "")
                    } else {
                        WebViewActivity.start(this@SearchChatActivity, "https://$it", "")
                    }
                }
            }
            // A tapped title is sent as a new query, but only while no answer is streaming.
            setTitleCallback {
                if (!mViewModel.isStreaming()) {
                    sendQuery(it)
                }
            }
            setOnSearchEvent(CalendarClickAction(this@SearchChatActivity))
            setOnLinksCallback(LinksClickHandler(this@SearchChatActivity))
            setOnMessageClick(SearchClickHandler(this@SearchChatActivity))
            setOnTextItemAction(ThinkStepClickAction(this@SearchChatActivity))
            setRetryCallback(RetryClickHandler(this@SearchChatActivity))
            setOnReferenceClick(JumpToSourceAction(this@SearchChatActivity))

            // Prompts are not asked in this chat. They open the search page built by
            // SearchUrlBuilder in a web view.
            setOnPromptClick { prompt ->
                CommonWebViewActivity.start(
                    this@SearchChatActivity,
                    SearchUrlBuilder.buildSearchUrl("https://search.example", prompt),
                    "",
                    null,
                    false
                )
            }

            // The second argument is ignored, and quoting is refused while an answer streams.
            setOnQuoteCallback { quotedText, _ ->
                if (!mViewModel.isStreaming()) {
                    quoteText(quotedText)
                }
            }

            setOnKnowledgeBaseSelected {
                TopicChatActivity.start(this@SearchChatActivity, it.id)
            }

            // Deep-think questions always open the dialog at index 0.
            setDeepThinkCallback { msg, question ->
                showDeepThinkQuestionDialog(msg, question, 0)
            }

            // Retrying a search performs a click on the stop button, so it goes through ivStop's
            // click handler in initView.
            setOnSearchRetry { mBinding.ivStop.performClick() }

            setOnItemSelected(this@SearchChatActivity::onItemSelected)
            // Switches to a sibling answer: the stream is stopped, the view model switches
            // branches, and the row is remembered so the next messagesFlow emission scrolls back
            // to it.
            setOnSiblingNavigate { msg, siblingId, isPreferred ->
                resetInput()
                stopCurrentTask()
                mViewModel.switchToSibling(msg, siblingId, isPreferred)
                lastScrollPosition = indexOfMessage(msg)
            }

            // Row actions are dispatched by name, and an unknown name does nothing. refresh,
            // tvExpandTalk, delete and title go through runWhenIdle. copy, listen, chart, more and
            // the poster or share actions run at once.
            setOnItemAction { action, index, message ->
                when (action) {
                    "copy" -> {
                        ResourceUtils2.copy(
                            this@SearchChatActivity,
                            message.copyContent
                        )
                        ToastUtils.show(ResourceUtils2.getString(R.string.copy_success))
                    }

                    "listen" -> {
                        onListenButtonClick(message, index)
                    }

                    "refresh" -> {
                        runWhenIdle(PerformItemAction(this@SearchChatActivity, message, index))
                    }

                    "chart" -> {
                        openChart(message)
                    }

                    "more" -> {
                        // The speak action becomes the export dialog's last callback. Without a
                        // login, QuoteMessageAction runs after loginAndRun succeeds.
                        val speakAction = SpeakAnswerAction(message, this@SearchChatActivity)
                        if (isLoggedIn()) {
                            exportItem(message, speakAction)
                        } else {
                            loginAndRun(
                                QuoteMessageAction(
                                    this@SearchChatActivity,
                                    message,
                                    speakAction
                                )
                            )
                        }
                    }

                    "tvExpandTalk" -> {
                        runWhenIdle(RefreshChatAction(this@SearchChatActivity))
                    }

                    "delete" -> {
                        runWhenIdle(ClearChatAction(this@SearchChatActivity,message, index))
                    }

                    "title" -> {
                        runWhenIdle(
                            HandleItemAction(
                                this@SearchChatActivity,
                                message,
                                index
                            )
                        )
                    }

                    "tvChangePoster" -> {
                        // An answer without a poster theme opens the poster page with target type
                        // 3 if it is think-research and 1 otherwise; changePosterStyle tracks
                        // these as deep_report and post. An answer that already has a theme
                        // reopens the style chooser.
                        if (message.outputTheme.isNullOrEmpty()) {
                            if (message.mode == "think-research") {
                                changePosterStyle(message, 3)
                            } else {
                                changePosterStyle(message, 1)
                            }
                        } else {
                            changePoster(message, index)
                        }
                    }

                    "beautyShare" -> {
                        beautyShare(message)
                    }

                    "tvChangePpt" -> {
                        changePpt(message)
                    }
                }
            }
        }
    }

    private var noCreditShown = false

    /**
     * Set once showDeepThinkTip has scrolled to the first deep-think panel, so that tip scrolls
     * only once.
     */
    var chartShown = false

    /**
     * True while the keyboard is up, as set by applyWindowInsets. It keeps the back-to-bottom
     * button hidden.
     */
    var isLoading = false
    var creditJob: Job? = null
    /**
     * Collects the loading state of the current PptViewModel. createPpt cancels it before starting
     * another one, and onDestroy cancels it.
     */
    var loadJob: Job? = null
    /**
     * The player model of the message being listened to. When it is null, onListenButtonClick
     * builds a new one.
     */
    var pptViewModel: PptViewModel? = null
    /**
     * The open source slide dialog, if any. hideSourceSlideDialog dismisses it and sets it to
     * null.
     */
    var dialog: SourceSlideDialog? = null
    /**
     * startChat sets this to true and stopCurrentTask sets it back to false.
     */
    var isAnswering: Boolean = false

    /**
     * Becomes true once the user drags a list that can scroll. After that, showDeepThinkTip and
     * showThinkStepTip no longer scroll. startChat resets it to false.
     */
    var autoScroll = false

    var checkSuccess = false

    /**
     * Has three states. null means the think-research console has not been shown for the current
     * answer, so messageFlow opens it. true is set by showChatInfoDialog, and false by
     * dismissPopupDialog(false). The deepThinkFlow collector also writes it.
     */
    var deepThinkEnabled: Boolean? = null

    /**
     * The console dialog that scrollToMessage updates with the console messages of the centered
     * answer.
     */
    var loadingDialog: DeepThinkConsoleV2Dialog? = null

    var deepThinkDialog: DeepThinkConsoleV2Dialog? = null

    var job: Job? = null

    /**
     * Every login check in this activity goes through this one call.
     */
    fun isLoggedIn(): Boolean = LoginServiceProvider.isLogin()

    /**
     * Shows the loading view and switches the view model to a chat with the given id and title.
     * The next messagesFlow emission dismisses the loading view.
     */
    fun startRequest(chain: String, title: String) {
        showLoading("")
        lifecycleScope.launchSafely {
            mViewModel.updateChat(Search.Chat(conversationId = chain, title = title))
        }
    }

    /**
     * Citations load only for a finished answer that has a chat id. The loaded data is stored on
     * the message for later calls.
     */
    fun showCitations(message: SearchMessage) {
        val msgId = message.chatId
        if (message.isAnswerEnd && !msgId.isNullOrEmpty()) {
            launchCitationLoad(message.citationData, msgId, null) { message.citationData = it }
        }
    }

    /**
     * Handles a tapped step of an answer. Only items of type "action" that have a first action
     * name do anything. That name selects one of: an image preview, an email dialog, a code
     * dialog, a citation search, or the scholar filter.
     */
    fun handleAction(data: SearchMessage, item: TextItem, pos: Int) {
        when {
            (item.type == "action") -> {
                val action = item.extra?.action?.getOrNull(0) ?: return
                when {
                    (action == "生成图片" || action == "图片编辑") -> {
                        // The generation action shows the first drawn image, and the editing
                        // action shows the first edited image. A missing URL returns without
                        // opening anything.
                        val url = if (action == "生成图片") {
                            item.extra?.draw_image?.getOrNull(0)
                        } else {
                            item.extra?.image_editing?.getOrNull(0)
                        }
                        // The viewer takes a JSON list with a single image entry, serialized with
                        // a lenient Gson.
                        val json = GsonExt.create(lenient = true).toJson(listOf(SearchParams.ImageInfo(action, url ?: return)))
                        ImageLoadActivity.launch(this, json, 0, "", 1)
                    }
                    (action == "发送邮件") -> item.extra?.email?.getOrNull(0)?.let { EmailDetailDialog(this, it) }?.show()
                    (action == "编写代码") -> item.extra?.code?.getOrNull(0)?.let { SearchCodeDialog(this, it) }?.show()
                    action.contains("搜索") -> {
                        val msgId = data.chatId
                        if (data.isAnswerEnd && !msgId.isNullOrEmpty()) {
                            // The query is the text between the first pair of curly double quotes
                            // in the item; for example, a text containing “cats” gives cats.
                            // Without the quotes, or with empty quotes, nothing loads.
                            Regex("“([^”]*)”").find(item.text)?.let {
                                it.groupValues.getOrNull(1)?.let { query ->
                                    if (query.isNotEmpty()) {
                                        launchCitationLoad(item.citationData, msgId, query) { citation ->
                                            item.citationData = citation
                                        }
                                    }
                                }
                            }
                        }
                    }
                    action.contains("筛选条件") -> {
                        // Filters change only after the answer has finished.
                        if (!data.isAnswerEnd) return
                        hideSourceSlideDialog()
                        // The new filter applies only after checkShouldCopy, so a shared chat is
                        // copied first. The filter is then set on the message, and the question is
                        // asked again from that message's row.
                        val dialog = ScholarFilterDialog(data, pos) { filter ->
                            hideSourceSlideDialog()
                            checkShouldCopy {
                                changeScholarFilter(indexOfMessage(data), data.apply { this.filter = filter })
                            }
                        }
                        dialog.show(supportFragmentManager, "ScholarFilterDialog")
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Opens the question box with instruction as its hint. When an engine is chosen it replaces
     * the chat's engine. The question text from parseQuotedContent is the origin text, or the raw
     * text when that question text is empty.
     */
    fun isInputLocked(instruction: String?) {
        SendSearchDialog(this, "", searchType = 2, engineType = mViewModel.currentChat.engineType, hintText = instruction.orEmpty()) { apiText, type ->
            val questionText = QuoteUtils.parseQuotedContent(apiText).questionText
            mViewModel.currentChat.engineType = type ?: mViewModel.currentChat.engineType
            sendQuery(apiText, null, questionText.ifEmpty { apiText })
        }.show()
    }

    /**
     * 分享美化ppt
     */
    fun beautyShare(item: SearchMessage) {
        // A known share URL opens at once. Otherwise the URL is fetched, stored on the message for
        // next time, and then opened. A failed fetch shows the server message or a fallback toast.
        if (item.outputShareUrl.isNotEmpty()) {
            CommonWebViewActivity.startActivity2(activity = this,
                url = item.outputShareUrl,
                title = QuoteUtils.getQuestionText(item.title),
                isShare = true)
        } else {
            lifecycleScope.launchSafely {
                showLoading()
                val resp = ApiClient.getService().getHtmlShare(item.id)
                // The activity may be gone once the request returns. Returning here keeps the
                // coroutine away from the views.
                if (!isActive) return@launchSafely
                dismissLoading()
                val mShareRes = resp.data
                if (!resp.isSuc() || mShareRes == null) {
                    showToast(resp.errMsg.orDefault { "分享失败，请重试" })
                    return@launchSafely
                }
                item.outputShareUrl = mShareRes.url
                CommonWebViewActivity.startActivity2(activity = this@SearchChatActivity,
                    url = mShareRes.url,
                    title = QuoteUtils.getQuestionText(item.title),
                    isShare = true)
            }
        }
    }

    var deepThinkConsoleDialog: DeepThinkConsoleV2Dialog? = null
    var stateFlag = false
    var currentJob: Job? = null
    var extraFlag = false
    var sourceSlideDialog: SourceSlideDialog? = null
    var currentQuery: String? = null
    val lazyInstance: Lazy<*> = lazyOf(null)
    var count = 0

    /**
     * 显示选项对话框
     */
    fun showOptionsDialog(message: SearchMessage, index:Int) {
        if (mViewModel.isStreaming) return
        mBinding.apply {
          getChatViewModel().selectModel(message.model ?: mViewModel.currentChat.thinkMode)
          getChatViewModel().selectMode(message.mode ?: mViewModel.currentChat.mode)
          getChatViewModel().selectBeautifyOutput(message.outputHtml ?: mViewModel.currentChat.beautifyOutput)
          getChatViewModel().selectFilter(mViewModel.currentChat.filter)
          getChatViewModel().selectLanguageStyle(message.outputStyle ?: mViewModel.currentChat.languageStyle)
          getChatViewModel().selectEngineType(message.engineType ?: mViewModel.currentChat.engineType)
          // The last edited title is used before the original title. The parsed raw text is stored
          // back, so the next call starts from it.
          val rawText = message.lastSearchTitleContent.ifNullOrEmpty { message.title }
          val quote = QuoteUtils.parseRawQuoted(rawText)
          val questionText = quote.questionText
          val quoteText = quote.quoteText
          message.lastSearchTitleContent = quote.rawText
          // Think-research is not offered again here; it is switched to detail.
          if (getChatViewModel().selectedMode() == "think-research") {
              getChatViewModel().selectMode("detail")
          }
          SendSearchDialog(
              this@SearchChatActivity,
              initialQuery = questionText,
              searchType = 2,
              engineType = mViewModel.currentChat.engineType,
              showSettings = true,
              showFeature = false,
              initialCustomItem = message.lastSearchTitleItem,
              initialQuote = quoteText,
              onSearch = { query, _ ->
                  sendQuery(query)
              }
          ).show()
      }
    }
    /**
     * 切换到最后一个回复的主题
     */
    fun changeLastMessageTheme(): Job {
        return lifecycleScope.launch {
            val theme = AppPreferences.beautyStyleValue.ifEmpty { null }
            val position = chatAdapter.items().size - 1
            // An empty list, or a last answer that already has the theme, means there is nothing
            // to do.
            if (position < 0) return@launch
            val item = chatAdapter.items()[position]
            if (item.outputTheme == theme) return@launch
            hideSourceSlideDialog()
            // A streaming answer is reset first, so the switch starts from a stopped chat.
            if (mViewModel.isStreaming) mViewModel.reset()
            // beginSwitch hands out a request id. Each isRequestTracked check below drops this
            // switch if a newer one replaced it while a call was suspended.
            val currentRequestId = mViewModel.beginSwitch()
            showLoading("")
            val entity = ApiClient.getService().getBranchedChat(mViewModel.currentChat.conversationId)
            if (!isActive) return@launch
            dismissLoading()
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            if (!entity.isSuc()) {
                showToast(entity.errMsg.ifEmpty { ResourceUtils2.getString(com.dalrarix.main.R.string.error_request_failed) })
                return@launch
            }
            // The parent node of the last answer is searched in the fetched tree. The last child
            // with the wanted theme is picked, so of two matches the later one wins.
            val nodeResult = findMessageInList(entity.data?.messageTree, item.parentId)
            AppLogger.log("changeLastMessageTheme theme=$theme parentId=${item.parentId}, find=${nodeResult != null}, children=${nodeResult?.children?.map { it.outputTheme }}")
            val findItem = nodeResult?.children?.lastOrNull { it.outputTheme == theme }
            if (findItem == null) {
                // With no matching branch the answer is regenerated, and a think-research answer
                // comes back as detail.
                if (item.mode == "think-research") {
                    item.mode = "detail"
                    mViewModel.currentChat.mode = "detail"
                }
                resendMessage(item, position)
                return@launch
            }
            val userItem = nodeResult ?: return@launch
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            findItem.userNavigationInfo = mViewModel.buildNavigationInfo(userItem.id, userItem.content?.text)
            findItem.navigationInfo = mViewModel.getNavigationInfo(findItem.id, findItem.parentId, findItem.engineType)
            findItem.title = userItem.content?.text ?: ""
            // The flags follow the status: any status other than WIP counts as finished, and
            // ABORTED counts as stopped.
            findItem.isAnswerEnd = findItem.status != MessageStatus.WIP.status
            findItem.isStoped = findItem.status == MessageStatus.ABORTED.status
            // A cached final HTML height is reused. Otherwise the message is inserted into the
            // conversation table.
            val cachedFinal = AppDatabase.getInstance().getConversationDao().getFinalHtmlHeight(findItem.id)
            if (cachedFinal != null) {
                findItem.finalHtmlHeight = cachedFinal
            } else {
                AppDatabase.getInstance().getConversationDao().insert(findItem.toEntity())
            }
            mViewModel.prepareMessage(findItem, false)
            if (!mViewModel.isRequestTracked(currentRequestId)) return@launch
            // The view model shows the found branch, and ScrollToMessage brings the list back to
            // the row.
            mViewModel.selectPathForMessage(findItem, currentRequestId, ScrollToMessage(this@SearchChatActivity, item, currentRequestId, position, findItem))
        }
    }

    fun resendMessage(message: SearchMessage, index: Int) {
        // 重新生成指定位置的回复：移除其后的消息，再用一条新的回复替换它

        val messageList = chatAdapter.items()
        // An index of -1 skips the trimming and only restarts the answer. Index 0 clears
        // currentTopicId; any later index uses the previous row's id as the parent. Rows after
        // index are removed from the view model and the adapter, and from the database on
        // Dispatchers.IO. For example, with 6 rows and index 3, rows 4 and 5 are removed.
        if (index != -1) {
            // 获取当前正在重新生成的消息位置
            var currentIndex = index

            if (currentIndex != -1 && currentIndex != 0) {
                val parentMessageId: String = chatAdapter.items()[currentIndex - 1].id
                mViewModel.currentTopicId = parentMessageId
            } else {
                mViewModel.currentTopicId = null
            }
            // 获取当前消息之后的所有消息
            val messagesAfterCurrent = if (currentIndex + 1 < messageList.size) {
                // A sublist of a copy, so removing rows from the adapter below does not change the
                // list being iterated.
                messageList.toMutableList().subList(currentIndex + 1, messageList.size)
            } else {
                emptyList()
            }

            if (messagesAfterCurrent.isNotEmpty()) {
                mViewModel.removeMessages(messagesAfterCurrent)

                // 同步更新适配器的数据源
                for (msg in messagesAfterCurrent) {
                    chatAdapter.remove3(msg)
                }

                // 在后台删除数据库中对应的消息
                lifecycleScope.launch(Dispatchers.IO) {
                    for (msg in messagesAfterCurrent) {
                        AppDatabase.getInstance().getConversationDao().deleteById(msg.id)
                    }
                }
            }
        }
        // Puts the input bar into its streaming state: the stop button pulses, the send buttons
        // are hidden, and the streaming flag is set directly.
        mBinding.ivStop.show()
        mBinding.ivStop.let { PulseAnimator.startPulse(it, 1.1f) }
        mBinding.ivSendMode.gone()
        mBinding.ivSend.gone()
        mViewModel.streaming = true
        mBinding.etText.setText("")
        mBinding.etText.clearFocusDelayed()
        val theme = AppPreferences.beautyStyleValue.ifEmpty { null }
        // The new answer keeps the old id, conversation, title and user, but takes the current
        // theme from AppPreferences. replaceMessage swaps it in place of the old one.
        val replaceWith = SearchMessage(
            mode = message.mode,
            engineType = message.engineType,
            filter = message.filter,
            outputTheme = theme,
            outputHtml = message.outputHtml,
            parentId = message.parentId,
            role = "ASSISTANT"
        ).also {
            it.id = message.id
            it.conversationId = message.conversationId
            it.title = message.title
            it.userId = message.userId
        }
        mViewModel.replaceMessage(message.id, replaceWith, message)
        if (chatAdapter.itemCount > 0) {
            // Jumps to the second-last row, then smooth-scrolls to the last row without delay. For
            // example, with 5 items the list jumps to 3, then scrolls to 4.
            mBinding.rvChat.scrollToPosition(chatAdapter.itemCount - 2)
            scrollToPosition(chatAdapter.itemCount - 1, 0L)
        }
        deepThinkEnabled = null
        chatAdapter.setShowThink(true)
        mViewModel.requestAnswer("", replaceWith, userParentId = message.id, retryType = 1)
    }
    /**
     * Asks a question again with a new filter. Rows from pos onward are removed, the filter (and
     * beautified output, if set) is applied to the chat, and the question text is sent again. A
     * pos of -1 only sets the filter.
     */
    fun changeScholarFilter(pos: Int, message: SearchMessage) {
        // An empty filter on the message falls back to the filter selected in the chat view model.
        mViewModel.currentChat.filter = message.filter?.ifEmpty { getChatViewModel().selectedFilter() }.toString()
        val messageList = chatAdapter.items()
        if (pos != -1) {
            if (pos != -1 && pos != 0) {
                val parentMessageId = chatAdapter.items()[pos - 1].id
                mViewModel.currentTopicId = parentMessageId
            } else {
                mViewModel.currentTopicId = null
            }
            // 获取需要移除的消息
            val currentMessages = messageList.toMutableList().subList(pos, messageList.size)
            lifecycleScope.launch(Dispatchers.Main) {
                mViewModel.removeMessages(currentMessages)
                for (chatData in currentMessages) {
                    AppDatabase.getInstance().getConversationDao().deleteById(chatData.id)
                    chatAdapter.remove3(chatData)

                }
                if (message.outputHtml == true) {
                    mViewModel.currentChat.beautifyOutput = true
                    AppPreferences.beautifyOutput = true
                }
                val query: String = QuoteUtils.getQuestionText(message.title)
                sendQuery(query = query)
            }
        }
    }

    /**
     * Smooth-scrolls to the last row with SmoothTopScroller, run by the list's
     * LinearLayoutManager. A list with any other layout manager is left alone.
     */
    fun scrollToLatestMessage() {
        val rvChat = mBinding.rvChat
        val smoothScroller = SmoothTopScroller(rvChat.context, 2, 1)
        smoothScroller.targetPosition = chatAdapter.itemCount - 1
        (rvChat.layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
    }

    /**
     * When set, messageFlow scrolls only for that row. When null, every streamed row scrolls into
     * view.
     */
    var selectedIndex: Int? = null

    /**
     * If people and events are both cached, the dialog opens at once. Otherwise people and
     * organizations are fetched, then events. The dialog opens either way, with whatever lists
     * were loaded.
     */
    fun openChart(message: SearchMessage) {
        if (message.peopleList.isNotEmpty() && message.eventList.isNotEmpty()) {
            RelatedItemsDialog(message).show(supportFragmentManager, "RelatedItemsDialog")
        } else {
            lifecycleScope.launch {
                showLoading("")
                val entityResp = ApiClient.service.getSearchEntities(message.id)
                if (entityResp.isSuc) {
                    message.peopleList = entityResp.data?.people ?: emptyList()
                    message.orgList = entityResp.data?.organizations ?: emptyList()
                }
                val eventsResp = ApiClient.service.getSearchEvents(message.id)
                if (eventsResp.isSuc) {
                    dismissLoading()
                    message.eventList = eventsResp.data ?: emptyList()
                    RelatedItemsDialog(message).show(supportFragmentManager, "RelatedItemsDialog")
                } else {
                    dismissLoading()
                    RelatedItemsDialog(message).show(supportFragmentManager, "RelatedItemsDialog")
                }
            }
        }
    }

    /**
     * A one-time scroll to the deep-think panel of row 0. It is skipped once the user has scrolled
     * or once it has already run. Nothing happens when row 0 is not laid out or has no panel, and
     * the scroll runs after 100 ms.
     */
    fun showDeepThinkTip() {
        if (autoScroll || chartShown) {
            return
        }
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(0)
        val deepThinkView = holder?.itemView?.findViewById<View>(ViewIds.flDeepThink)
        if (deepThinkView != null) {
            chartShown = true
            mBinding.rvChat.postDelayed({
                scrollToDeepThink(mBinding, deepThinkView)
            }, 100L)
        }
    }

    /**
     * Scrolls only when the row at position is laid out and contains flContent; otherwise it
     * returns without scrolling.
     */
    fun onItemSelected(position: Int) {
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(position)
        val itemView = holder?.itemView ?: return
        val view = itemView.findViewById<View>(ViewIds.flContent) ?: return
        mBinding.rvChat.postDelayed({
            scrollToItem(mBinding, view, itemView)
        }, 100L)
    }

    /**
     * Only code 4004 opens the slider captcha, whose completion runs block. Other codes are
     * ignored here.
     */
    fun showErrorDialog(code: Int, msg: String, block: () -> Unit) {
        if (code == 4004) {
            SliderCaptchaDialog(this, msg, block).show()
        }
    }

    /**
     * The button shows only when requested and the keyboard is down.
     */
    fun updateBackToBottom(show: Boolean) {
        mBinding.ivBackToBottom.setVisibleOrGone(show && !isLoading)
    }

    /**
     * A delay above 0 posts a scroll that brings the row to the top (smoothScrollAt). A delay of 0
     * scrolls at once, only until the row is visible (smoothScrollTo). Returns the list in both
     * cases.
     */
    fun scrollToPosition(position: Int, delay: Long): RecyclerView {
        mBinding.rvChat.also {
            if (delay > 0) {
                it.postDelayed({
                    it.smoothScrollAt(position)
                }, delay)
            } else {
                it.smoothScrollTo(position)
            }
            return it
        }
    }

    /**
     * Gate for any change to a chat. With no share key, block runs at once. A shared chat first
     * needs a login, after which this check runs again. The server then copies the chat; on
     * success the share key is cleared, the view model moves to the new conversation id, and block
     * runs. A failed copy skips block without a message.
     */
    fun checkShouldCopy(block: () -> Unit) {
        if (AddQueryParamUtil.ssi.isEmpty()) {
            block()
        } else {
            if (isLoggedIn().not()) {
                requireLoginThen {
                    checkShouldCopy(block)
                }
            } else {
                // A shared conversation is copied to the user's own account before continuing
                lifecycleScope.launch {
                    val shareData = ApiClient.service.copyByShare(AddQueryParamUtil.ssi)
                    if (!isActive) return@launch
                    val shareDataBean = shareData.data
                    val conversationId = shareDataBean?.conversationId
                    if (shareData.isSuc && !conversationId.isNullOrEmpty()) {
                        AddQueryParamUtil.clear()
                        mViewModel.updateChat(
                            mViewModel.currentChat.copy(conversationId)
                        )
                        block()
                    }
                }
            }
        }
    }

    /**
     * After login, lets the user pick a knowledge base. The confirm callback carries the message
     * and its position.
     */
    fun showTopicDialog(message: SearchMessage, position: Int) {
        requireLoginThen {
            KnowledgeListDialog.show(
                supportFragmentManager,
                selectedId = message.topicId,
                onConfirm = KnowledgeBaseCallback(this, message, position)
            )
        }
    }

    /**
     * Saves the answer into a knowledge base. On success the name and id are stored on the
     * message, and only the topic part of the row is redrawn (payload "topicName"). Error 4002
     * leads to the membership page; members first see a credit dialog with the stored usage count.
     * Any other error shows the server message or a fallback.
     */
    fun collectToTopic(
        message: SearchMessage,
        item: KnowledgeBase,
        position: Int
    ): Job {
        return lifecycleScope.launch {
            showLoading("")
            val resp = ApiClient.service.favoriteSearchResult(message.id, item.id)
            if (!isActive) {
                return@launch
            }
            dismissLoading()
            if (resp.isCodeSuc) {
                message.topicName = item.name
                message.topicId = item.id
                chatAdapter.notifyItemChanged(position, "topicName")
                showToast(TopicDialogBlock.QUOTE_EXPORT)
            } else {
                if (resp.errCode == 4002) {
                    if (UserServiceProvider.isVip()) {
                        // The stored "usage" value defaults to 0, and the cast expects an Int.
                        val coinNums = MmkvStore.instance.get("usage", 0) as Int
                        CommonDialogUtils.showCreditDialog(
                            activity = this@SearchChatActivity,
                            creditCount = coinNums.toString(),
                            onConfirm = {
                                CommonWebViewActivity.start(
                                    this@SearchChatActivity,
                                    AppUrls.baseUrl() + "&tab=membership",
                                    ""
                                )
                            }
                        )
                    } else {
                        CommonWebViewActivity.start(
                            this@SearchChatActivity,
                            AppUrls.baseUrl() + "&tab=membership",
                            ""
                        )
                    }
                } else {
                    showToast(resp.errMsg.ifEmpty { ResourceUtils.getString(StringRes.requestFailed) })
                }
            }
        }
    }

    /**
     * Closes the console without forgetting it (deepThinkEnabled becomes false). Unless the user
     * has scrolled, it then brings the last row's think-step block to the top after 100 ms.
     */
    fun showThinkStepTip() {
        dismissPopupDialog(false)
        if (autoScroll) {
            return
        }
        val index = chatAdapter.itemCount - 1
        val holder = mBinding.rvChat.findViewHolderForAdapterPosition(index)
        val itemView = holder?.itemView ?: return
        val view = itemView.findViewById<View>(ViewIds.clThinkStep) ?: return
        mBinding.rvChat.postDelayed({
            scrollToItem(mBinding, view, itemView)
        }, 100L)
    }

    /**
     * Builds the player model for one message. ViewModelLocator keys it by the message id, so each
     * message keeps its own model. Loading-state changes redraw row index, at most once per 500 ms
     * of quiet because of debounce. The previous collector is cancelled first, so only one row
     * follows a player.
     */
    fun createPpt(message: SearchMessage, index: Int) {
        loadJob?.cancel()
        val viewModel = ViewModelLocator.instance[message.id, PptViewModel::class.java]
        viewModel.pptData = PptData(
            resultId = message.id,
            title = QuoteUtils.getQuestionText(message.title),
            sessionId = message.conversationId ?: "",
            docId = message.id,
            sessionType = 5
        )
        loadJob = viewModel.loadingState
            .debounce(500)
            .onEach { chatAdapter.notifyItemChanged(index) }
            .launchIn(lifecycleScope)
        pptViewModel = viewModel
    }

    private var pendingRefresh = false
    val chatViewModel by viewModels<SearchResultViewModel>()
    private val viewModelLazy by viewModels<AppViewModel>()

    fun showDeleteConfirm(message: SearchMessage, index: Int) {
        // The row is deleted only on confirm. At index 0, or when the row above is not a USER row,
        // only the answer is removed.
        MessageDialog(this)
            .setTitle("确定删除")
            .setMessage("删除后聊天记录不可恢复。")
            .setConfirmTextColor(ResourceUtils.getColor(AppColors.deleteConfirmColor))
            .setOnConfirm {
                // The answer and its question leave the chat; the list follows messagesFlow.
                val question = chatAdapter.getData().getOrNull(index - 1)?.takeIf { q -> q.role == "USER" }
                mViewModel.removeMessages(listOfNotNull(message, question))
                chatAdapter.removeItem(message)
                question?.let { q -> chatAdapter.removeItem(q) }
                it.dismiss()
            }
            .setOnCancel { }
            .show()
    }
    val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

    }
    /**
     * The icon shows the mode to switch to: the keyboard icon in voice mode and the microphone
     * icon in keyboard mode. Voice mode hides the typed and tap labels and shows hold-to-speak.
     */
    fun updateSendModeIcon() {
        val binding = mBinding
        val isChatAskModeVoice =
            AppPreferences.chatAskModeIsVoice
        if (isChatAskModeVoice) {
            val colorBackground: Drawable = ResourceUtils.getDrawable(R.drawable.ic_send_mode_keyboard)
            binding.ivSendMode.background = colorBackground
            binding.etText.gone()
            binding.tvHoldSpeak.show()
            binding.tvInput.gone()
        } else {
            binding.tvHoldSpeak.gone()
            binding.tvInput.show()
            val colorBackground: Drawable = ResourceUtils.getDrawable(R.drawable.ic_send_mode_mic)
            binding.ivSendMode.background = colorBackground

        }
    }

    /**
     * Clears the tags, stops loading, detaches the view from its parent and then destroys it. Any
     * throwable is logged rather than rethrown, so onDestroy continues with the remaining web
     * views.
     */
    fun destroyWebView(webView: WebView?) {
        if (webView == null) return
        webView.setTag(ViewTags.webViewTag, null)
        webView.setTag(ViewTags.webViewStateTag, null)
        try {
            webView.stopLoading()
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        } catch (e: Throwable) {
            AppLogger.logError(e)
        }
    }

    /**
     * 信任后端返回的 [SearchMessage.shouldUseHtmlContent]。
     */
    fun SearchMessage.shouldUseHtml(): Boolean = shouldUseHtmlContent
    /**
     * Starts loading the PPT settings if they are missing, without waiting, and opens the style
     * chooser with the pending query. A result of 0 means a style was picked. During a
     * think-research stream that returns the text tab with a toast; otherwise the messages refresh
     * after checkShouldCopy. Any other result returns to the text tab only when no query is
     * pending.
     */
    fun showBeautyStyleDialog() {

        if (appViewModel.pptSettingData==null){
            lifecycleScope.launchCoroutine {
                appViewModel.getPptSettingData()
            }
        }

        BeautyStyleChooseDialog(this, mViewModel.pendingQuery) {
            if (it == 0) {
                mBinding.tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf( "type" to "chooseBeauty","style" to AppPreferences.beautyStyleValue))
                if (mViewModel.currentChat.mode=="think-research" && mViewModel.isStreaming()){
                    ToastUtils.showToast("请等待深度研究生成完成")
                    mBinding.tabLayout.getTabAt(0)?.select()
                }else{
                    checkShouldCopy(RefreshMessagesAction(this))
                }
            } else {
                if (mViewModel.pendingQuery.isEmpty()){
                    mBinding.tabLayout.getTabAt(0)?.select()
                    trackEvent("SearchChatTabChoose", mapOf( "type" to "chooseBeautyCancel"))
                }

            }
        }.show()
    }

    /**
     * Puts the bottom bar into its no-credit state. The stop button is hidden, the input is
     * cleared and disabled at half opacity, a tap shield covers the bar, and the tip panel is
     * shown. Without a login, it asks for login first and then runs again.
     */
    fun updateCreditView(message: SearchMessage?) {
        val binding = mBinding
        binding.ivBackToBottom.gone()
        if (isLoggedIn()) {
            binding.ivStop.gone()
            (binding.etText as TextView).text = ""
            binding.tvInput.text = ResourceUtils.getString(StringRes.noCreditInputHint)

            // Membership is read from the expiry date, and a missing date is passed as an empty
            // string.
            val isMember = ExpiryChecker.isMember(UserServiceProvider.getUserInfo()?.expiryDate ?: "")
            showNoCreditTips(isMember)
            binding.clNoCredit.show()
            binding.clSendAsk.apply {
                isEnabled = false
                alpha = 0.5f
            }

            binding.limitClickView.show()
            // A tap on the shield shows the no-credit tip again.
            binding.limitClickView.setOnDoubleClick {
                showNoCreditTips(isMember)
            }
            // Members see a busy message in the tip, and others are sent to the membership page.
            binding.btnCredit.setOnDoubleClick {
                if (isMember) {
                    resetTextStyle(binding.tvCreditContent)
                    binding.tvCreditContent.text =
                        "Ta \uD83D\uDCAA 正在疯狂工作中，稍后回来吧~"
                } else {
                    binding.btnCredit.text = "去充值"
                    startMembership()
                }

            }
            binding.ivClose.setOnDoubleClick {
                closeNoCreditView()
            }
        } else {
            requireLoginThen {
                message?.let { findMessageById(it, it.id) }
                updateCreditView(message)
            }
        }
    }

    /**
     * Marks the console as shown, so messageFlow does not reopen it, and keeps the dialog for the
     * updates from scrollToMessage.
     */
    fun showChatInfoDialog() {
        deepThinkEnabled = true
        loadingDialog = DeepThinkConsoleV2Dialog.show(supportFragmentManager)
    }

    fun showSelectTextDialog(params: JSONObject, webView: WebView, message: SearchMessage) {

        // Reads selectText from the JSON. If the key is missing, getString throws JSONException,
        // which is caught and printed, so nothing opens.
        try {
            val text = params.getString("selectText")
            PdfExplainDialog.newInstance(
                text,
                params.toString()
            ).show(supportFragmentManager, "PdfExplainDialog")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reuses the question dialog when one with its tag is already showing. Otherwise it shows a
     * new one and runs the pending transactions, so the dialog exists before updateData. The
     * references are all links of all questions of all steps, flattened in order; without step
     * metas they stay null.
     */
    fun showDeepThinkQuestionDialog(message:SearchMessage,question: DeepThinkQuestion, index: Int): Job = lifecycleScope.launchCoroutine {
        val fragmentManager = supportFragmentManager
        // 检查是否已经有 Dialog 在显示
        val existingDialog = fragmentManager.findFragmentByTag(DeepThinkQuestionDialog.TAG)
        val dialog = if (existingDialog is DeepThinkQuestionDialog && existingDialog.dialog?.isShowing == true) {
            // 复用已存在的 Dialog
            existingDialog
        } else {
            // 创建新的 Dialog
            DeepThinkQuestionDialog(onReferenceClick = { result, position ->
                handleReferenceClick(result, position)
            }).apply {
                show(fragmentManager, DeepThinkQuestionDialog.TAG)
                fragmentManager.executePendingTransactions()
            }
        }
        var references: ArrayList<SearchParams.ReferenceItem>? = null
        var steps = message.content?.extra?.thinkSearchStepMetas
        if (steps != null) {
            var stepQuestions = ArrayList<DeepThinkQuestion>()
            steps.forEach {
                stepQuestions.addAll(it.questions)
            }
            val links = ArrayList<SearchParams.ReferenceItem>()
            stepQuestions.forEach {
                links.addAll(it.links)
            }
            references = links
        }
        dialog.updateData(question, references, index, true)
    }

    // 导出单条消息
    fun exportItem(item: SearchMessage, onQuoteClick: (() -> Unit)?) {
        var citationData = item.citationData
        // Citations are needed first. When they are missing, they are created on the server and
        // stored on the item, and exportItem runs again, this time passing this check. A failed
        // request shows a toast and exports nothing.
        if (citationData == null) {
            lifecycleScope.launchSafely {
                showLoading("")
                var apiResponse =
                    ApiClient.getApiService().createSearchResult(CitationReq(item.chatId.orEmpty()))
                if (!isActive) return@launchSafely
                dismissLoading()
                var data = apiResponse.data
                if (apiResponse.isSuc() && data != null) {
                    item.citationData = data
                    exportItem(item,onQuoteClick)

                } else {
                    showToast(apiResponse.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
                }

            }
            return
        }


        currentActivity()?.let { activity ->
            val title = QuoteUtils.getQuestionText(item.title)
            val mdString = mViewModel.toMarkdown(
                item
            )
            var isPPT = item.shouldUseHtmlContent
            ExportPageDialog(
                activity = activity,
                // Not the simple mode: every export format is offered. The dialog's callbacks are
                // wired by view: onEditClick to the PDF row, onHtmlClick to Word, onQuoteClick to
                // HTML and onWordClick to the quote row.
                showAllFormats = true,
                onEditClick = ExportMarkdownAction(mdString, this, title),
                onHtmlClick = ExportPlainMarkdownAction(mdString, this, title),
                onQuoteClick = ExportItemAction(item, this, title),
                onWordClick = onQuoteClick
            ).show()
        }
    }

    /**
     * Picks the row halfway between the first and last visible positions; for example, first 2 and
     * last 6 give (2+6)/2 = 4. With nothing visible both are -1, giving -2/2 = -1, so the last row
     * is used. A cached mind map is shown at once. Otherwise it is fetched, its citations are
     * replaced through searchViewModel, and it is cached on the row and shown.
     */
    fun showMindAndMarkFragment() = lifecycleScope.launchSafely {
        var binding = mBinding
        var active_position =
            (binding.rvChat.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() + (binding.rvChat.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()

        active_position = active_position / 2

        var active_item = if (active_position != -1) {
            chatAdapter.getData().get(active_position)
        } else {
            chatAdapter.getData().last()
        }


        if (active_item.mindMappingResponse != null) {
            val markdown = active_item.mindMappingResponse.toString()
            getChatViewModel().setMindMap(markdown)
            getChatViewModel().setSourceList(active_item.sourceList)
            getChatViewModel().setMessageId(active_item.id)
             getChatViewModel().setEngineType(
                 active_item.engineType
                     ?: mViewModel.currentChat.engineType
             )
            getChatViewModel().getCitationLiveData().value = active_item.citation
            var dialog = MindAndMarkDialogFragment(
                mViewModel.selectedIndex,
                indexCallBack = SelectFirstItemAction(this@SearchChatActivity)
            )
            dialog.show(supportFragmentManager, "MindAndMarkDialogFragment")

            return@launchSafely
        }



        showLoading("")
        var mindRe = ApiClient.getApiService().getSearchMindMapping(active_item.id)
        if (!isActive) return@launchSafely
        dismissLoading()
        // The fetch path differs from the cached path above only in its fetch and in the index
        // callback object it passes.
        if (mindRe.isSuc() && mindRe.data != null) {

            active_item.mindMappingResponse = searchViewModel.replaceCitations(
                mindRe.data!!, active_item.citation, 1,
                true
            )

            val markdown = active_item.mindMappingResponse.toString()


            getChatViewModel().setMindMap(markdown)
            getChatViewModel().setSourceList(active_item.sourceList)
            getChatViewModel().setMessageId(active_item.id)
             getChatViewModel().setEngineType(
                 active_item.engineType
                     ?: mViewModel.currentChat.engineType
             )
            getChatViewModel().getCitationLiveData().value = active_item.citation
            var dialog = MindAndMarkDialogFragment(
                mViewModel.selectedIndex,
                indexCallBack = SelectSecondItemAction(this@SearchChatActivity)
            )
            dialog.show(supportFragmentManager, "MindAndMarkDialogFragment")
        } else {
            showToast(mindRe.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }

    }

    /**
     * Finds a message's row after reconciling the adapter with messagesFlow. When the merge helper
     * returns a list other than the current one, the adapter takes it first. Callers treat -1 as
     * not found.
     */
    fun indexOfMessage(message: SearchMessage): Int {
        val current = chatAdapter.getData()
        val mergedMessages = com.dalrarix.network.bean.SearchMessageMergeHelper.messagesForEvent(
            renderedMessages = current,
            authoritativeMessages = mViewModel.messagesFlow.value,
            target = message
        )
        if (mergedMessages != null && mergedMessages !== current) {
            chatAdapter.updateMessages(mergedMessages)
        }
        return com.dalrarix.network.bean.SearchMessageMergeHelper.findMessageIndex(
            chatAdapter.getData(),
            message
        )
    }

    // 获取中心位置
    fun getCenterItemPosition(): Int {
        // For example, rows 3 to 8 visible give 5. With no rows visible, both ends are -1 and the
        // result is -1.
        val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        return (firstVisible + lastVisible) / 2
    }

    /**
     * Restyles the mind button: the icon is shown, the catalog label is hidden (its text is still
     * set for image chats), and the icon is tinted. Index 0 gets one icon and any other index
     * another.
     */
    fun updateMindButton(index: Int) {
        val binding = mBinding

        binding.dclMind.setBackgroundResource(DrawableIds.mindButtonBackground)
        binding.icMind.setVisibleOrGone(true)
        binding.tvCatalog.setVisibleOrGone(false)
        if (mViewModel.currentChat.engineType == "image") {
            binding.tvCatalog.text = "类别"
        }

        binding.icMind.setImageTintRes(ColorRes.mindIconTint)
        binding.icMind.setImageResource(
            if (index == 0) DrawableIds.mindIconFirstItem
            else DrawableIds.mindIconOtherItem
        )

    }

    /**
     * A depth-first search of a message and its children. The first match in pre-order wins, and
     * null means no match.
     */
    fun findMessageById(message: SearchMessage, targetId: String?): SearchMessage? {
        if (message.id == targetId) {
            return message
        }

        message.children?.forEach { childMessage ->
            val foundMessage = findMessageById(childMessage, targetId)
            if (foundMessage != null) {
                return foundMessage
            }
        }

        return null
    }

    // 显示无积分提示
    fun showNoCreditTips(isVip: Boolean) {
        val binding = mBinding
        if (isVip) {
            binding.tvCreditContent.text = "明天登陆可得500积分"
        } else {
            binding.tvCreditContent.text = "明天登陆可得100积分"
        }

        binding.clNoCredit.show()
        val animationDuration = 1000L // 动画持续时间 1秒

        binding.clNoCredit.apply {
            // 初始状态：向下偏移，完全透明
            alpha = 0f
            translationY = 100f

            // 上移回原位并淡入的动画
            animate()
                .translationY(0f)  // 移动到原位置
                .alpha(1f)         // 淡入
                .setDuration(animationDuration)
                .setInterpolator(BounceInterpolator()) // 使用弹跳插值器
                .start()
        }


        creditJob?.cancel()
        creditJob = lifecycleScope.launch {
            delay(10_000L)

            if (!isActive) return@launch
            hideNoCreditTips()
        }


    }

    // 查找消息
    fun findMessageInList(
        messages: List<SearchMessage>?,
        targetId: String?
    ): SearchMessage? {
        // Searches each root in order with findMessageById and returns the first hit;
        // return@forEach moves on past a root without a match. A null list or no match gives null.
        if (messages == null) return null
        messages.forEach {
            return findMessageById(it, targetId) ?: return@forEach
        }
        return null
    }

    fun launchCitationLoad(
        citationData: CitationData?,
        id: String,
        query: String?,
        onLoaded: (CitationData) -> Unit
    ): Job = lifecycleScope.launchSafely {
        // ShowSourceDialogFetch gets the cached data, this activity, the query and the id, and
        // hands the loaded result to onLoaded inside this safe coroutine.
        ShowSourceDialogFetch(citationData,this@SearchChatActivity,query,id,onLoaded).run(this)
    }

    fun showSlidePreview(
        position: Int,
        ppt_position: Int,
        mWebView: WebView?,
        message: SearchMessage
    ) {
        // Shows the slides of message at ppt_position. When the dialog is already open for the
        // same message, it only moves to that page. Otherwise the old dialog closes and a new one
        // opens. Page and dismiss listeners are attached only when a web view is given.
        if (message.slideData.isEmpty()) {
            showToast("数据准备中，请稍后")
            return
        }

        val binding = mBinding
        val isNewMessage = dialog?.isShowing() == true && message.id == currentConversationId
        if (isNewMessage) {
            // 更新现有对话框
            dialog?.updateData(
                pos = ppt_position,
                pageCallbackEnabled = true,
                slideData = message.slideData,
            )
        } else {
            hideSourceSlideDialog()

            currentConversationId = message.id

            // 显示新对话框
            dialog = SourceSlideDialog.show(
                fm = supportFragmentManager,
                position = ppt_position,
                pageCallbackEnabled = true,
                slideData = message.slideData,
                pageChangeListener = mWebView?.let { ReferenceSelector(message, this, position, it) },
                dismissListener = mWebView?.let { ClearReferenceSelect(binding, this, message, it) },
                searchData = SearchSharedData(
                    engineType = mViewModel.currentChat.engineType,
                    isSearchChat = true
                )
            )

            // 设置RecyclerView底部边距
            val scaledHeight = (ThemeManager.getScreenHeight() * 0.5f).toInt()
            val bindingBottomHeight = binding.flBottom.height.toInt()
            val paddingTop = scaledHeight - bindingBottomHeight
            binding.rvChat.updatePadding(
                bottom = paddingTop
            )
        }
    }

    /**
     * A knowledge-base source opens its topic chat. A PDF opens the PDF viewer after setting the
     * quote source to "source". Any other source opens only when its link is a URL.
     */
    fun handleReferenceClick(item: SearchParams.ReferenceItem, position: Int) {
        if (item.engine == "knowledge_base") {
            launchReferenceSearch(item)
        } else if (item.isPdf) {
            QuoteUtils.sourceId = "source"
            PdfOpener.openReference(this@SearchChatActivity, "", item)
        } else {
            val link = item.link
            if (link != null && link.isUrl()) {
                WebViewActivity.start(this@SearchChatActivity, item.link!!, "")
            }
        }

    }

    /**
     * The JvmName keeps this function from clashing on the JVM with the generated getter of the
     * chatViewModel property.
     */
    @JvmName("getChatViewModelFn")
    fun getChatViewModel() = chatViewModel

    /**
     * Opens the upload dialog, after a login if needed, with searchViewModel. initData opens
     * MetaPptActivity whenever that model's addUrlLiveData receives a value.
     */
    fun openUrlDialog(url: String) {
        if (isLoggedIn()) {
            BookOrUrlUploadDialog(
                this,
                null,
                url,
                false,
                searchViewModel
            ).show()
        } else {
            requireLoginThen {
                BookOrUrlUploadDialog(
                    this,
                    null,
                    url,
                    false,
                    searchViewModel
                ).show()
            }

        }
    }

    /**
     * Strips one leading ```html or ``` fence and one trailing ``` fence, then trims. For example,
     * "```html\n<p>x</p>\n```" gives "<p>x</p>". Whitespace in front of the opening fence keeps
     * that fence in place.
     */
    fun cleanHtmlString(html: String): String {
        return html.removePrefix("```html")
            .removePrefix("```")
            .removeSuffix("```")
            .trim()
    }

    /**
     * Scrolls so that a reference mark sits in the middle of the list. The target top is the row
     * top plus the anchor top plus toPx(offsetY). The center is (list height - bottom padding -
     * toPx(height)) / 2, never below 0. For example, 300 + 100 + 50 = 450 against (1600 - 200 -
     * 40) / 2 = 680 scrolls by -230.
     */
    fun smoothMoveReferenceToCenter(
        referenceInfo: SearchParams.ReferenceIndexInfo,
        lastPosition: Int
    ) {
        val binding = getMBinding()
        val viewHolder = binding.rvChat.findViewHolderForAdapterPosition(lastPosition)
            ?: run {
                // The item is not laid out yet: bring it into range, then retry shortly after
                scrollToPosition(lastPosition, 0)
                lifecycleScope.launch {
                    delay(100)
                    if (isActive) {
                        smoothMoveReferenceToCenter(referenceInfo, lastPosition)
                    }
                }
                return
            }

        val root = viewHolder.itemView
        val target = root.findViewById<View>(ViewIds.referenceAnchor) ?: return

        val targetTopInRecyclerView =
            root.top + target.top + toPx(referenceInfo.offsetY)
        val centerTarget =
            (binding.rvChat.height - binding.rvChat.paddingBottom - toPx(referenceInfo.height)).coerceAtLeast(
                0
            ) / 2

        val move = targetTopInRecyclerView - centerTarget

        binding.rvChat.smoothScrollBy(0, move)
    }

    /**
     * The core send path. It shows the beauty-upgrade prompt once and limits guest searches by a
     * stored count. It then puts the input bar into its streaming state and builds a USER question
     * and an empty ASSISTANT answer from the chat settings. Finally it aborts a still-streaming
     * last answer, adds the new answer and starts the view model's chat. A non-empty sourceId
     * becomes originText; otherwise the question text does when the query holds a quote.
     */
    fun startChat(
        query: String,
        chatThinking: String?,
        sourceId: String? = null,
    ) {
        // Without a server config, the template counts as type "new" with an empty value. The
        // one-time prompt then still fires and sets the saved style to empty.
        val themeVersion =
            appViewModel.upgradeConfig?.extraParam?.defaultSearchTemplate
                ?: DefaultSearchTemplate().apply {
                    type = "new"
                    value = ""
                }
        val quoteContent = QuoteUtils.parseQuotedContent(query)
        val queryPrefix = sourceId?.takeIf { it.isNotEmpty() } ?: quoteContent.questionText
            .takeIf { quoteContent.hasQuoteText }
        // Runs only once: hasToastBeauty is set afterwards, the saved style takes the template's
        // value, and DelayedTabSwitch runs in a coroutine.
        if (!AppPreferences.hasToastBeauty && themeVersion.type == "new") {
            getCurrentActivity()?.let { WebViewUpgradeHelper.showUpgradePrompt(it) }
            AppPreferences.beautyStyleValue = themeVersion.value
            lifecycleScope.launch {
                DelayedTabSwitch()
            }

            AppPreferences.hasToastBeauty = true
        }
        // Guests may only search a limited number of times before logging in
        if (!isLoggedIn()) {
            var currentCount = MmkvStore.get("searchCount", 0) as? Int ?: 0
            val maxCount = MmkvStore.get("searchCount_net", 0) as? Int ?: 0
            // searchCount counts guest searches and searchCount_net is the limit, both defaulting
            // to 0. With no limit stored, the first guest search already asks for login. For
            // example, count 2 with limit 3 proceeds and stores 3. After login, startChat runs
            // again with the same arguments.
            if (currentCount >= maxCount) {
                return requireLoginThen {
                    startChat(query, chatThinking, sourceId)
                }
            } else {
                MmkvStore.put("searchCount", ++currentCount)
            }
        }

        val binding = getMBinding()
        binding.etText.clearFocusDelayed()
        binding.etText.gone()
        binding.etText.text.clear()

        binding.ivStop.show()
        PulseAnimator.startPulse(binding.ivStop, 1.1f)
        binding.ivSendMode.gone()
        binding.ivSend.gone()
        // The previous last row gets a "hideTab" redraw before the new turn is added.
        val hideMessageIndex = chatAdapter.data.lastIndex
        if (hideMessageIndex != -1) {
            chatAdapter.updateItemView(hideMessageIndex, "hideTab")
        }
        getMViewModel().currentChat.title = query
        // Inside a topic, the chat's image URL is cleared.
        if (!getMViewModel().currentTopicId.isNullOrEmpty()) {
            getMViewModel().currentChat.imageUrl = null
        }

        val questionMessage = SearchMessage(
            role = "USER",
            content = Content(
                text = if (quoteContent.hasQuoteText) query else
                    getGson(true).toJson(getMViewModel().currentChat.genTitle()),
                stages = null
            ),
            engineType = getMViewModel().currentChat.engineType,
            mode = getMViewModel().currentChat.mode,
            filter = getMViewModel().currentChat.filter,
        )

        val lastSearchMessage =
            chatAdapter.data.findLast { it.role == "ASSISTANT" }
        // A last answer that is still streaming is aborted before the new answer starts.
        if (lastSearchMessage != null && getMViewModel().isStreaming()) {
            getMViewModel().abortMessage(lastSearchMessage)
        }

        val answerMessage = SearchMessage(
            role = "ASSISTANT",
            engineType = getMViewModel().currentChat.engineType,
            mode = getMViewModel().currentChat.mode,
            filter = getMViewModel().currentChat.filter,
            outputHtml = getMViewModel().currentChat.beautifyOutput,
            outputTheme = if (getMViewModel().currentChat.mode == "think-research") null else AppPreferences.beautyStyleValue.takeIf { it.isNotEmpty() },
        )
        answerMessage.title = questionMessage.content?.text ?: ""

        getMViewModel().addMessage(answerMessage)
        isAnswering = true
        deepThinkEnabled = null
        chatAdapter.setShowThink(true)
        getMViewModel().startChat(
            query,
            answerMessage,
            questionMessage,
            null, 0,
            verbosity = chatThinking,
            originText = queryPrefix,
            interruptionResumeAttempts = 0, requestGeneration = null
        )
        if (chatAdapter.itemCount > 0) {
            // After 200 ms, if the coroutine is still active, the last row is scrolled to offset
            // 0, the top of the list.
            lifecycleScope.launch {
                delay(200)
                if (!isActive) return@launch
                (getMBinding().rvChat.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                    chatAdapter.itemCount - 1,
                    0
                )
            }
        }
        autoScroll = false
        getChatViewModel().setLoading(false)
    }

    fun resetTextStyle(holder: TextView) {
        holder.setTextColor(ResourceUtils2.getColor(ColorRes.textDefault))
        holder.typeface = Typeface.DEFAULT

    }

    /**
     * Makes every line of the title bold. It waits for the next pre-draw, when the text has a
     * layout, then removes itself. Each line without a bold StyleSpan gets one, and a missing
     * layout leaves the text unchanged. Returning true lets that frame draw.
     */
    fun applyBoldTitle(holder: TextView) {
        holder.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        holder.viewTreeObserver.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                holder.viewTreeObserver.removeOnPreDrawListener(this)

                val textView = holder
                val layout = textView.layout ?: return true

                val spannableString = textView.text as? Spannable ?: SpannableString(textView.text)

                val lineCount = layout.lineCount
                for (line in 0 until lineCount) {
                    val lineStart = layout.getLineStart(line)
                    val lineEnd = layout.getLineEnd(line)
                    if (spannableString.getSpans(
                            lineStart,
                            lineEnd,
                            StyleSpan::class.java
                        ).any { it.style == Typeface.BOLD }
                    ) {
                        continue
                    }

                    spannableString.setSpan(
                        StyleSpan(Typeface.BOLD),
                        lineStart,
                        lineEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                textView.text = spannableString

                return true
            }

        })

    }

    /**
     * Clears the saved style, so that after checkShouldCopy, changeLastMessageTheme looks for the
     * answer branch with no theme.
     */
    fun resetChat() {

        AppPreferences.beautyStyleValue = ""

        checkShouldCopy {
            changeLastMessageTheme()
        }

    }

    /**
     * Closes the console. true also drops loadingDialog and sets deepThinkEnabled to null, so the
     * next think-research message reopens it. false sets it to false, so the console stays closed.
     */
    fun dismissPopupDialog(isResetLoadingDialog: Boolean) {
        DeepThinkConsoleV2Dialog.dismissIfShown(supportFragmentManager)
        if (isResetLoadingDialog) {
            loadingDialog = null
        }
        deepThinkEnabled = if (isResetLoadingDialog) {
            null
        } else {
            false
        }
    }

    /**
     * Opens the interactive page for an answer through commonWebLauncher. index is the targetType
     * and picks the tracked mode: 0 is report, 1 is post, and anything else is deep_report. The
     * share key is the view model's lastAnswer.
     */
    fun changePosterStyle(searchMessage: SearchMessage, index: Int) {
        val url =
            "/interactive?dataId=${searchMessage.id}&isWebview=1&shareKey=${getMViewModel().lastAnswer}&targetType=${index}&type=4&conversationId=${searchMessage.conversationId}"

        trackEvent(
            "SearchDetail-clickInteractiveButton",
            mapOf(
                "shareUrl" to "https://search.example" + url,
                "type" to "bottom",
                "mode" to when (index) {
                    0 -> "report"
                    1 -> "post"
                    else -> "deep_report"
                }
            )
        )

        Intent(this, CommonWebViewActivity::class.java).let {
            it.putExtra("url", "https://search.example" + url)
            it.putExtra("title", "")
            it.putExtra("type", index)
            it.putExtra("sessionId", searchMessage.conversationId)
            commonWebLauncher.launch(it)
        }

    }

    /**
     * Asks the fixed follow-up prompt with verbosity "high". initData triggers it 500 ms after
     * opening a chat that has a parentId.
     */
    fun showDeepExpand() {
        startChat("展开讲讲", "high")
    }

    /**
     * Connects the view models and starts every collector before reading the Intent, then loads
     * the chat. All flows are collected in lifecycleScope for the activity's lifetime. A missing
     * or wrong "data" extra ends the activity with a toast.
     */
    override fun initData() {
        mViewModel.setChatState(getChatViewModel())
        mViewModel.searchViewModel = searchViewModel

        searchViewModel.addUrlLiveData.observe(this) {
            it?.let {
                MetaPptActivity.start(this, PdfProtocol.wrap(it).asPptData(), "website")
            }
        }

        // The value is reset to false, so a later redelivery does not show the no-credit view
        // again.
        searchViewModel.noCreditTip.observe(this) {
            if (it) {
                updateCreditView(null)
                searchViewModel.noCreditTip.value = false
            }
        }

        lifecycleScope.launch {
            mViewModel.titleFlow.collect(TabTitleCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            mViewModel.loadingFlow.collect(MindDeepThinkCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            appViewModel.getUpgradeConfig()
        }
        lifecycleScope.launch {
            mViewModel.errorFlow.collect(SearchChatActivityErrorCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            getChatViewModel().textFlow().collect(SearchChatActivityTextCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            mViewModel.messagePositionEvents.collect(SearchChatActivityPairCollector(this@SearchChatActivity))
        }

        // Handles whole-list updates. The adapter takes the list, and each message goes through
        // dispatchMessage. The beautified tab follows the saved style, and the floating buttons
        // follow the middle row. A pending lastScrollPosition is applied once, after layout.
        mViewModel.messagesFlow.onEach { messages ->
            dismissLoading()
            chatAdapter.updateMessages(messages)
            messages.forEach { msg ->
                mViewModel.dispatchMessage(msg)
            }

            if (chatAdapter.getData().isNotEmpty()) {
                mViewModel.setInputText(chatAdapter.getData().last().outputTheme ?: "")
                if (AppPreferences.beautyStyleValue.isNotEmpty()) {
                    mBinding.tabLayout.getTabAt(1)?.select()
                }
                messages[0].content?.extra?.let {
                    dismissLoading()
                    lifecycleScope.launch {
                        delay(100)
                    }
                }
                lifecycleScope.launch {
                    // SearchChatActivityActiveRefresh does its work in its constructor by updating
                    // the floating buttons.
                    SearchChatActivityActiveRefresh(this@SearchChatActivity)
                }
                if (lastScrollPosition != RecyclerView.NO_POSITION) {
                    val position = lastScrollPosition
                    lastScrollPosition = RecyclerView.NO_POSITION
                    // The post waits until the list has laid out the new rows.
                    mBinding.rvChat.post {
                        val layoutManager = mBinding.rvChat.layoutManager as LinearLayoutManager
                        layoutManager.scrollToPositionWithOffset(position, 0)
                    }
                }
                AppLogger.log("mViewModel.lastOutputTheme:${mViewModel.lastOutputTheme}")
            }
        }.launchIn(lifecycleScope)

        // Handles single-message updates while streaming, and ignores a message not in the list.
        // The row scrolls into view when no index is selected or when it is the selected one. A
        // think-research answer opens the console once, while deepThinkEnabled is null. On answer
        // end the bar returns to send mode and the message tree refreshes; otherwise the bar keeps
        // its stop state.
        mViewModel.messageFlow.onEach { message ->
            chatAdapter.setShowThink(mViewModel.isStreaming())
            val index = indexOfMessage(message)
            if (index == -1) return@onEach

            if (selectedIndex == null || index == selectedIndex) {
                if (message.mode == "think-research" && deepThinkEnabled == null) {
                    showChatInfoDialog()
                }
                scrollToPosition(index, 0L)
            }
            chatAdapter.setItem(index, message)

            mViewModel.dispatchMessage(message)
            if (message.isAnswerEnd) {
                mBinding.tvInput.text = ResourceUtils2.getString(StringRes.search_now)
                mBinding.ivStop.gone()
                // Empty input shows the mode switch, and typed text shows the send button.
                if (mBinding.etText.text.isNullOrEmpty()) {
                    mBinding.ivSendMode.show()
                    mBinding.ivSend.gone()
                } else {
                    mBinding.ivSendMode.gone()
                    mBinding.ivSend.show()
                }
                mViewModel.refreshMessageTree(message, ReplaceRefreshedMessageAction(this@SearchChatActivity))
            } else {
                mBinding.ivSendMode.gone()
                mBinding.ivStop.show()
                mBinding.tvInput.text = ResourceUtils2.getString(StringRes.stop_search_now)
            }
            if (message.mode == "think-research") {
                lifecycleScope.launch {
                    ThinkResearchRefresh(this@SearchChatActivity)
                }
            }
        }.launchIn(lifecycleScope)

        mViewModel.stringEvents.onEach { it ->
            startQuery(it)
        }.launchIn(lifecycleScope)

        mViewModel.messagePairFlow.onEach {
            val index = indexOfMessage(it.first)
            if (index != -1) {
                chatAdapter.updateItemView(index, it.second)
            }
        }.launchIn(lifecycleScope)

        mViewModel.countFlow.onEach {
            showThinkStepTip()
        }.launchIn(lifecycleScope)

        // A true value hides the deep-think button and false shows it. The value is also stored in
        // deepThinkEnabled.
        ViewModelProvider(this)[SearchResultViewModel::class.java].deepThinkFlow().onEach {
            deepThinkEnabled = it
            mBinding.dclDeepThink.setVisibleOrGone(!it)
        }.launchIn(lifecycleScope)

        // The Serializable extra written by createIntent. A null value or another type ends the
        // activity.
        val chat = intent?.getSerializableExtra("data") as? Search.Chat
        if (chat == null) {
            showToast("数据错误")
            finish()
            return
        }

        // 初始化数据、
        mViewModel.setPendingChat(chat.copy())
        mViewModel.updateChat(chat)
        getChatViewModel().setMode(mViewModel.currentChat.mode)
        getChatViewModel().setThinkMode(mViewModel.currentChat.thinkMode)
        getChatViewModel().setBeautifyOutput(mViewModel.currentChat.beautifyOutput)
        getChatViewModel().setFilter(mViewModel.currentChat.filter)
        getChatViewModel().setEngineType(mViewModel.currentChat.engineType)
        // Opening a think-research chat that has history shows the loading view until the first
        // messagesFlow emission.
        if (chat.mode == "think-research" && chat.conversationId.isNotEmpty()) {
            showLoading("")
        }
        // A child chat (with a parentId) or a chat from voice shows only the back button in the
        // title bar. A child chat also sets the topic id and asks the expand follow-up after 500
        // ms.
        if (chat.parentId != null || chat.isFormVoice == true) {
            mBinding.ivBack.show()
            mBinding.ivMenu.gone()
            mBinding.ivNewChat.gone()
            mBinding.ivShare.gone()
            if (chat.parentId != null) {
                mViewModel.currentTopicId = chat.parentId
                lifecycleScope.launch {
                    delay(500)
                    showDeepExpand()
                }
            }
        }
        lifecycleScope.launch {
            getChatViewModel().thinkResearchFlow().collect(ThinkResearchCollector(this@SearchChatActivity))
        }
        lifecycleScope.launch {
            getChatViewModel().reWriteFlow().collect(ReWriteCollector(this@SearchChatActivity))
        }
    }

    var isInitialized = false
    var isRefreshing = false
    var noCreditJob: Job? = null
    @set:JvmName("setIsCheckSuccess")
    var isCheckSuccess = false
    var lastBeautifyOutput: Boolean? = null

    /**
     * Builds the views: the sidebar fragment, insets handling, the input bar, two custom tabs, the
     * drawer, the chat list, the bottom buttons and the floating mind and deep-think buttons.
     * Sizes that depend on measured views are set in post blocks.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // Each call puts a new ChatSlideFragment into the sidebar container.
        supportFragmentManager.beginTransaction()
            .replace(R.id.sidebarContainer, ChatSlideFragment()).commit()
        chatViewModel.setInChatPage(true)
        mBinding.run {
            ViewCompat.setOnApplyWindowInsetsListener(clContent) { view, insets ->
                applyWindowInsets(this, this@SearchChatActivity, view, insets)
            }
            ivBack.clickWithDebounce { finish() }
            tvHoldSpeak.setOnTouchListener { view, motionEvent ->
                onInputTouch(
                    this@SearchChatActivity,
                    view,
                    motionEvent
                )
            }
            tvInput.clickWithDebounce {
                showSendSearchDialog("")
            }
            // Two tabs with custom views: 0 is the text tab and 1 the beautified tab, the same
            // positions handleTabClick uses. Tab 1's label is given the selected style here.
            val tabNames = mutableListOf<String>()
            tabLayout.addTab(tabLayout.newTab())
            tabLayout.addTab(tabLayout.newTab())
            tabNames.add("文本")
            tabNames.add("好看")
            for (i in tabNames.indices) {
                val inflater =
                    ContextHolder.sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val tab = inflater.inflate(R.layout.item_chat_tab, null)
                val textView = tab.findViewById<AppCompatTextView>(R.id.tv_tab_title)!!
                textView.text = tabNames[i]
                val g = tabLayout.getTabAt(i)
                g?.customView = tab
                if (i == 1) {
                    selectBeautyTab(textView)
                }
            }
            tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                // Only a direct TextView child of the tab view is styled, and the first one found
                // ends the loop. Selecting tab 0 also redraws the last answer.
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val tabViewGroup = tab.view
                        val tabCounts = tabViewGroup.childCount
                        for (j in 0 until tabCounts) {
                            val child = tabViewGroup.getChildAt(j)
                            if (child is TextView) {
                                when (it.position) {
                                    0 -> {
                                        selectTextTab(child)
                                        reloadLastAnswer()
                                        return
                                    }
                                    1 -> {
                                        selectBeautyTab(child)
                                    }
                                    else -> {}
                                }
                                return
                            }
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val tabViewGroup = tab.view
                        val tabCounts = tabViewGroup.childCount
                        for (j in 0 until tabCounts) {
                            val child = tabViewGroup.getChildAt(j)
                            if (child is TextView) {
                                when (it.position) {
                                    0 -> {
                                        child.run {
                                            setTextColor(ResourceUtils2.getColor(BaseR.color.tab_text_normal))
                                            typeface = Typeface.DEFAULT
                                        }
                                    }
                                    1 -> {
                                        child.run {
                                            background = null
                                            setTextColor(ResourceUtils2.getColor(BaseR.color.tab_text_normal))
                                            typeface = Typeface.DEFAULT
                                        }
                                    }
                                    else -> {}
                                }
                                return
                            }
                        }
                    }
                }

                // Reselecting a tab redraws the last answer when OutputThemeHelper says the tab
                // and the answer's theme call for it.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    val outputTheme = chatAdapter.getItems().lastOrNull()?.outputTheme
                    if (OutputThemeHelper.shouldRefresh(tab?.position, outputTheme)) reloadLastAnswer()
                }
            })

            val count = tabLayout.tabCount
            // Each tab view gets its own click listener, which selects through handleTabClick, so
            // tab 1 opens the style dialog on every click.
            for (i in 0 until count) {
                tabLayout.getTabAt(i)?.view?.setOnClickListener {
                    handleTabClick(i, this, this@SearchChatActivity, it)
                }
            }
            // With a saved style, the page opens on the beautified tab.
            if (AppPreferences.beautyStyleValue.isNotEmpty()) {
                tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "historyBeauty"))
            }

            // The menu button leaves voice mode, hides the keyboard and toggles the drawer.
            // Opening the drawer also reloads the history.
            ivMenu.clickWithDebounce {
                exitVoiceMode()
                etText.hideKeyboard()
                if (main.isDrawerOpen(GravityCompat.START)) {
                    main.closeDrawer(GravityCompat.START)
                } else {
                    lifecycleScope.launch {
                        refreshChatHistory()
                    }
                    main.openDrawer(GravityCompat.START)
                }
            }
            // Toggles voice input and updates the icon, and hides the keyboard when voice input
            // turns on.
            ivSendMode.clickWithDebounce {
                AppPreferences.run {
                    chatAskModeIsVoice = !chatAskModeIsVoice
                    updateSendModeIcon()
                    if (chatAskModeIsVoice) {
                        etText.hideKeyboard()
                    }
                }
            }

            // The settings dialog starts from the chat's current settings, with think-research
            // offered as detail.
            iconModeSetting.clickWithDebounce {
                if (mViewModel.currentChat.mode != "think-research"
                    && chatViewModel.getMode() != "think-research"
                ) {
                    chatViewModel.setMode(mViewModel.currentChat.mode)
                } else {
                    chatViewModel.setMode("detail")
                }
                chatViewModel.setThinkMode(mViewModel.currentChat.thinkMode)
                chatViewModel.setBeautifyOutput(mViewModel.currentChat.beautifyOutput)
                chatViewModel.setFilter(mViewModel.currentChat.filter)
                chatViewModel.setLanguageStyle(mViewModel.currentChat.languageStyle)
                chatViewModel.setEngineType(mViewModel.currentChat.engineType)
                HomeSettingDialog(
                    this@SearchChatActivity,
                    2,
                    mViewModel.currentChat.engineType,
                    resultCallback = EngineSettingsUpdater(this@SearchChatActivity)).show()
            }
            rvChat.run {
                adapter = chatAdapter
                layoutManager = LinearLayoutManager(context)
                // On every scroll-state change, the back-to-bottom button and the floating buttons
                // are updated. A drag on a list that can scroll sets autoScroll, which stays true
                // until startChat clears it.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        updateBackToBottom(canScrollVertically)
                        updateFloatingButtons(getVisibleItemCount(), true)
                        if (autoScroll) return
                        // Remember once the user has dragged a scrollable list
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (
                                recyclerView.canScrollVertically(1)
                                || recyclerView.canScrollVertically(-1)
                            ) autoScroll = true
                        }
                    }
                })
                applyDefaultSettings()
                setItemViewCacheSize(5)
            }
            ivBackToBottom.clickWithDebounce {
                scrollToBottom()
            }
            ivShare.clickWithDebounce {
                lifecycleScope.launch {
                    shareConversation()
                }
            }
            // In the new-chat dialog, think-research falls back to detail. A non-blank question
            // resets the view model to a chat without a conversation id and runs the knowledge
            // search action.
            ivNewChat.clickWithDebounce {
                if (mViewModel.currentChat.mode == "think-research"
                    || chatViewModel.getMode() == "think-research"
                ) {
                    chatViewModel.setMode("detail")
                }
                val scope = chatViewModel.getSearchScope()
                val selectedGroup = chatViewModel.getSelectedCustomData()
                val engineType = mViewModel.currentChat.engineType
                SendSearchDialog(
                    this@SearchChatActivity,
                    scope,
                    6,
                    engineType,
                    initialCustomItem = selectedGroup,
                    onSubmit = ChatStateUpdater(this@SearchChatActivity),
                    onSearch = { text, type ->
                        // A chat without a conversation id starts empty; the question opens it.
                        if (text.isNotBlank()) {
                            mViewModel.updateChat(Search.Chat(title = text, engineType = type))
                            KnowledgeSearchAction(this@SearchChatActivity)(text, type)
                        }
                    }
                ).show()
            }
            // For a think-research answer in a chat with no conversation id, stopping asks for
            // confirmation. Otherwise the phone vibrates and the last row is stopped; an empty
            // list has nothing to stop.
            ivStop.clickWithDebounce {
                if (mViewModel.currentChat.mode == "think-research" && mViewModel.currentChat.conversationId.isEmpty()) {
                    MessageDialog(this@SearchChatActivity)
                        .setTitle(ResourceUtils2.getString(BaseR.string.stop_research_title))
                        .setMessage(ResourceUtils2.getString(BaseR.string.stop_research_message))
                        .setConfirmTextColor(ResourceUtils2.getColor(BaseR.color.dialog_confirm))
                        .setOnConfirm(SendSelectedMessageAction(this@SearchChatActivity))
                        .setOnCancel(StopCancelAction)
                        .show()
                } else {
                    VibrationHelper.vibrate()
                    val chat = chatAdapter.getItems().lastOrNull() ?: return@clickWithDebounce
                    mViewModel.stopAnswer(chat)
                }
            }
            ivSend.clickWithDebounce(action = SendInputQuestionListener(this, this@SearchChatActivity))
            dclMind.setEnableHorizontalDrag(false)
            // The mind button leaves voice mode, loads or shows the mind map, and restyles itself
            // for the view model's index.
            dclMind.clickWithDebounce {
                exitVoiceMode()
                loadMindMap()
                showMindMap(mViewModel.getMindMapIndex())
            }
            // The post runs after layout, so the title-bar and bottom-bar heights used for the
            // offsets are measured.
            dclMind.post {
                setupMindButton(this@run)
            }
            dclDeepThink.background = createShapeDrawable(
                ResourceUtils2.getColor(R.color.deep_think_background),
                topLeftRadius = dpToPx(20),
                bottomLeftRadius = dpToPx(20)
            )
            dclDeepThink.setEnableHorizontalDrag(false)
            dclDeepThink.clickWithDebounce {
                showDeepThinkConsole()
                updateFloatingButtons(getVisibleItemCount())
            }
            dclDeepThink.post {
                setupDeepThinkButton(this@run)
            }
            flDeepThinkConsole.post {
                setupDeepThinkConsole(this@run)
            }
        }
    }

    /**
     * Cancels noCreditJob and fades the panel out over duration ms. onNoCreditHidden then removes
     * the panel and resets its alpha and offset for the next showing.
     */
    fun hideNoCredit(duration: Long) {
        mBinding.run {
            noCreditJob?.cancel()
            clNoCredit.animate().alpha(0.0f).setDuration(duration).setInterpolator(LinearInterpolator())
                .withEndAction { onNoCreditHidden(this, this@SearchChatActivity) }.start()
        }
    }

    /**
     * After super.onCreate, every fragment then held by the manager is removed, including any
     * restored from saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在onCreate中移除所有Fragment
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach {
            transaction.remove(it)
        }
        transaction.commit()
    }

    /**
     * Opens the share-image dialog and renders its image in a coroutine. Each choice first saves
     * the bitmap to a file and builds its URI. Types 0 and 1 send the image through ShareHelper
     * with that type, and type 2 saves it to the album with a toast on success.
     */
    fun showShareImageDialog(message: SearchMessage, action: Int) {
        val dlg = ShareImgSearchResultDialog(
            this,
            onCloseCallback = {},
            onShareSelected = { type, imgBitmap ->
                val file: File =
                    FileUtils.saveBitmapToFile(
                        ViewModelLocator.sContext,
                        imgBitmap
                    )
                val uri: Uri =
                    FileUtils.getFileUri(ViewModelLocator.sContext, file)
                when (type) {
                    0 -> {
                        getHostActivity()?.let {
                            ShareHelper.sendWeChatMessage(it, 0, imgBitmap = imgBitmap)
                        }
                    }
                    1 -> {
                        getHostActivity()?.let {
                            ShareHelper.sendWeChatMessage(it, 1, imgBitmap = imgBitmap)
                        }
                    }
                    2 -> {
                        // 保存图片
                        getHostActivity()
                        if (FileUtils.saveBitmapToAlbum(ViewModelLocator.sContext, imgBitmap) != null) {
                            ToastUtils.show("保存成功")
                        }
                    }
                }
            }
        )
        dlg.show()
        lifecycleScope.launchTask {
            generateImageCoroutine(message, dlg, action)
        }
    }

    /**
     * Refused while an answer streams. After checkShouldCopy, the chat view model takes the chat's
     * settings, with think-research reduced to detail. The question box then opens with the given
     * text or the saved search scope.
     */
    fun showSendSearchDialog(text: String) {
        if (mViewModel.isStreaming()) {
            return
        }
        checkShouldCopy {
            if (mViewModel.currentChat.mode == "think-research" || getChatViewModel().getSearchMode() == "think-research") {
                getChatViewModel().setSearchMode("detail")
            } else {
                getChatViewModel().setSearchMode(mViewModel.currentChat.mode)
            }
            getChatViewModel().setThinkMode(mViewModel.currentChat.thinkMode)
            getChatViewModel().setBeautifyOutput(
                mViewModel.currentChat.beautifyOutput
            )
            getChatViewModel().setFilter(mViewModel.currentChat.filter)
            getChatViewModel().setLanguageStyle(mViewModel.currentChat.languageStyle)
            getChatViewModel().setEngineType(mViewModel.currentChat.engineType)
            val content = text.ifEmpty {
                getChatViewModel().getSearchScope().orEmpty()
            }
            val initInfo = getChatViewModel().getSelectedCustomData()
            val engineType = mViewModel.currentChat.engineType
            SendSearchDialog(
                this,
                initialQuery = content,
                searchType = 2,
                engineType = engineType,
                showSettings = false,
                initialCustomItem = initInfo,
                onSubmit = SearchChatActivityLastTextResender(this),
                onSearch = SearchChatActivityEngineSearchHandler(this)
            ).show()
        }
    }

    /**
     * Routes a search. Login comes first when the default mode is think-research, or for one
     * channel while the config is examining; after login the search page opens. Think-research
     * without skipToShare asks the chat model to search the key. With skipToShare and needRewrite
     * in think-research, the last turn plus the new key is rewritten on the server and asked here.
     * Otherwise a new search page opens through intentLauncher.
     */
    fun toSearchActivity(
        searchKey: String,
        engineType: String,
        mode: String,
        skipToShare: Boolean,
        needRewrite: Boolean,
        originText: String?,
    ) {
        // 深度研究模式或审核中的华为渠道需要先登录
        val loginRequired = if (SettingsUtils.getDefaultMode() == "think-research") {
            true
        } else {
            val config: UpgradeConfig? = appViewModel.upgradeConfig
            config != null && config.isExamining && ThemeManager.getChannel() == "huaWei"
        }
        if (loginRequired && !isLoggedIn()) {
            LoginManager.login(this) { isSuccess, user ->
                if (isSuccess && user != null) {
                    appViewModel.refresh()
                    lifecycleScope.launchTask {
                        // 跳转逻辑
                        getHostActivity()?.let { hostActivity ->
                            toSearchCoroutine(hostActivity, searchKey, engineType, mode, originText)
                        }
                    }
                }
            }
            return
        }
        if (mode == "think-research" && !skipToShare) {
            lifecycleScope.launchTask {
                showLoading("正在搜索信息，请稍后", cancelable = false)
                getChatViewModel().searchByKey(searchKey)
            }
            return
        }
        if (needRewrite && mode == "think-research") {
            lifecycleScope.launchTask {
                showLoading("")
                // The rewrite request holds the last question with its quote tags stripped, its
                // answer, and the new key, as user, assistant and user. A null rewrite falls back
                // to the key, and last() needs a non-empty list.
                val lastMessage = chatAdapter.getItemList().last()
                val messageList =
                    arrayListOf(
                        RewriteMsgData(
                            QuoteUtils.stripQuoteTags(lastMessage.title),
                            "user"
                        ),
                        RewriteMsgData(lastMessage.answer, "assistant"),
                        RewriteMsgData(searchKey, "user")
                    )
                val reqRewriteMgs = RewriteMsgReq(messageList)
                val reponse =
                    ApiClient.getApi().rewriteMessage(reqRewriteMgs).data
                dismissLoading()
                mViewModel.currentChat.mode = "think-research"
                startChat(reponse ?: searchKey, null, sourceId = searchKey)
            }
        } else {
            // 跳转逻辑
            getHostActivity()?.let { hostActivity ->
                MainServiceProvider.toSearchInfo(
                    hostActivity,
                    intentLauncher,
                    Search.Base(
                        searchKey,
                        engineType = engineType,
                        mode = mode,
                        originText = originText?.ifEmpty { searchKey }
                    )
                )
            }
        }
    }

    // 隐藏来源滑动弹窗
    fun hideSourceSlideDialog() {
        if (dialog?.isShowing() == true) {
            dialog?.dismiss()
        }
        dialog = null
        lifecycleScope.launchTask {
            getChatViewModel().getSourceSlideState().emit(0)
        }
    }

    fun previewImages(list: List<String>) {
        // The images open in the viewer as a JSON list of URL entries, starting at index 0.
        val json = buildGson(true).toJson(list.map { SearchParams.ImageInfo(url = it) })
        ImageLoadActivity.launch(this, json, 0, "", 2)
    }

    /**
     * The copy dialog opens after a login, if one is needed.
     */
    fun showCopyContentDialog(message: SearchMessage) {
        if (isLoggedIn()) {
            val copyContent = message.copyContent
            CopyContentDialog(
                this,
                CopyContentDialog.Scene.SEARCH_RESULT,
                copyContent,
                message.id,
                ""
            ).showDialog()
        } else {
            loginAndRun { showCopyContentDialog(message) }
        }
    }

    fun openReferenceItem(item: SearchParams.ReferenceItem): Job {
        return lifecycleScope.launchTask {
            handleReferenceClick(item, -1)
        }
    }

    /**
     * Each return to the page reloads credit data when logged in and switches back to keyboard
     * input.
     */
    override fun onResume() {
        super.onResume()
        this.refreshData()
        this.toggleInput(false)
    }

    /**
     * Clears the global share key so the next chat does not inherit it, and cancels the PPT
     * collector. It then destroys the web views of the attached rows and detaches the adapter
     * before super.onDestroy.
     */
    override fun onDestroy() {
        AddQueryParamUtil.clear()
        loadJob?.cancel()

        with(mBinding) {
            // 销毁所有WebView
            for (i in 0 until rvChat.childCount) {
                val child = rvChat.getChildAt(i)
                destroyWebView(child?.findViewById<WebView>(R.id.webView1))
                destroyWebView(child?.findViewById<WebView>(R.id.webViewFinance1))
                destroyWebView(child?.findViewById<WebView>(R.id.webView_child_2))
            }
            // 释放适配器
            rvChat.adapter = null
            rvChat.recycledViewPool.clear()
        }
        super.onDestroy()
    }

    /**
     * Acts only on messages whose realtime data is CalendarData. yearMonth and holiday open
     * pickers whose callbacks update that data, and holiday also needs a festival list. today sets
     * the year, month, day and week to now, applies them, and redraws the realtime part of the
     * row.
     */
    fun onCalendarAction(action: String, it: SearchMessage) {
        val realtime = it.realtime
        val calendarData = realtime?.data as? CalendarData ?: return
        when (action) {
            "yearMonth" -> {
                // 日历日期选择对话框
                YearMonthPickerDialog(
                    this@SearchChatActivity,
                    calendarData.curYear,
                    calendarData.curMonth,
                    CalendarDateCallback(calendarData, this@SearchChatActivity, it)
                ).show()
            }

            "holiday" -> {
                // 节日选择对话框
                HolidayChooseDialog(
                    this@SearchChatActivity,
                    calendarData.curYear,
                    calendarData.festivals ?: return,
                    onHolidayClick = HolidaySelectCallback(calendarData, this@SearchChatActivity, it)).show()
            }

            "today" -> { // 点击今天
                val startY = TimeUtils.currentYear()
                val startM = TimeUtils.currentMonth()
                val currentDay = TimeUtils.currentDay()
                val currentWeek = TimeUtils.weekOf(startY, startM, currentDay)

                calendarData.curYear = startY
                calendarData.curMonth = startM
                calendarData.curDay = currentDay
                calendarData.curWeek = currentWeek

                lifecycleScope.launchTask {
                    mViewModel.applyCalendarData(calendarData)
                    mViewModel.updateItemPayload(it, "realtime")
                }
            }
        }
    }

    /**
     * Starts or resumes listening to an answer. If the message differs from the one playing, the
     * old row is marked as not playing and the player model is dropped. Without a model, the
     * running player service is stopped and awaited in 100 ms steps. A model is then built, set to
     * auto-play only when the message changed, and the service starts. play runs on every call
     * that passes the conversation check.
     */
    fun onListenButtonClick(it: SearchMessage, position: Int) {
        lifecycleScope.launchTask {
            if (mViewModel.currentChat.conversationId.isEmpty()) {
                showToast("数据错误，请稍后再试")
                return@launchTask
            }
            val shareId = it.id;
            val shareChanged = PptGlobalState.instance.currentShareId != shareId;
            if (shareChanged) {
                // indexOfFirst gives -1 when the old message is not in the list, and
                // onPlayStateChanged receives that value as it is.
                val old =
                    chatAdapter.data.indexOfFirst { it.id == PptGlobalState.instance.currentShareId };
                onPlayStateChanged(old, false)
                pptViewModel = null;
            }
            if (pptViewModel == null) {
                // 先停止正在运行的播放服务，等待其退出
                if (PptPlayerService.isRunning()) {
                    PptPlayerService.stopService(this@SearchChatActivity)
                    while (isActive && PptPlayerService.isRunning()) {
                        delay(100)
                    }
                }
                PptGlobalState.instance.currentShareId = shareId

                createPpt(it, position)
                pptViewModel?.autoPlaying = shareChanged
                PptPlayerService.startService(this@SearchChatActivity)
            }
            pptViewModel?.play()
        }
    }
    private lateinit var calendarDialogLazy: Lazy<YearMonthPickerDialog>

    /**
     * Follows the answer at position in messagesFlow. The mind button shows for non-think-research
     * answers with citations, and the deep-think button for think-research answers; both hide when
     * there is no message. loadingDialog gets the console messages unless a scroll-driven call
     * repeats the last position.
     */
    fun scrollToMessage(position: Int, isScroll: Boolean) {
        val message = mViewModel.messagesFlow.value.getOrNull(position)
        mBinding.apply {
            dclMind.setVisibleOrGone(
                (message?.mode != "think-research") && !message?.citation.isNullOrEmpty()
            );
            dclDeepThink.setVisibleOrGone(message?.mode == "think-research");
        }
        if (message == null) return;

        if (position != -1) {
            if (isScroll && lastMindPosition == position) {
                return
            }
            val consoleMessages = message.content?.extra?.consoleMessages ?: return;
            lastMindPosition = position
            loadingDialog?.updateData(
                message.id,
                consoleMessages,
                !message.isAnswerEnd
            )
        }
    }

    /** Runs [block] once a user is logged in: at once when already logged in, else after login. */
    fun requireLoginThen(block: () -> Unit) = requireLogin(true, block)

    /**
     * Asks [query] as a new turn with [engineType] and [mode] (an engine tab, or the answer of the
     * think-research questionnaire). Think-research first asks for the questionnaire, whose answer
     * comes back here with [skipRewrite] set.
     */
    fun startSearch(
        query: String,
        engineType: String = mViewModel.currentChat.engineType,
        mode: String = mViewModel.currentChat.mode,
        skipRewrite: Boolean = false,
        originText: String? = null,
    ) {
        mViewModel.setEngineType(engineType)
        mViewModel.setMode(mode)
        if (mode == "think-research" && !skipRewrite) {
            getChatViewModel().requestThinkResearch(query)
            return
        }
        sendQuery(query, null, originText)
    }

    /** The image tags picked in an answer are asked as a new image search. */
    fun imageTitleClick(titles: List<String>) {
        if (titles.isEmpty()) return
        // For example, ["cat", "dog"] is asked as "cat dog" with the image engine in detail mode.
        startSearch(titles.joinToString(" "), "image", "detail")
    }

    /**
     * Sends a query as a new turn. [verbosity] is the chat-thinking choice and [originText] the
     * source text the query came from; a blank query is ignored.
     */
    fun sendQuery(query: String, verbosity: String? = null, originText: String? = null) {
        if (query.isBlank()) return
        // verbosity and originText pass to startChat as chatThinking and sourceId.
        startChat(query, verbosity, originText)
    }

    /** Clears the typed text and takes the focus and keyboard from the input. */
    fun resetInput() {
        mBinding.etText.setText("")
        mBinding.etText.hideKeyboard()
        mBinding.etText.clearFocusDelayed()
    }

    /** Stops the answer still streaming, if any, so a new action starts from a finished chat. */
    fun stopCurrentTask() {
        if (!mViewModel.isStreaming()) return
        // The last row is aborted and isAnswering is cleared.
        chatAdapter.getItems().lastOrNull()?.let { mViewModel.abortMessage(it) }
        isAnswering = false
    }

    /** Runs [action] when no answer is streaming; while one streams the user is asked to wait. */
    fun runWhenIdle(action: () -> Unit) {
        if (mViewModel.isStreaming()) {
            ToastUtils.show(ResourceUtils2.getString(R.string.waitForReply))
            return
        }
        action()
    }

    /** How many chat rows the list shows at the moment (0 before layout). */
    fun getVisibleItemCount(): Int {
        val lm = mBinding.rvChat.layoutManager as? LinearLayoutManager ?: return 0
        val first = lm.findFirstVisibleItemPosition()
        val last = lm.findLastVisibleItemPosition()
        // For example, first 3 and last 7 give 5 rows.
        return if (first == RecyclerView.NO_POSITION || last < first) 0 else last - first + 1
    }

    /** Leaves voice input for the keyboard, if voice input is on. */
    fun exitVoiceMode() {
        if (!AppPreferences.chatAskModeIsVoice) return
        AppPreferences.chatAskModeIsVoice = false
        updateSendModeIcon()
    }

    /** Renders the last answer again, e.g. after the output form (text / beautified) changed. */
    fun reloadLastAnswer() {
        val last = chatAdapter.getItems().lastIndex
        if (last >= 0) chatAdapter.updateItemView(last)
    }

    /** Styles [child], the text tab's label, as selected. */
    fun selectTextTab(child: TextView) {
        child.setTextColor(ResourceUtils2.getColor(BaseR.color.tab_text_selected))
        child.typeface = Typeface.DEFAULT_BOLD
    }

    /** Gives [child], the beautified tab's label, its highlighted styling (undone when unselected). */
    fun selectBeautyTab(child: TextView) {
        child.setTextColor(ResourceUtils2.getColor(BaseR.color.tab_text_selected))
        child.typeface = Typeface.DEFAULT_BOLD
    }

    /** The press-to-talk handler of the hold-to-speak input. */
    fun getPressToTalkTouchListener(): PressToTalkTouchListener = pressToTalkListener

    /** Scrolls the chat list so that [target], a view inside one of its rows, comes to the list's top. */
    private fun scrollViewToTop(list: RecyclerView, target: View) {
        val listPos = IntArray(2)
        val targetPos = IntArray(2)
        list.getLocationInWindow(listPos)
        target.getLocationInWindow(targetPos)
        // dy is the target's window y minus the list's. For example, a list at 200 and a target at
        // 650 scroll 450 down, and 0 means the target is already at the top.
        val dy = targetPos[1] - listPos[1]
        if (dy != 0) list.smoothScrollBy(0, dy)
    }

    /** Brings the first answer's deep-think panel [deepThinkView] to the top of the chat list. */
    fun scrollToDeepThink(binding: ActivitySearchChatBinding, deepThinkView: View) =
        scrollViewToTop(binding.rvChat, deepThinkView)

    /** Brings the content [view] of the selected row [itemView] to the top of the chat list. */
    fun scrollToItem(binding: ActivitySearchChatBinding, view: View, itemView: View) {
        // A detached content view has no real window position, so the row itself is used.
        scrollViewToTop(binding.rvChat, if (view.isAttachedToWindow) view else itemView)
    }

    /** Smoothly scrolls so that row [position] comes to the top of the list. */
    private fun RecyclerView.smoothScrollAt(position: Int) {
        // Negative positions and a list without a layout manager are ignored.
        if (position < 0) return
        val lm = layoutManager ?: return
        lm.startSmoothScroll(SmoothTopScroller(context).apply { targetPosition = position })
    }

    /** Smoothly scrolls until row [position] is visible. */
    private fun RecyclerView.smoothScrollTo(position: Int) {
        if (position >= 0) smoothScrollToPosition(position)
    }

    /** Fades out the no-credit panel, from its close button. */
    fun closeNoCreditView() = hideNoCredit(300L)

    /** Opens the membership page, where credits are bought. */
    fun startMembership() {
        CommonWebViewActivity.start(this, AppUrls.baseUrl() + "&tab=membership", "")
    }

    /** Scrolls the chat to its last row (the newest answer). */
    fun scrollToBottom() {
        val last = chatAdapter.itemCount - 1
        if (last >= 0) mBinding.rvChat.smoothScrollToPosition(last)
    }

    /** Fades out the no-credit tip shown by showNoCreditTips. */
    fun hideNoCreditTips() = hideNoCredit(1000L)

    /** After the fade-out: the panel leaves the layout and is reset for its next showing. */
    private fun onNoCreditHidden(binding: ActivitySearchChatBinding, activity: SearchChatActivity) {
        // A finishing activity skips the reset.
        if (activity.isFinishing) return
        binding.clNoCredit.gone()
        binding.clNoCredit.alpha = 1f
        binding.clNoCredit.translationY = 0f
    }

    /** Reloads the first page (40 entries, as the drawer pages) of the signed-in user's history for the drawer. */
    private fun refreshChatHistory() {
        if (isLoggedIn()) chatViewModel.getHistoryList(0, 40, null)
    }

    /** Opens the question box with [quoted] (text chosen in an answer) as its quote. */
    fun quoteText(quoted: String) {
        // A blank quote opens nothing.
        if (quoted.isBlank()) return
        SendSearchDialog(
            this,
            initialQuery = "",
            searchType = 2,
            engineType = mViewModel.currentChat.engineType,
            initialQuote = quoted,
            onSearch = SearchChatActivityEngineSearchHandler(this)
        ).show()
    }

    /** Back from a search page opened here: the history drawer shows the new search. */
    private fun onIntentResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) refreshChatHistory()
    }

    /** Back from the interactive poster page: the last answer is drawn again in its new form. */
    private fun onCommonWebResult(result: ActivityResult) = reloadLastAnswer()

    /** An answer that already has a poster theme: choose another style for it. */
    fun changePoster(message: SearchMessage, index: Int) = showBeautyStyleDialog()

    /**
     * Runs the share action for the message at once.
     */
    fun changePpt(message: SearchMessage) = ShareDialogAction(message, this)()

    /** A knowledge-base source: its topic's chat opens on that source. */
    fun launchReferenceSearch(item: SearchParams.ReferenceItem) = lifecycleScope.launch { TopicPageJob(item, this@SearchChatActivity).run(this) }

    /** The mind-map and deep-think buttons follow the answer in the middle of the list. */
    fun updateFloatingButtons(visibleCount: Int, isScroll: Boolean = false) {
        // There is nothing to follow before any row is visible. isScroll lets scrollToMessage skip
        // a repeated position.
        if (visibleCount > 0) scrollToMessage(getCenterItemPosition(), isScroll)
    }

    /**
     * ShareLinkJob runs with lifecycleScope, and the function is suspend, so callers launch it
     * inside a coroutine.
     */
    suspend fun shareConversation() = ShareLinkJob(this).run(lifecycleScope)

    fun loadMindMap() = showMindAndMarkFragment()

    fun showMindMap(index: Int) = updateMindButton(index)

    fun setupMindButton(binding: ActivitySearchChatBinding) = binding.updateMindOffsets()

    fun showDeepThinkConsole() = showChatInfoDialog()

    fun setupDeepThinkButton(binding: ActivitySearchChatBinding) = binding.updateDeepThinkOffsets()

    fun setupDeepThinkConsole(binding: ActivitySearchChatBinding) = binding.resizeDeepThinkConsole()

    /** Opens [searchKey] as a new search page. */
    fun toSearchCoroutine(activity: android.app.Activity, searchKey: String, engineType: String, mode: String, originText: String?) =
        MainServiceProvider.toSearchInfo(
            activity, intentLauncher,
            Search.Base(searchKey, engineType = engineType, mode = mode, originText = originText?.ifEmpty { searchKey })
        )

    /** The first question of a new chat. */
    fun startQuery(query: String) {
        // Blank queries from stringEvents are ignored, and others start a turn with no verbosity.
        if (query.isNotBlank()) startChat(query, null)
    }

    /** Back on the page: the user's credits and membership are read again. */
    fun refreshData() {
        if (isLoggedIn()) appViewModel.refresh()
    }

    /** A paper in an answer: its detail page opens once the server has it. */
    fun onPaperClick(id: String, title: String) = lifecycleScope.launch { showLoading(""); paperClick(id, title) }

    /** [voice] false: the keyboard is the input again. */
    fun toggleInput(voice: Boolean) {
        // Passing true changes nothing.
        if (!voice) exitVoiceMode()
    }
}

/** A message changed at a position of the list: that row is drawn again. */
class SearchChatActivityPairCollector(private val activity: SearchChatActivity) : kotlinx.coroutines.flow.FlowCollector<Pair<SearchMessage, Int>> {
    override suspend fun emit(value: Pair<SearchMessage, Int>) {
        // Positions outside 0 until itemCount are ignored; for example, position 5 with 5 rows is
        // ignored.
        if (value.second in 0 until activity.chatAdapter.itemCount) activity.chatAdapter.notifyItemChanged(value.second)
    }
}

/** After the message list changed: the floating mind / deep-think buttons follow the row in the middle. */
class SearchChatActivityActiveRefresh(activity: SearchChatActivity) {
    init {
        // All the work happens on construction.
        activity.updateFloatingButtons(activity.getVisibleItemCount())
    }
}

/** A deep-research answer changed: its console follows the last (running) message. */
class ThinkResearchRefresh(activity: SearchChatActivity) {
    init {
        // itemCount - 1 is the last row. An empty list gives -1, which scrollToMessage treats as
        // no message, so it hides both buttons.
        activity.scrollToMessage(activity.chatAdapter.itemCount - 1, true)
    }
}
