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
import com.dalrarix.main.R
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.utils.SearchUrlBuilder
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.xunfei.PressToTalkTouchListener
import com.dalrarix.network.bean.AddQueryParamUtil
import kotlinx.coroutines.Job
import toast.ToastUtils

class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {

    companion object {

        /**
         * This writes to the shared AddQueryParamUtil state as the Intent is built, before the
         * activity starts. When conversationId is empty, the existing values stay as they are.
         */
        fun createIntent(context: Context, chat: Search.Chat): Intent {

            // Restore the share parameters stored for this conversation, or clear them
            if (chat.conversationId.isNotEmpty()) {
                val shareKey = PptGlobalState.shareKeys[chat.conversationId]
                if (shareKey == null) {
                    // If no share key is stored for this conversation, the old values are cleared
                    // so another conversation's share parameters are not carried over.
                    AddQueryParamUtil.clear()
                }else {
                    AddQueryParamUtil.ssi = shareKey.shareKey
                    AddQueryParamUtil.shareType = shareKey.shareType
                }
            }

            val intent = Intent(context, SearchChatActivity::class.java)
            // The chat is passed under the key "data". The receiving side must read the same key.
            intent.putExtra("data", chat)
            return intent
        }

        fun start3(context: Context, chat: Search.Chat) {
            context.startActivity(createIntent(context, chat))
        }
    }

    /**
     * registerForActivityResult has to be called during construction, as it is here. Registering
     * once the activity is STARTED throws IllegalStateException.
     */
    private val intentLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        onIntentResult(it)
    }

    private var currentConversationId: String = ""

    private val searchResultViewModel by lazy {
        ViewModelProvider(this)[SearchResultViewModel::class.java]
    }

    private val appViewModel: AppViewModel by lazy {
        AppViewModelProvider.instance
    }
    private val chatAdapter: SearchChatAdapter
    private var lastMindPosition: Int? = null
    private var lastScrollPosition: Int = -1
    
    /**
     * When already logged in, onSuccess runs at once. Otherwise login starts and LoginCallback2
     * gets both arguments.
     */
    private fun requireLogin(checkLogin: Boolean = true, onSuccess: () -> Unit = {}) {
        if (isLoggedIn()) {
            onSuccess()
        } else {
            LoginUtil.startLogin(this, LoginCallback2(checkLogin, onSuccess))
        }
    }

    // Logs in, then runs onSuccess once a user is available
    private fun loginAndRun(onSuccess: (() -> Unit)?) {
        // onSuccess runs only when login succeeds with a non-null user. On failure, dismissLoading
        // is not called either.
        LoginUtil.startLogin(this) { success, user ->
            if (success && user != null) {
                dismissLoading()
                onSuccess?.invoke()
            }
        }
    }

    private val commonWebLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onCommonWebResult(it)
        }
    private val searchViewModel by lazy {
        ViewModelProvider(this)[SearchViewModel::class.java]
    }
    private val pressToTalkListener by lazy {
        PressToTalkTouchListener(
            false,
            supportFragmentManager,
            MicLongPressLogger,
            VoiceInputCallback(this)
        )
    }

    /**
     * Property initializers and init blocks run in source order, so the fields declared below this
     * block are assigned after it. The callbacks only read them when they are invoked later.
     */
    init {
        chatAdapter = SearchChatAdapter(lifecycleScope, this).apply {
            // The input is reset and the running task is stopped before the new action is handed
            // to runWhenIdle.
            setOnTextCallback {
                resetInput()
                stopCurrentTask()
                runWhenIdle(SubmitQueryAction(this@SearchChatActivity, it))
            }
            setUrlCallback {
                resetInput()
                stopCurrentTask()
                runWhenIdle(AskAgainAction(this@SearchChatActivity, it))
            }
            setOnTitleChanged(ImageTitleClickHandler(this@SearchChatActivity))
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
            setTitleCallback {
                // Title taps are ignored while a response is streaming.
                if (!mViewModel.isStreaming()) {
                    sendQuery(it)
                }
            }
            setOnSearchEvent(ItemActionHandler(this@SearchChatActivity))
            setOnLinksCallback(LinksClickHandler(this@SearchChatActivity))
            setOnMessageClick(SearchClickHandler(this@SearchChatActivity))
            setOnTextItemAction(QuoteHandler(this@SearchChatActivity))
            setRetryCallback(RetryClickHandler(this@SearchChatActivity))
            setOnReferenceClick(ReferenceClickHandler(this@SearchChatActivity))

            setOnPromptClick { prompt ->
                CommonWebViewActivity.start(
                    this@SearchChatActivity,
                    SearchUrlBuilder.build("https://search.example", prompt),
                    "",
                    null,
                    false
                )
            }

            setOnQuoteCallback { quotedText, _ ->
                if (!mViewModel.isStreaming()) {
                    quoteText(quotedText)
                }
            }

            setOnKnowledgeBaseSelected {
                TopicChatActivity.start(this@SearchChatActivity, it.id)
            }

            setDeepThinkCallback { msg, question ->
                showDeepThinkQuestionDialog(msg, question, 0)
            }

            // Retrying reuses the stop button's click handler, so both go through the same path.
            setOnSearchRetry { mBinding.ivStop.performClick() }

            setOnItemSelected(this@SearchChatActivity::onItemSelected)
            setOnSiblingNavigate { msg, siblingId, isPreferred ->
                resetInput()
                stopCurrentTask()
                mViewModel.switchToSibling(msg, siblingId, isPreferred)
                // Records where the switched message sits, so that position can be scrolled to
                // later.
                lastScrollPosition = indexOfMessage(msg)
            }

            // These strings must match the action keys the adapter sends. Any key not listed here
            // is ignored without notice.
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
                        listenMessage(message, index)
                    }

                    "refresh" -> {
                        runWhenIdle(ChartAction(this@SearchChatActivity, message, index))
                    }

                    "chart" -> {
                        openChart(message)
                    }

                    "more" -> {
                        val speakAction = SpeakAnswerAction(message, this@SearchChatActivity)
                        // The more menu needs a login. A guest logs in first, and then QuoteAction
                        // runs with the same speakAction.
                        if (isLoggedIn()) {
                            showMoreMenu(message, speakAction)
                        } else {
                            loginAndRun(
                                QuoteAction(
                                    this@SearchChatActivity,
                                    message,
                                    speakAction
                                )
                            )
                        }
                    }

                    "tvExpandTalk" -> {
                        runWhenIdle(RefreshAction(this@SearchChatActivity))
                    }

                    "delete" -> {
                        runWhenIdle(ClearChatAction(this@SearchChatActivity,message, index))
                    }

                    "title" -> {
                        runWhenIdle(
                            TitleAction(
                                this@SearchChatActivity,
                                message,
                                index
                            )
                        )
                    }

                    "tvChangePoster" -> {
                        // Without an outputTheme, a style is chosen: 3 for "think-research" and 1
                        // for any other mode. With a theme, the poster is changed at its index.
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
                        openBeautyShare(message)
                    }

                    "tvChangePpt" -> {
                        changePpt(message)
                    }
                }
            }
        }
    }

    private var noCreditShown = false

    private var chartShown = false

    private var isLoading = false
    private var creditJob: Job? = null
    private var loadJob: Job? = null
    private var pptViewModel: PptViewModel? = null
    private var dialog: SourceSlideDialog? = null
    private var isAnswering: Boolean = false

    private var autoScroll = false

    private var checkSuccess = false

    /**
     * This stays null until it is set, which keeps "unset" apart from false.
     */
    private var deepThinkEnabled: Boolean? = null

    private var loadingDialog: DeepThinkConsoleDialog2? = null

}
