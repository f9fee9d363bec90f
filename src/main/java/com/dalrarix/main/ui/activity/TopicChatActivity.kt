/*
 * Runs the screen for one topic: a title bar with two or three tabs over a two-page pager (an
 * intro fragment and a chat fragment), and a bottom bar that switches between hold-to-speak, a
 * tap-to-type placeholder and an open text editor. initParam must find a non-empty "id" extra; it
 * obtains the TopicViewModel and chat session, and initView and initData both return early when
 * that did not happen. initView wires window insets, tabs, the pager and every click handler,
 * while initData subscribes to the view model's flows and starts the first loads, so most later UI
 * changes come from flow emissions. Tab clicks and page swipes drive each other through the
 * tabSwitching flag and through updateTabSelection, which detaches and re-attaches the tab
 * listener. Login, share-access, credit and subscription checks hide, cover or disable parts of
 * the bottom bar, and the companion builders pack the intent extras that initParam and
 * onSubjectLoaded read back.
 */
package com.dalrarix.main.ui.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.dialog.ConfirmDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppSettings
import com.dalrarix.common.utils.ShareKeyCache
import com.dalrarix.common.view.CommonPagerAdapter
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDataBindActivity
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.clearFocusDelayed
import com.dalrarix.framework.ext.currentValue
import com.dalrarix.framework.ext.dp2px
import com.dalrarix.framework.ext.formatResString
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isViewGone
import com.dalrarix.framework.ext.isViewVisible
import com.dalrarix.framework.ext.setGradientText
import com.dalrarix.framework.ext.setOnPressScaleEffect
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.DateUtils
import com.dalrarix.framework.utils.ResUtils
import com.dalrarix.framework.utils.SpUtils
import com.dalrarix.framework.utils.ViewModelFactory
import com.dalrarix.login.LoginManager
import com.dalrarix.main.R
import com.dalrarix.main.bean.SearchSharedData
import com.dalrarix.main.databinding.ActivityTopicChatBinding
import com.dalrarix.main.databinding.IncludeTopicChatTitleBarBinding
import com.dalrarix.main.ui.InputState
import com.dalrarix.main.ui.dialog.AddFileDialog
import com.dalrarix.main.ui.dialog.MistakeTagSelectDialog as MistakeTagsDialog
import com.dalrarix.main.ui.dialog.ModeSettingDialog
import com.dalrarix.main.ui.dialog.PayChannelDialog
import com.dalrarix.main.ui.dialog.TopicRecommendDialog as RecommendTopicDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog as SlideSearchDialog
import com.dalrarix.main.ui.dialog.TopicChatMoreDialog
import com.dalrarix.main.ui.dialog.KnowledgeShareDialog
import com.dalrarix.main.ui.fragment.TopicChatFragment
import com.dalrarix.main.ui.fragment.SubscribeChargeableTopicCoroutine
import com.dalrarix.main.utils.AnimUtils
import com.dalrarix.main.utils.ReferencePreviewUtils
import com.dalrarix.main.utils.TopicChatSession
import com.dalrarix.main.utils.TopicTracker
import com.dalrarix.main.viewmodel.TopicOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.main.xunfei.VoiceInputHelper
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.event.EventReporter
import com.dalrarix.network.interceptor.AuthInterceptor
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.PublishUser
import com.dalrarix.network.params.RiskReq
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.network.params.TopicMomentData
import theme.ThemeManager as ScreenUtils
import drawable.cornersDrawable
import drawable.roundDrawable
import coroutine.safeLaunch
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger as LogUtils
import logging.AppLogger as Logger
import net.security.device.api.SecurityDevice
import api.ApiClient
import theme.ThemeManager as DeviceUtils
import shared.R as SharedR
import toast.ToastUtils

/**
 * All view access goes through mBinding from the data-binding base class. Every UI change and
 * coroutine here runs in lifecycleScope, so work started by any method ends when the activity is
 * destroyed.
 */
class TopicChatActivity : BaseDataBindActivity<ActivityTopicChatBinding>() {
    /**
     * Used only to load the app config when none is cached and to recolor the mode toggle whenever
     * the config flow emits.
     */
    private val appViewModel by lazy { ViewModelFactory.get(AppViewModel::class.java) }
    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches STARTED. Only a RESULT_OK result whose data carries a
     * FileContent under "fileContent" has an effect: it opens the chat tab with that file. Any
     * other result is ignored.
     */
    private val jumpLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val content = result.data?.getSerializableExtra("fileContent") as? FileContent
                if (content != null) {
                    setFileContentForChat(content)
                }
            }
        }

    /**
     * True until updateMomentTab first inserts the moment tab. Only that first insertion may
     * auto-select the moment tab; later insertions keep the user on the page they were on.
     */
    private var firstLoad = true
    /**
     * Shared editing state for the bottom bar. The insets listener, showInputPanel,
     * hideInputPanel, focusInput and sendQuestion read or reset it, so the editor's open or closed
     * state follows keyboard events and mode switches.
     */
    private val keyboardState = InputState()
    /**
     * Created lazily, on the first hold-to-speak touch that gets past the checks in
     * onHoldSpeakTouch. Its last callback receives the recognized text and sends it as a question
     * in the same way as typed text.
     */
    private val xunfeiHelper by lazy {
        VoiceInputHelper(
            false,
            supportFragmentManager,
            {},
            { text: String -> sendQuestion(text) }
        )
    }
    /**
     * Assigned only in initParam, and only when the intent carries a non-empty id. initView and
     * initData check ::topicViewModel.isInitialized before they touch it.
     */
    lateinit var topicViewModel: TopicViewModel

    /**
     * First pager page. It serves both the intro tab and, when there are three tabs, the moment
     * tab, by switching sections inside the fragment.
     */
    var introFragment = TopicIntroFragment()
    /**
     * Second pager page, which holds the conversation. It is created with "key_from" = 0, and
     * initView later adds the topic id to the same arguments bundle.
     */
    private var chatFragment = TopicChatFragment().apply {
        arguments = bundleOf("key_from" to 0)
    }

    // job
    private var uploadIndicatorJob: Job? = null
    /**
     * Auto-fade timer for the no-credit tip. It is cancelled whenever the tip is shown again or
     * faded out by hand, so only one timer is ever pending.
     */
    private var creditTipJob: Job? = null
    /**
     * Running slide-generation task. The cancel button of the dialog from showCancelableDialog
     * cancels it and clears the field.
     */
    private var subjectJob: Job? = null
    /**
     * Guards doAliTokenCheck: while this job is active, further calls return immediately.
     */
    private var aliTokenJob: Job? = null

    /**
     * Kept so that dismissConfirmDialog can close the dialog that showCancelableDialog opened.
     */
    private var confirmDialog: ConfirmDialog? = null
    var chatSession: TopicChatSession? = null
    private var fileDialog: BaseDialog? = null
    /**
     * Read from the intent. When true, the first insertion of the moment tab never auto-selects
     * it.
     */
    private var skipAutoMomentTab = false
    /**
     * Non-null exactly while the knowledge dot is pulsing. The one-second polling loop uses this
     * to start or stop the pulse only when the state changes.
     */
    private var indicatorAnimator: ObjectAnimator? = null
    /**
     * Set in initParam from whether the freshly created chat session reports itself ready.
     */
    var chatReady = false
    private var tabSwitching = false // 标记是否是Tab点击引起的切换
    /**
     * Set by onSubjectLoaded when the intent brought a file to chat about. While it is true,
     * selectTab does nothing, so automatic tab choices cannot move the screen away from the file
     * chat.
     */
    private var hasPendingFileChat = false // 标记是否有未消费的文件对话
    private var isCreditTipShowing = false

    //生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate restores any fragments saved in savedInstanceState. They are all removed
        // in one transaction, because the pager is filled with the new introFragment and
        // chatFragment instances held in fields, and restored copies would sit next to them.
        super.onCreate(savedInstanceState)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            transaction.remove(fragment)
        }
        transaction.commit()
    }

    /**
     * Stops the upload polling loop. A "think-research" search mode is set back to "detail" on
     * exit, so the setting does not stay in research mode after this screen closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        uploadIndicatorJob?.cancel()
        if (AppSettings.getSearchMode() == "think-research") {
            AppSettings.setSearchMode("detail")
        }
    }

    /**
     * Each resume records this topic as current and redraws the input mode. refreshData is skipped
     * on the first resume because initData already calls it. After a 300 ms pause, the user
     * profile and usage figures are fetched again.
     */
    override fun onResume() {
        super.onResume()
        TopicTracker.setCurrentTopicId(topicViewModel.getTopicId())
        updateSendModeUi()
        if (!isFirstResume()) {
            refreshData()
        }
        lifecycleScope.safeLaunch {
            delay(300L)
            val info = ApiClient.getApi().getMyInfo()
            if (info.data != null) {
                val user = info.data?.user
                // A positive remaining credit re-enables the send button after showNoCreditState
                // disabled it, for example when the user comes back from paying.
                if (user != null && user.creditRest > 0) {
                    restoreSendAsk()
                }
                UserServiceProvider.saveUserInfo(info.data?.user)
            }
            val response = ApiClient.getApi().getUsage(ClientInfoUtils.getToken())
            if (response.isSuc()) {
                // Stores total usage as count plus the external package's remainder, with each
                // missing part counted as 0. For example, count 20 and rest 5 give usage 25 and
                // rest 5, and a missing total stores usage_day 0.
                val count = response.data?.count ?: 0
                val rest = response.data?.externalPackage?.rest ?: 0
                SpUtils.put("usage", count + rest)
                SpUtils.put("rest", rest)
                SpUtils.put("usage_day", response.data?.total ?: 0)
            }
        }
    }

    /**
     * Voice mode shows only the hold-to-speak button, and its icon offers the keyboard. Text mode
     * keeps the editor open only if editing was in progress and input is allowed (nothing is
     * generating); otherwise it falls back to the placeholder, and its icon offers voice.
     */
    fun updateSendModeUi() = with(mBinding) {
        if (AppSettings.isVoiceInput()) {
            keyboardState.reset()
            clBottom.ivSendMode.background = ResUtils.getDrawable(R.drawable.ic_keyboard)
            clBottom.etText.gone()
            clBottom.tvHoldSpeak.show()
            clBottom.tvInput.gone()
        } else {
            clBottom.tvHoldSpeak.gone()
            if (keyboardState.isEditing() && isTextInputMode()) {
                showInputPanel(false)
            } else {
                clBottom.etText.gone()
                clBottom.llMode.gone()
                clBottom.tvInput.show()
            }
            clBottom.ivSendMode.background = ResUtils.getDrawable(R.drawable.ic_voice)
        }
    }

    //逻辑
    override fun initParam() {
        // A missing or empty id skips the whole block. The toast below then shows and the activity
        // finishes, leaving topicViewModel uninitialized so that the later init steps return
        // early.
        val id = intent?.getStringExtra("id")
        if (!id.isNullOrEmpty()) {
            topicViewModel = ViewModelFactory.get(id, TopicViewModel::class.java)
            TopicTracker.setCurrentTopicId(id)
            // reset runs before any setter, so the topic id, conversation id and flags set below
            // are the values this screen starts with.
            topicViewModel.reset()
            topicViewModel.setTopicId(id)
            topicViewModel.setConversationId(intent?.getStringExtra("conversationId") ?: "")
            chatReady = topicViewModel.createChatSession().isReady()
            // A missing conversation id was stored as "", so only a real id marks the screen as
            // opened from a conversation. That flag later blocks the automatic moment tab.
            topicViewModel.setFromConversation(!topicViewModel.getConversationId().isNullOrEmpty())
            topicViewModel.setHasInitialContent(!intent?.getStringExtra("content").isNullOrEmpty())
            initChatSession()
            // Every entry starts in "detail" search mode. The llMode toggle can switch to
            // "think-research", and onDestroy switches back.
            AppSettings.setSearchMode("detail")
            skipAutoMomentTab = intent?.getBooleanExtra("skipAutoMomentTab", false) ?: false
            // 处理评论
            intent?.let {
                // A non-empty momentId opens the comment screen on top of this one. The item
                // passed carries only the id, and every other field is empty, null, zero or false.
                val momentId = it.getStringExtra("momentId")
                if (momentId != null && momentId.isNotEmpty()) {
                    val item = TopicMomentContentItem(
                        momentId, "", "", null, null, null, null, null, null, null, 0, false, 0, 0,
                        null, null, PublishUser("", null, null, null, null), null, false, null, null,
                        false, false, 0L
                    )
                    TopicCommentActivity.start(this, item)
                }
            }
            // Returns here to skip the error toast and finish below, which only run when no id was
            // given.
            return
        }
        ToastUtils.show("专题异常，请重试")
        finish()
    }

    /**
     * The session listener posts updateInputText to the bottom bar's view, so the placeholder text
     * is refreshed on the main thread whatever thread the session calls from. Upload polling
     * starts as soon as the session exists.
     */
    fun initChatSession() {
        val binding = mBinding
        val session = topicViewModel.createChatSession()
        session.setListener { binding.clBottom.root.post { updateInputText() } }
        chatSession = session
        startUploadIndicatorCheck()
    }

    // 每秒检查一次是否有上传中的文件，以控制知识库指示点闪烁
    private fun startUploadIndicatorCheck() {
        // Cancelling first means that calling initChatSession again never leaves two polling loops
        // running.
        uploadIndicatorJob?.cancel()
        uploadIndicatorJob = lifecycleScope.safeLaunch {
            while (isActive) {
                try {
                    // The session is queried again on every pass. An exception is logged and the
                    // loop keeps polling, and only cancellation of the job ends it.
                    val hasUploading = topicViewModel.createChatSession().getUploadingFiles().isNotEmpty()
                    withContext(Dispatchers.Main) {
                        if (hasUploading) {
                            // Starting only when no animator exists, and stopping only when one
                            // does, keeps the pulse from restarting every second while uploads
                            // continue.
                            if (indicatorAnimator == null) startUploadIndicator()
                        } else if (indicatorAnimator != null) {
                            stopUploadIndicator()
                        }
                    }
                } catch (e: Exception) {
                    Logger.e(e)
                }
                delay(1000L)
            }
        }
    }

    private fun startUploadIndicator() {
        // Calls stopUploadIndicator first so that an earlier animator is cancelled before a new
        // one is stored. The dot is tinted with the primary color and fades from alpha 1 to 0.2
        // and back over one second, repeating until stopped.
        stopUploadIndicator()
        introFragment.showUploading()
        val dot = mBinding.llTokensInfo.vKnowledgeDotTop
        dot.backgroundTintList = ColorStateList.valueOf(ResUtils.getColor(SharedR.color.primary))
        val animator = ObjectAnimator.ofFloat(dot, "alpha", 1f, 0.2f, 1f)
        animator.duration = 1000L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.start()
        indicatorAnimator = animator
    }

    /**
     * Restores the inactive tint and resets alpha to 1, because cancelling the animator leaves the
     * dot at whatever alpha the cycle had reached.
     */
    private fun stopUploadIndicator() {
        introFragment.hideUploading()
        val dot = mBinding.llTokensInfo.vKnowledgeDotTop
        dot.backgroundTintList = ColorStateList.valueOf(ResUtils.getColor(R.color.dot_inactive))
        indicatorAnimator?.cancel()
        indicatorAnimator = null
        dot.alpha = 1f
        dot.clearAnimation()
    }

    fun showPayChannelDialog() {
        showPayDialog()
    }

    /**
     * The editor may open only in keyboard mode and while no answer is being generated. Both the
     * keyboard-shown path and showInputPanel check this.
     */
    fun isTextInputMode(): Boolean = !AppSettings.isVoiceInput() && !topicViewModel.isGenerating()

    // func
    fun subscribeTopic(): Job {
        return lifecycleScope.safeLaunch {
            val response = topicViewModel.getSubjectFlow().currentValue() ?: return@safeLaunch
            val subject = response.data ?: return@safeLaunch
            showLoading("")
            val result = ApiClient.getApi().subscribeKnowledge(subject.id)
            if (!isActive) return@safeLaunch
            dismissLoading()
            if (result.isCodeSuc()) {
                ToastUtils.show("订阅成功!")
                refreshData()
            } else {
                showToast(result.errMsg)
            }
        }
    }

    /**
     * Opens the knowledge-universe web page for this topic and root id without share or title bar.
     * The view model is told the map was visited only after 500 ms, while this activity is leaving
     * the foreground.
     */
    fun toKnowledgeUniversePage() {
        val topicId = topicViewModel.getTopicId()
        val url = "https://app.example/h5-knowledge-universe?topicId=$topicId&rootId=${topicViewModel.getRootId()}"
        CommonWebViewActivity.start(this, url, "", showShare = false, hideTitleBar = true)
        lifecycleScope.safeLaunch {
            delay(500L)
            topicViewModel.setKnowledgeMapVisited(true)
        }
    }

    /**
     * Launched through jumpLauncher, so a FileContent returned by the manage screen starts a chat
     * about that file.
     */
    fun toTopicManagePage(index: Int) {
        val intent = TopicManageActivity.createIntent(this, index)
        jumpLauncher.launch(intent)
    }

    /**
     * Placeholder text comes from the first case that applies: the typed text, then the
     * "generating" hint while an answer streams, then the normal input hint.
     */
    fun updateInputText(): ActivityTopicChatBinding = with(mBinding) {
        if (clBottom.etText.text.isNotEmpty()) clBottom.tvInput.text =
            clBottom.etText.text.toString()
        else if (topicViewModel.isGenerating()) clBottom.tvInput.text =
            ResUtils.getString(SharedR.string.generating_hint)
        else clBottom.tvInput.text = ResUtils.getString(SharedR.string.input_hint)
        this
    }

    /**
     * Collapses the editor and mode row and clears the editing state. The tap-to-type placeholder
     * comes back only in keyboard mode, since voice mode shows hold-to-speak instead.
     */
    fun hideInputPanel(): ActivityTopicChatBinding = with(mBinding) {
        keyboardState.reset()
        hideKeyboardView.gone()
        clBottom.llMode.gone()
        clBottom.etText.gone()
        if (AppSettings.isVoiceInput()) clBottom.tvInput.gone() else clBottom.tvInput.show()
        updateInputText()
        this
    }

    /**
     * The draggable knowledge-map view is bounded from above by the status bar plus the title bar
     * and from below by the bottom bar. It is called from a post in initView, after those views
     * have real heights.
     */
    fun updateKnowledgeMapOffset(): ActivityTopicChatBinding = with(mBinding) {
        dclKnowledgeMap.setTopOffset(ScreenUtils.getStatusBarHeight() + titleBar.titleBar.height)
        dclKnowledgeMap.setBottomOffset(clBottom.clBottom.height)
        this
    }

    fun dismissConfirmDialog() {
        confirmDialog?.dismiss()
        confirmDialog = null
    }

    /**
     * Undoes the send lock from showNoCreditState and from the error-code path in initData: the
     * overlay is removed and the send area is enabled at full opacity again.
     */
    fun restoreSendAsk() {
        with(mBinding.clBottom) {
            limitClickView.gone()
            clSendAsk.isEnabled = true
            clSendAsk.alpha = 1f
        }
    }

    /**
     * Fetches the device token off the main thread and returns when the token or its string is
     * missing. The risk request carries the token, topic id, "APP", the stored oaid ("" when none)
     * and the device id. A failed response is only reported as an event, and success needs no
     * further action.
     */
    fun doAliTokenCheck() {
        if (aliTokenJob?.isActive == true) return
        aliTokenJob = lifecycleScope.safeLaunch {
            val token = withContext(Dispatchers.IO) {
                SecurityDevice.getInstance().getDeviceToken()
            }
            if (token == null || token.token.isNullOrEmpty()) return@safeLaunch
            val oaid = SpUtils.get("oaid", "") as String
            val req = RiskReq(
                token.token,
                topicViewModel.getTopicId(),
                "APP",
                oaid,
                DeviceUtils.getDeviceId()
            )
            val response = ApiClient.getApi().evaluateRisk(req)
            if (!response.isSuccess()) {
                EventReporter.report(
                    "risk-evaluate-error",
                    mapOf("code" to response.errCode, "msg" to response.errMsg)
                )
            }
        }
    }

    /**
     * Marks the credit state as 2 and counts the user as a member when the stored expiry date has
     * not passed. It then shows the tip, dims and disables the send button, and places a
     * tap-catching overlay over the input. Tapping the overlay shows the tip again, the credit
     * button opens payment, and the close icon fades the tip out.
     */
    fun showNoCreditState() {
        val binding = mBinding
        topicViewModel.setCreditState(2)
        val userInfo = UserServiceProvider.getUserInfo()
        val expiryDate = userInfo?.expiryDate ?: ""
        val isMember = DateUtils.isNotExpired(expiryDate)

        showNoCreditTips(isMember)
        binding.clBottom.clNoCredit.show()
        with(binding.clBottom) {
            // 禁用发送按钮
            clSendAsk.isEnabled = false
            clSendAsk.alpha = 0.5f

            // 显示限制点击覆盖层
            limitClickView.show()
            limitClickView.setOnThrottledClick {
                showNoCreditTips(isMember)
            }

            btnCredit.setOnThrottledClick {
                showPayChannelDialog()
            }

            ivClose.setOnThrottledClick {
                fadeOutCreditTips()
            }
        }
    }

    // 抽取淡出动画逻辑
    private fun fadeOutCreditTips(duration: Long = 500L) {
        val binding = mBinding
        creditTipJob?.cancel()
        binding.clBottom.clNoCredit.animate()
            .alpha(0f)
            .setDuration(duration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                binding.clBottom.clNoCredit.gone()
                isCreditTipShowing = false
            }
            .start()
    }

    /**
     * Members see the 500-point message and everyone else the 100-point one. The tip starts
     * invisible, 100 px below its place, and bounces up while fading in over one second.
     */
    private fun showNoCreditTips(isMember: Boolean) {
        mBinding.clBottom.tvCreditContent.text = if (isMember) {
            "明天登陆可得500积分"
        } else {
            "明天登陆可得100积分"
        }

        with(mBinding.clBottom.clNoCredit) {
            show()
            alpha = 0f
            translationY = 100f

            animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(1000L)
                .setInterpolator(BounceInterpolator())
                .start()
        }
        // 10 秒后自动淡出
        creditTipJob?.cancel()
        creditTipJob = lifecycleScope.launch {
            delay(10000L)
            if (isActive) {
                fadeOutCreditTips()
            }
        }
    }

    /**
     * The mode label is highlighted only while the global search mode is "think-research". This is
     * called whenever that mode or the config changes.
     */
    fun updateModeColor() {
        val isResearch = AppSettings.getSearchMode() == "think-research"
        mBinding.clBottom.tvMode.setTextColor(
            ResUtils.getColor(if (isResearch) SharedR.color.mode_selected else SharedR.color.text_secondary)
        )
    }

    /**
     * Focus and cursor-at-end are applied at once and again after a post, because the editor may
     * only have been made visible in the same frame. The second attempt runs only if editing is
     * still on, input is still allowed and the editor is still visible, so a panel closed in the
     * meantime is not reopened.
     */
    fun focusInput(): ActivityTopicChatBinding = with(mBinding) {
        if (!clBottom.etText.hasFocus()) clBottom.etText.requestFocus()
        clBottom.etText.setSelection(clBottom.etText.text.length)
        clBottom.etText.post {
            if (keyboardState.isEditing() && isTextInputMode() && clBottom.etText.isViewVisible()) {
                if (!clBottom.etText.hasFocus()) clBottom.etText.requestFocus()
                clBottom.etText.setSelection(clBottom.etText.text.length)
            }
        }
        this
    }

    fun updateTabSelection(position: Int) {
        val tabLayout = mBinding.titleBar.tabLayout
        // 先移除监听，避免选中时重复回调，最后重新注册
        tabLayout.clearOnTabSelectedListeners()
        // Selecting here fires no onTabSelected because all listeners have just been cleared. It
        // can be called from inside onTabSelected without recursing.
        tabLayout.getTabAt(position)?.select()

        // Tells the intro fragment the position as well, so its section switch follows the title
        // bar.
        introFragment.syncTabPosition(position)

        // 更新 Tab 样式
        val tabCount = tabLayout.tabCount
        // The selected title becomes bold, fully opaque and primary-colored. Every other title
        // becomes normal weight at alpha 0.7. Tabs without the custom title view are skipped.
        for (i in 0 until tabCount) {
            val tab = tabLayout.getTabAt(i)
            val customView = tab?.customView
            val titleView = customView?.findViewById<AppCompatTextView>(R.id.tv_tab_title)
            if (titleView != null) {
                if (i == position) {
                    titleView.alpha = 1f
                    titleView.setTypeface(null, Typeface.BOLD)
                    titleView.setTextColor(ResUtils.getColor(SharedR.color.text_primary))
                } else {
                    titleView.alpha = 0.7f
                    titleView.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
        setupTabListener()
    }

    /**
     * Needs a loaded subject, otherwise nothing happens. The cancelable dialog is shown before the
     * job starts, and its cancel button cancels that job. GeneratePptCoroutine is invoked with the
     * subject and this activity inside the launched coroutine's scope.
     */
    fun startSubjectTask() {
        val response = topicViewModel.getSubjectFlow().currentValue() ?: return
        val subject = response.data ?: return
        showCancelableDialog {
            subjectJob?.cancel()
            subjectJob = null
        }
        subjectJob = lifecycleScope.safeLaunch { GeneratePptCoroutine(subject, this@TopicChatActivity)(this) }
    }

    /**
     * The tag dialog opens only when the request succeeds and returns a non-empty list. A failure
     * and an empty list both end with the same toast, and the loading view is dismissed on either
     * path.
     */
    private fun loadMistakeTags() {
        lifecycleScope.safeLaunch {
            showLoading("")
            val r = ApiClient.getApi().getMistakeTagStatistics(topicViewModel.getTopicId())
            if (r.isSuc() && r.data?.isNotEmpty() == true) {
                dismissLoading()
                MistakeTagsDialog(
                    this@TopicChatActivity,
                    topicViewModel.getTopicId(),
                    r.data ?: emptyList(),
                ).show()
            } else {
                dismissLoading()
                showToast("请添加错题到错题本~")
            }
        }
    }

    /**
     * Only a tab created for position 0 with selected = true starts bold and primary-colored;
     * every other tab starts dimmed to 0.7. The view is inflated without a parent and becomes the
     * tab's custom view, which is where updateTabSelection finds the title again.
     */
    fun createTab(title: String, position: Int, selected: Boolean): TabLayout.Tab {
        val customTabView = layoutInflater.inflate(R.layout.item_topic_tab, null)
        val tabTitle = customTabView.findViewById<AppCompatTextView>(R.id.tv_tab_title)!!
        tabTitle.text = title
        if (position == 0 && selected) {
            tabTitle.setTextColor(ResUtils.getColor(SharedR.color.text_primary))
            tabTitle.setTypeface(null, Typeface.BOLD)
        } else {
            tabTitle.alpha = 0.7f
        }
        val tab = mBinding.titleBar.tabLayout.newTab()
        tab.customView = customTabView
        return tab
    }

    /**
     * Runs on every subject emission and every permission emission, and does nothing until subject
     * data exists. Each one-shot intent extra is removed as soon as it is used, so later emissions
     * do not open the same dialog, preview, file chat or manage page again.
     */
    fun onSubjectLoaded(): ActivityTopicChatBinding = with(mBinding) {
        val response = topicViewModel.getSubjectFlow().currentValue()
        val data = response?.data
        if (response != null && data != null) {
            val slideData = intent?.getSerializableExtra("slideData") as? SlideData
            if (slideData != null) {
                intent?.removeExtra("slideData")
                // The deep-research flag for the search dialog comes from the topic's feature
                // settings.
                val deepResearch = topicViewModel.isFeatureEnabled { it.deepResearchEnabled }
                SlideSearchDialog.show(
                    supportFragmentManager,
                    0,
                    SearchSharedData(question = "", fromTopic = true, deepResearch = deepResearch),
                    false,
                    listOf(slideData),
                    dismissListener = {}
                )
            }
            val referenceItem = intent?.getSerializableExtra("fileContent") as? SearchParams.ReferenceItem
            if (referenceItem != null) {
                intent?.removeExtra("fileContent")
                ReferencePreviewUtils.open(this@TopicChatActivity, "", referenceItem, topicName = data.name)
            }
            val fileContent = intent?.getSerializableExtra("fileContentChat") as? FileContent
            if (fileContent != null) {
                intent?.removeExtra("fileContentChat")
                // Set before the file is handed to the chat, so any selectTab call from the
                // moment-tab logic cannot pull the user off the chat tab.
                hasPendingFileChat = true
                setFileContentForChat(fileContent)
            }
            intent?.let {
                // -1 means no jump, which is both the default here and the default in start.
                val jumpIndex = it.getIntExtra("jumpIndex", -1)
                intent?.removeExtra("jumpIndex")
                if (jumpIndex != -1) {
                    toTopicManagePage(jumpIndex)
                }
            }
            topicViewModel.setDisplayMoment(data.displayMoment ?: false)
            dclSendMoment.setVisibleOrGone(data.displayMoment == true)
            clBottom.ivAddFile.setVisibleOrGone(topicViewModel.canEdit() && !topicViewModel.isGenerating())
            clErrorContainer.clErrorContainer.gone()
            titleBar.groupTopButtons.show()
            titleBar.ivShare.isClickable = true
            ivEditMoment.setImageResource(
                if (topicViewModel.canEdit()) R.drawable.ic_edit_moment else R.drawable.ic_send_moment
            )
            val description = data.description
            // The empty-description hint shows only when the description is present but empty and
            // no messages exist yet. A null description hides it.
            clEmptyDes.setVisibleOrGone(
                description != null && description.isEmpty() && topicViewModel.getMessages().value.isEmpty()
            )
            // systemTopicType 1 shows the mistake-book button and uses the analysis label for the
            // tell-me button. Any other type hides that button and uses the default label.
            clBottom.tvMistake.setVisibleOrGone(data.systemTopicType == 1)
            clBottom.tvTellMe.text = if (data.systemTopicType == 1) "帮我分析" else "给我讲讲"
            val permission = data.permission
            val subscriptionSetting = data.subscriptionSetting
            // Subscribe controls appear only for users who are not owner, cooperator or
            // subscriber. Chargeable topics get the paid block, and free topics get the plain
            // subscribe button.
            if (!permission.owner && !permission.cooperator && !permission.subscribed) {
                if (subscriptionSetting.chargeable) {
                    clBottom.tvSubscribe.gone()
                    clBottom.llPaidSubscribe.show()
                    clBottom.tvPaidSubscribe.text =
                        formatResString(SharedR.string.paid_subscribe_price, subscriptionSetting.price)
                    // The daily price is the price divided by 365, rounded half-up to three
                    // decimals, with trailing zeros stripped. For example, 99 gives 0.27123…,
                    // shown as "0.271", and 365 gives 1.000, shown as "1".
                    clBottom.tvDailyPrice.text = formatResString(
                        SharedR.string.daily_price,
                        BigDecimal(subscriptionSetting.price).divide(BigDecimal(365), 3, RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString()
                    )
                } else {
                    clBottom.tvSubscribe.show()
                    clBottom.llPaidSubscribe.gone()
                }
            } else {
                clBottom.tvSubscribe.gone()
                clBottom.llPaidSubscribe.gone()
            }
            intent?.let {
                val needSubscribe = it.getBooleanExtra("needSubscribe", false)
                intent?.removeExtra("needSubscribe")
                // Auto-subscribe clicks whichever subscribe control is visible, so the same login
                // checks as a user tap apply. Only the free path also runs the device risk check.
                if (needSubscribe) {
                    if (clBottom.tvSubscribe.isViewVisible()) {
                        clBottom.tvSubscribe.performClick()
                        doAliTokenCheck()
                    } else if (clBottom.llPaidSubscribe.isViewVisible()) {
                        clBottom.llPaidSubscribe.performClick()
                    }
                }
            }
            // The quick-action row shows only when both subscribe controls are gone and the
            // conversation is empty. The insets listener recomputes the same rule with keyboard
            // state added.
            clBottom.llOperation.setVisibleOrGone(
                clBottom.tvSubscribe.isViewGone() && clBottom.llPaidSubscribe.isViewGone() &&
                    topicViewModel.getMessages().value.isEmpty()
            )
            clBottom.llKnowledgeMap.setVisibleOrGone(topicViewModel.isFeatureEnabled { it.knowledgeMapEnabled })
            clBottom.tvOperationHolder.setVisibleOrGone(!topicViewModel.isFeatureEnabled { it.operationEnabled })
        }
        this
    }

    /**
     * Reloads topic, stats, moments and subscription status. Data that needs a user is loaded only
     * when logged in.
     */
    fun refreshData() {
        topicViewModel.loadTopic()
        topicViewModel.loadStat()
        topicViewModel.loadMoments()
        topicViewModel.loadSubscriptionStatus()
        if (isLogin()) {
            topicViewModel.loadLoginData()
        }
    }

    /**
     * Works like subscribeTopic: a missing subject makes it a no-op. A failed request and an empty
     * recommendation list both lead to the "no recommendation" toast.
     */
    fun recommendTopic(): Job {
        return lifecycleScope.safeLaunch {
            val resp = topicViewModel.getSubjectFlow().currentValue() ?: return@safeLaunch
            val subject = resp.data ?: return@safeLaunch
            showLoading("")
            val r = ApiClient.getApi().getKnowledgeRecommend(subject.id)
            if (!isActive) return@safeLaunch
            dismissLoading()
            val list = r.data
            if (r.isSuc() && !list.isNullOrEmpty()) {
                RecommendTopicDialog(this@TopicChatActivity, list).show()
            } else {
                showToast(SharedR.string.no_recommend_topic)
            }
        }
    }

    /**
     * 安全的 tab 选择方法，有待处理的文件对话时不切换
     */
    fun selectTab(position: Int, delayMs: Long = 1000L): IncludeTopicChatTitleBarBinding =
        with(mBinding.titleBar) {
            if (!hasPendingFileChat) {
                if (delayMs == 0L) tabLayout.getTabAt(position)?.select() else {
                    tabLayout.postDelayed({ tabLayout.getTabAt(position)?.select() }, delayMs)
                }
            }
            this
        }

    /**
     * Moves to the last tab (always the chat), closes and empties the editor, and shows a pulsing
     * stop button instead of the send, mode and add-file buttons. Only then does it ask the view
     * model, so the bottom bar is already in the generating state when chat data starts arriving.
     */
    fun sendQuestion(text: String): ActivityTopicChatBinding = with(mBinding) {
        keyboardState.reset()
        titleBar.tabLayout.getTabAt(titleBar.tabLayout.tabCount - 1)?.select()
        clEmptyDes.gone()
        clBottom.etText.clearFocusDelayed()
        clBottom.etText.gone()
        clBottom.etText.text.clear()
        clBottom.ivStop.show()
        AnimUtils.startPulse(clBottom.ivStop, 1.1f)
        clBottom.ivSendMode.gone()
        clBottom.ivAddFile.gone()
        clBottom.ivSend.gone()
        topicViewModel.ask(text)
        this
    }

    override fun initData() {
        // Requires initParam to have succeeded, like initView. The config is fetched only when no
        // config JSON is cached yet.
        if (!::topicViewModel.isInitialized) return
        if (AppSettings.getConfigJson().isEmpty()) appViewModel.loadConfig()

        lifecycleScope.safeLaunch {
            // Each question emitted by the view model is handed to SendMessageReference with this
            // activity.
            topicViewModel.getQuestionFlow().onEach(SendMessageReference(this@TopicChatActivity)).collect()
        }
        lifecycleScope.safeLaunch {
            appViewModel.getConfigFlow().collect {
                updateModeColor()
            }
        }
        // The bottom buttons go back to their idle layout for every error of this topic, and the
        // stop button's pulse ends. Errors that isCurrentError rejects change nothing.
        topicViewModel.getErrorFlow().onEach { err ->
            // 仅当错误与当前话题相关时才处理
            if (!topicViewModel.isCurrentError(err)) return@onEach
            val clBottom = mBinding.clBottom
            clBottom.ivSendMode.show()
            clBottom.ivAddFile.setVisibleOrGone(topicViewModel.canEdit() && !topicViewModel.isGenerating())
            clBottom.ivStop.gone()
            AnimUtils.stopPulse()
            // 根据错误码做不同展示/动作
            if (err.code == 4002) {
                showNoCreditState()
            } else if (err.code == 4402) {
                showToast(err.msg)
                topicViewModel.setCreditState(2)
                clBottom.limitClickView.show()
                clBottom.limitClickView.setOnThrottledClick(block = ErrorToastClick(this@TopicChatActivity, err))
            }
        }.launchIn(lifecycleScope)
        lifecycleScope.safeLaunch {
            topicViewModel.getSubjectFlow().collect {
                onSubjectLoaded()
            }
        }
        // Messages the view model says to ignore are skipped. An unfinished message keeps the bar
        // in generating mode. An ended answer gets its more panel and restores the idle layout.
        topicViewModel.getChatDataFlow().onEach { message ->
            if (topicViewModel.shouldIgnore(message)) return@onEach
            LogUtils.d("topicViewModel.chatDataFlow isAnswerEnd: ${message.isAnswerEnd}")
            if (message.isAnswerEnd) {
                message.showMorePanel = true
                with(mBinding) {
                    clBottom.tvInput.text = ResUtils.getString(SharedR.string.input_hint)
                    clBottom.ivStop.gone()
                    // Text typed while the answer streamed is kept, so the send button shows
                    // instead of the mode switch and add-file button.
                    if (!clBottom.etText.text.isNullOrEmpty()) {
                        clBottom.ivSendMode.gone()
                        clBottom.ivSend.show()
                        clBottom.ivAddFile.gone()
                    } else {
                        clBottom.ivSendMode.show()
                        clBottom.ivAddFile.setVisibleOrGone(topicViewModel.canEdit() && !topicViewModel.isGenerating())
                        clBottom.ivSend.gone()
                    }
                }
            } else {
                mBinding.clBottom.ivAddFile.gone()
                mBinding.clBottom.ivSendMode.gone()
                mBinding.clBottom.ivStop.show()
                mBinding.clBottom.tvInput.text = ResUtils.getString(SharedR.string.generating_hint)
            }
        }.launchIn(lifecycleScope)
        // Delete and quit end this screen when they succeed. Any other successful operation
        // reloads the topic. A failure shows the server message, or a generic one when that
        // message is empty.
        topicViewModel.getManageResultFlow().onEach { (operation, response) ->
            dismissLoading()
            if (response.isCodeSuc()) {
                if (operation != TopicOperation.Delete && operation != TopicOperation.Quit) {
                    topicViewModel.loadTopic()
                } else {
                    finish()
                }
            } else {
                showToast(response.errMsg.ifEmpty { ResUtils.getString(SharedR.string.operation_failed) })
            }
        }.launchIn(lifecycleScope)
        topicViewModel.getKnowledgeStatFlow().onEach { stat ->
            with(mBinding.llTokensInfo) {
                tvKnowledgeValue1.text = stat.knowledgeCount.toString()
                // When the topic has any audio or video, the second statistic shows that count
                // under an audio-video label instead of the article count.
                if (stat.videoAudioCount > 0) {
                    tvArticleValue1.text = stat.videoAudioCount.toString()
                    tvArticleTag1.text = "音视频"
                } else {
                    tvArticleValue1.text = stat.articleCount.toString()
                    tvArticleTag1.text = ResUtils.getString(SharedR.string.article)
                }
                tvInterlocutionValue1.text = stat.momentCount.toString()
                tvMemberValue1.text = stat.subscriptionCount.toString()
            }
        }.launchIn(lifecycleScope)
        topicViewModel.getKnowledgeMapVisibleFlow().onEach { visible ->
            mBinding.dclKnowledgeMap.setVisibleOrGone(visible)
        }.launchIn(lifecycleScope)
        // Permission changes affect the subscribe controls and edit icon, so the whole subject
        // layout is recomputed.
        topicViewModel.getPermissionFlow().onEach {
            onSubjectLoaded()
        }.launchIn(lifecycleScope)
        // combine emits only after both the subject flow and the moment flow have produced a
        // value, and then again on every change of either. The moment tab is therefore never
        // decided without both inputs.
        combine(topicViewModel.getSubjectFlow(), topicViewModel.getMomentFlow()) { response, moment ->
            response?.data to moment
        }.onEach { (subject, moment) ->
            updateMomentTab(subject, moment)
        }.launchIn(lifecycleScope)

        // The flows are collected before these loads start, so the first results are not missed.
        topicViewModel.loadSubjectInfo()
        topicViewModel.loadChatHistory()
        refreshData()
    }

    /**
     * Adds the moment tab at index 1 only when there are exactly two tabs, the topic displays
     * moments, and the first page of moments is non-empty. It removes that tab when the topic
     * stops displaying moments. Nothing changes while the subject is null.
     */
    fun updateMomentTab(
        subject: SubjectData?,
        momentWrapper: TopicMomentData
    ): IncludeTopicChatTitleBarBinding = with(mBinding.titleBar) {
        if (subject != null) {
            val p = subject.permission
            // 动态：总开关 && 有数据
            if (subject.displayMoment == true) {
                if (tabLayout.tabCount == 2 && momentWrapper.first && momentWrapper.content.isNotEmpty()) {
                    val prev = tabLayout.selectedTabPosition
                    val t = createTab("动态", 1, false)
                    tabLayout.addTab(t, 1)
                    // 首次进入根据权限/来源决定默认选中
                    if (firstLoad) {
                        firstLoad = false
                        if (!skipAutoMomentTab) {
                            if (!topicViewModel.isShareTopic()) {
                                // 仅在非 token 访问时，有权限则可自动进入动态
                                if (!topicViewModel.isFromConversation() &&
                                    (p.owner || p.cooperator || p.subscribed)
                                ) {
                                    selectTab(1)
                                } else {
                                    // Inserting at index 1 pushes the chat tab from 1 to 2. A user
                                    // who was on chat (prev 1) is sent to 2 and stays on chat, and
                                    // anyone else goes to intro at 0.
                                    selectTab(if (prev == 1) 2 else 0)
                                }
                            } else {
                                selectTab(if (prev == 1) 2 else 0)
                            }
                        } else {
                            selectTab(if (prev == 1) 2 else 0)
                        }
                    } else {
                        selectTab(if (prev == 1) 2 else 0)
                    }
                }
            } else if (tabLayout.tabCount == 3) {
                // After removing index 1, chat moves from 2 to 1. prev 2 therefore selects 1, and
                // a user on intro or moments lands on intro at 0.
                val prev = tabLayout.selectedTabPosition
                // 如果当前在聊天（position=2）则保留，否则回到第一个
                tabLayout.removeTabAt(1)
                selectTab(if (prev == 2) 1 else 0)
            }
        }
        this
    }

    private fun isLogin(): Boolean {
        return LoginServiceProvider.isLogin()
    }

    /**
     * When logged in, block runs at once. Otherwise login starts, and only a successful login
     * hides the login overlay, refreshes the data and, if doAfterLogin is true, runs block. A
     * failed login does nothing.
     */
    private fun checkLoginThen(doAfterLogin: Boolean = true, block: () -> Unit = {}) {
        if (isLogin()) {
            block()
        } else {
            LoginManager.login(this) { isSuc, _ ->
                if (isSuc) {
                    mBinding.clBottom.limitClickView.gone()
                    refreshData()
                    if (doAfterLogin) {
                        block()
                    }
                }
            }
        }
    }

    // 分享访问时需先登录
    private fun guardTopicAccess(onAllowed: () -> Unit) {
        if (AddQueryParamUtil.ssi.isNotEmpty() && topicViewModel.isShareTopic()) {
            checkLoginThen {
                lifecycleScope.safeLaunch {
                    refreshData()
                }
            }
            return
        }
        onAllowed()
    }

    /**
     * Returning false leaves the touch unconsumed, so hold-to-speak does nothing while an answer
     * is generating or while share access requires login. Only other touches reach the voice
     * helper.
     */
    private fun onHoldSpeakTouch(v: View, event: MotionEvent): Boolean {
        if (topicViewModel.isGenerating()) return false
        if (AddQueryParamUtil.ssi.isNotEmpty() && topicViewModel.isShareTopic()) {
            guardTopicAccess {}
            return false
        }
        return xunfeiHelper.onTouch(v, event)
    }

    /**
     * Dismisses any add-file dialog still open, so at most one is shown. Each new dialog is built
     * from the current topic response and the optional file list.
     */
    private fun showAddFileDialog(list: List<FileContent>? = null) {
        fileDialog?.dismiss()
        val resp = topicViewModel.getTopicResp()
        fileDialog = AddFileDialog(this, 2, resp, list).show()
    }

    /**
     * Requires initParam to have succeeded. Everything below runs once, inside the binding.
     */
    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        if (!::topicViewModel.isInitialized) return
        with(mBinding) {
            ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
                val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
                val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
                // The bottom padding is the larger of the navigation bar and the keyboard. For
                // example, a 48 px bar with a 900 px keyboard gives 900, and 48 once the keyboard
                // closes, so the bottom bar always sits just above whichever is taller.
                view.setPadding(
                    0,
                    systemBarsInsets.top,
                    0,
                    // 底部内边距取导航栏和输入法的最大值
                    maxOf(navigationBarsInsets.bottom, imeInsets.bottom)
                )

                // 获取键盘可见状态
                val isKeyboardVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
                // 获取键盘高度
                val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                // While any subscribe control is visible, the quick-action row stays hidden.
                // Otherwise it shows while the keyboard is up, while editing, or while the
                // conversation is empty.
                clBottom.llOperation.setVisibleOrGone(
                    if (clBottom.tvSubscribe.isViewGone() && clBottom.llPaidSubscribe.isViewGone()) {
                        isKeyboardVisible || keyboardState.isEditing() ||
                            topicViewModel.getMessages().value.isEmpty()
                    } else {
                        false
                    }
                )
                // With the keyboard up in text mode, editing starts and the editor opens without
                // asking for focus, which it already has. In voice mode, or while generating, only
                // the dimmer and mode row appear and the editing state is cleared.
                if (isKeyboardVisible && keyboardHeight > 0) {
                    // 键盘弹起
                    if (isTextInputMode()) {
                        keyboardState.startEditing()
                        showInputPanel(false)
                    } else {
                        keyboardState.reset()
                        updateModeColor()
                        hideKeyboardView.show()
                        clBottom.llMode.show()
                        clBottom.tvInput.gone()
                    }
                    Log.d("Keyboard", "键盘弹起，高度：$keyboardHeight")
                    clBottom.tvInput.text = ""
                } else {
                    // 键盘收起
                    Log.d("Keyboard", "键盘收起")
                    // When the keyboard hides, the editor stays open only if text input is allowed
                    // and the editing state asks to keep editing; otherwise the panel collapses.
                    // The add-file button returns only when editing is allowed, nothing is
                    // generating and the editor is empty.
                    if (isTextInputMode() && keyboardState.isKeepEditing()) {
                        showInputPanel(false)
                    } else {
                        hideInputPanel()
                    }
                    clBottom.ivAddFile.setVisibleOrGone(
                        topicViewModel.canEdit() && !topicViewModel.isGenerating() && clBottom.etText.text.isEmpty()
                    )
                }
                // 返回insets以继续传递
                insets
            }

            val list = mutableListOf<String>()
            val fragments = mutableListOf<Fragment>()
            // Both fragments receive the topic id in their existing argument bundles, so
            // chatFragment keeps its "key_from" value.
            introFragment.arguments = (introFragment.arguments ?: Bundle()).apply {
                putString("id", topicViewModel.getTopicId())
            }
            chatFragment.arguments = (chatFragment.arguments ?: Bundle()).apply {
                putString("id", topicViewModel.getTopicId())
            }
            fragments.add(introFragment)
            list.add("介绍")
            fragments.add(chatFragment)
            list.add("对话")
            // A limit of 2 keeps both pages alive, so moving between intro and chat does not
            // recreate either fragment.
            vpCategories.offscreenPageLimit = 2
            vpCategories.adapter = CommonPagerAdapter(supportFragmentManager, 1, fragments)
            addTabs(list)
            // The tab listener is attached before the page listener, and both exist before any
            // programmatic select below.
            setupTabListener()
            setupPageListener()

            introFragment.setOnIntroListener(object : TopicIntroFragment.OnIntroListener {

                override fun onTokensInfoVisibleChanged(visible: Boolean) {
                    llTokensInfo.root.setVisibleOrGone(visible)
                }

                override fun onTabChanged(position: Int) {
                    Log.d("TopicChatActivity", "Fragment 通知：Tab 切换到 $position")
                    // With two tabs the intro fragment has no moment tab to match, so any position
                    // it reports maps to tab 0.
                    val target = if (titleBar.tabLayout.tabCount == 2) 0 else position
                    updateTabSelection(target)
                }
            })

            // Shared topics and topics opened from a conversation start on the chat tab, which is
            // always the last tab.
            if (topicViewModel.isShareTopic() || topicViewModel.isFromConversation()) {
                titleBar.tabLayout.getTabAt(titleBar.tabLayout.tabCount - 1)?.select()
            }

            hideKeyboardView.setOnThrottledClick {
                hideInputPanel()
                clBottom.etText.clearFocusDelayed()
            }
            val container = flContainer
            val layoutParams = container.layoutParams
            // The container takes 60 % of the screen height, for example 1440 px on a 2400 px
            // screen.
            layoutParams.height = (ScreenUtils.getScreenHeight() * 0.6f).toInt()
            container.layoutParams = layoutParams
            // Toggles the global search mode between "detail" and "think-research". The new mode
            // applies to questions sent afterwards.
            clBottom.llMode.setOnThrottledClick {
                if (AppSettings.getSearchMode() == "think-research") {
                    AppSettings.setSearchMode("detail")
                } else {
                    AppSettings.setSearchMode("think-research")
                }
                updateModeColor()
            }
            titleBar.ivShare.setOnThrottledClick {
                KnowledgeShareDialog(this@TopicChatActivity, topicViewModel, 0).show()
            }
            dclSendMoment.setOnPressScaleEffect {
                checkLoginThen {
                    toTopicManagePage(0)
                }
            }
            ivEditMoment.setOnThrottledClick { ShowSubscribeDialogAction(this@TopicChatActivity)() }
            // Sharing stays disabled until onSubjectLoaded finds subject data and makes the button
            // clickable.
            titleBar.ivShare.isClickable = false
            titleBar.ivNewChat.setOnThrottledClick {
                hideInputPanel()
                topicViewModel.newConversation()
            }
            clBottom.etText.apply {
                // Enter-to-send is read once here, so changing that setting takes effect only the
                // next time this screen is built.
                if (AppSettings.isEnterToSend()) {
                    setOnEditorActionListener(SendOnEditorActionListener(mBinding)::invoke)
                } else {
                    setOnEditorActionListener(null)
                }
            }
            clBottom.tvHoldSpeak.setOnTouchListener { v, event ->
                onHoldSpeakTouch(v, event)
            }
            clBottom.iconModeSetting.setOnThrottledClick {
                ModeSettingDialog(this@TopicChatActivity, 7, onSendClick = {}).show()
            }
            // Nothing opens while an answer is generating. Shared topics first go through the
            // login gate.
            clBottom.tvInput.setOnThrottledClick {
                if (topicViewModel.isGenerating()) return@setOnThrottledClick
                guardTopicAccess { showInputPanel() }
            }

            clBottom.ivSendMode.setOnThrottledClick {
                // Flips the input mode. Switching to voice also drops the editor's focus, which
                // lets the keyboard close.
                AppSettings.setVoiceInput(!AppSettings.isVoiceInput())
                updateSendModeUi()
                if (AppSettings.isVoiceInput()) {
                    clBottom.etText.clearFocusDelayed()
                }
            }
            clBottom.ivAddFile.setOnThrottledClick {
                showAddFileDialog()
            }
            titleBar.ivMore.setOnThrottledClick {
                checkLoginThen {
                    showMoreDialog()
                }
            }
            clBottom.etText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Typing swaps the mode switch and add-file button for the send button. While an
                // answer is generating the stop button stays instead, and clearing the text
                // restores the idle buttons.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.isNotEmpty()) {
                        if (topicViewModel.isGenerating()) {
                            clBottom.ivStop.show()
                            clBottom.ivSendMode.gone()
                            clBottom.ivSend.gone()
                            clBottom.ivAddFile.gone()
                        } else {
                            clBottom.ivSendMode.gone()
                            clBottom.ivSend.show()
                            clBottom.ivStop.gone()
                            clBottom.ivAddFile.gone()
                        }
                    } else {
                        if (topicViewModel.isGenerating()) {
                            clBottom.ivStop.show()
                            clBottom.ivSendMode.gone()
                            clBottom.ivSend.gone()
                            clBottom.ivAddFile.gone()
                        } else {
                            clBottom.ivStop.gone()
                            clBottom.ivSendMode.show()
                            clBottom.ivAddFile.setVisibleOrGone(
                                topicViewModel.canEdit() && !topicViewModel.isGenerating()
                            )
                            clBottom.ivSend.gone()
                        }
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            titleBar.ivBack.setOnThrottledClick {
                finish()
            }
            clBottom.ivStop.setOnThrottledClick {
                // In "think-research" mode a confirmation dialog comes first, and
                // ConfirmDeleteHandler handles the confirm. Any other mode stops the last message
                // directly. When there are no messages, nothing happens.
                if (topicViewModel.getSearchMode() == "think-research") {
                    MessageDialog(this@TopicChatActivity)
                        .setTitle(ResUtils.getString(SharedR.string.stop_research_title))
                        .setMessage(ResUtils.getString(SharedR.string.stop_research_content))
                        .setConfirmTextColor(ResUtils.getColor(SharedR.color.dialog_confirm))
                        .setOnConfirm(ConfirmDeleteHandler(this@TopicChatActivity))
                        .setOnCancel { }
                        .show()
                } else {
                    val last = topicViewModel.getMessages().value.lastOrNull()
                    if (last != null) {
                        topicViewModel.stopAnswer(last)
                    }
                }
            }
            clBottom.ivSend.setOnThrottledClick(block = SendInputClickListener(mBinding, this@TopicChatActivity))
            llTokensInfo.llKnowledge.setOnThrottledClick {
                checkLoginThen {
                    toKnowledgeUniversePage()
                }
            }
            llTokensInfo.llSource.setOnThrottledClick {
                checkLoginThen {
                    showPayChannelDialog()
                }
            }
            // Shows a toast when the topic has moments turned off, and another when none are
            // loaded. Otherwise it selects the second-to-last tab, which is the moment tab when
            // three tabs exist.
            llTokensInfo.llTime.setOnThrottledClick {
                if (!topicViewModel.isMomentEnabled()) {
                    ToastUtils.show("岛主暂未开启动态")
                } else {
                    if (introFragment.getMomentAdapter().getData().isEmpty()) {
                        ToastUtils.show("暂无动态")
                        return@setOnThrottledClick
                    }
                    val tabLayout = titleBar.tabLayout
                    tabLayout.getTabAt(tabLayout.tabCount - 2)?.select()
                }
            }
            llTokensInfo.llRunning.setOnThrottledClick {
                // doAfterLogin is false and the block is empty, so this only offers login and runs
                // nothing afterwards.
                checkLoginThen(false) { }
            }
            // Rounded background with 20 dp corners and 20 dp for the bottom-left. Horizontal
            // dragging is turned off, and offsets are applied after layout.
            dclKnowledgeMap.background = cornersDrawable(
                ResUtils.getColor(R.color.knowledge_map_bg),
                dp2px(20),
                bottomLeft = dp2px(20)
            )
            dclKnowledgeMap.setEnableHorizontalDrag(false)
            dclKnowledgeMap.setOnThrottledClick {
                toKnowledgeUniversePage()
            }
            dclKnowledgeMap.post { updateKnowledgeMapOffset() }
            clBottom.llKnowledgeMap.background = roundDrawable(
                ResUtils.getColor(SharedR.color.white), dp2px(5), ResUtils.getColor(SharedR.color.border), dp2px(1)
            )
            clBottom.tvKnowledgeMap.setGradientText(
                intArrayOf(
                    Color.parseColor("#9358F7"),
                    Color.parseColor("#7B78F2"),
                    Color.parseColor("#6197EE"),
                    Color.parseColor("#45B5E9"),
                    Color.parseColor("#10D7E2")
                )
            )
            clBottom.llKnowledgeMap.setOnThrottledClick {
                val currentFocus = currentFocus
                if (currentFocus != null) {
                    ResUtils.hideKeyboard(currentFocus)
                }
                toKnowledgeUniversePage()
            }
            clBottom.tvTellMe.background = roundDrawable(
                ResUtils.getColor(SharedR.color.white), dp2px(5), ResUtils.getColor(SharedR.color.border), dp2px(1)
            )
            clBottom.tvTellMe.setOnThrottledClick(block = TellMeClickListener(mBinding, this@TopicChatActivity))
            clBottom.tvMistake.background = roundDrawable(
                ResUtils.getColor(SharedR.color.white), dp2px(5), ResUtils.getColor(SharedR.color.border), dp2px(1)
            )
            clBottom.tvMistake.setOnThrottledClick {
                loadMistakeTags()
            }
            clBottom.tvRelatedRecommend.background = roundDrawable(
                ResUtils.getColor(SharedR.color.white), dp2px(5), ResUtils.getColor(SharedR.color.border), dp2px(1)
            )
            clBottom.tvRelatedRecommend.setOnThrottledClick {
                recommendTopic()
            }
            clBottom.tvSubscribe.background = roundDrawable(ResUtils.getColor(SharedR.color.primary), dp2px(4))
            clBottom.tvSubscribe.setOnThrottledClick {
                checkLoginThen {
                    subscribeTopic()
                }
            }
            clBottom.llPaidSubscribe.background = roundDrawable(
                ResUtils.getColor(SharedR.color.white), dp2px(10), ResUtils.getColor(SharedR.color.border), dp2px(1)
            )
            clBottom.tvPaidSubscribe.background = roundDrawable(ResUtils.getColor(SharedR.color.primary), dp2px(4))
            clBottom.tvDailyPrice.background = roundDrawable(Color.parseColor("#14EF6019"), dp2px(4))
            clBottom.llPaidSubscribe.setOnThrottledClick {
                checkLoginThen {
                    showPayDialog()
                }
            }

            // The overlay blocks the input for logged-out users, and tapping it starts login.
            // checkLoginThen hides it after a successful login.
            clBottom.limitClickView.setVisibleOrGone(!isLogin())
            clBottom.limitClickView.setOnThrottledClick {
                if (!isLogin()) checkLoginThen()
            }
            // The empty handler makes the error container consume taps, so nothing behind it
            // reacts.
            clErrorContainer.clErrorContainer.setOnThrottledClick {}
            clErrorContainer.tvErrorAction.setOnThrottledClick { finish() }

            flDeepThinkConsole.post {
                val console = flDeepThinkConsole
                val consoleParams = console.layoutParams
                // The console's height is the container plus the bottom bar, minus a block scaled
                // from screen width by 481/394, minus 26 dp. For example, a 1080 px width gives a
                // 1318 px block, and with 2200 px of container and bar and 78 px for 26 dp the
                // height is 804 px.
                consoleParams.height = (clContainer.height + clBottom.root.height) -
                    (ScreenUtils.getScreenWidth() / 394f * 481).toInt() - dp2px(26)
                console.layoutParams = consoleParams
            }
        }
    }

    fun setupTabListener() {
        // Adds one listener. updateTabSelection clears all listeners and calls this again, so
        // exactly one stays attached after every selection.
        mBinding.titleBar.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    val position = tab.position
                    val totalCount = mBinding.titleBar.tabLayout.tabCount
                    val lastIndex = totalCount - 1
                    // Leaving for any tab before the last tells the view model the chat was left.
                    // The new-chat button shows only on the last tab.
                    if (position < lastIndex) topicViewModel.onLeaveChat()
                    mBinding.titleBar.ivNewChat.setVisibleOrGone(position == lastIndex)
                    if (position == 0) {
                        // 标记切换开始
                        tabSwitching = mBinding.vpCategories.currentItem != 0
                        introFragment.setActive(true)
                        introFragment.switchSection(0)
                        mBinding.vpCategories.setCurrentItem(0, false)
                        mBinding.llTokensInfo.root.gone()
                    } else if (totalCount == 3 && position == 1) {
                        // An empty moment list shows a toast and returns before the page changes
                        // or the styles update.
                        if (introFragment.getMomentAdapter().getData().isEmpty()) {
                            ToastUtils.show("暂无动态")
                            return
                        }
                        tabSwitching = mBinding.vpCategories.currentItem != 0
                        introFragment.setActive(true)
                        introFragment.switchSection(1)
                        mBinding.vpCategories.setCurrentItem(0, false)
                    } else if (totalCount == 2 || position == 2) {
                        tabSwitching = mBinding.vpCategories.currentItem != 1
                        introFragment.onLeave()
                        mBinding.vpCategories.setCurrentItem(1, false)
                        mBinding.llTokensInfo.root.show()
                    }

                    // 更新UI样式（粗体/颜色）
                    updateTabSelection(position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Reselecting a tab restyles it, since no selection callback follows.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    updateTabSelection(tab.position)
                }
            }
        })
    }

    fun addTabs(list: List<String>) {
        // Clears the tabs and rebuilds them in list order. Because selected is true for every
        // call, only position 0 starts highlighted.
        mBinding.titleBar.tabLayout.removeAllTabs()
        for (i in list.indices) {
            mBinding.titleBar.tabLayout.addTab(createTab(list[i], i, true))
        }
    }

    fun setupPageListener() {
        mBinding.vpCategories.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The flag is set just before each tab-driven page change, so the next
            // onPageSelected consumes it and skips its own tab sync. Without it the swipe handler
            // would reselect a tab and loop back into onTabSelected.
            override fun onPageSelected(position: Int) {
                // 如果是Tab点击引起的切换，忽略
                if (tabSwitching) {
                    tabSwitching = false
                    return
                }
                val tabLayout = mBinding.titleBar.tabLayout
                // After a swipe, page 0 selects the moment tab when three tabs exist, otherwise
                // intro, and page 1 selects the last tab. The onTabSelected that follows sees the
                // pager already on that page, so it leaves tabSwitching false.
                val totalCount = tabLayout.tabCount
                when (position) {
                    0 -> {
                        introFragment.setActive(true)
                        if (totalCount == 3) {
                            tabLayout.selectTab(tabLayout.getTabAt(1))
                            introFragment.setMomentSelected(true)
                        } else {
                            tabLayout.selectTab(tabLayout.getTabAt(0))
                        }
                        mBinding.llTokensInfo.root.gone()
                    }

                    1 -> {
                        introFragment.onPageLeave()
                        introFragment.setActive(false)
                        tabLayout.selectTab(tabLayout.getTabAt(totalCount - 1))
                        mBinding.titleBar.ivNewChat.show()
                        mBinding.llTokensInfo.root.show()
                    }
                }
            }
        })
    }

    fun showPayDialog() {
        PayChannelDialog(this) { channel ->
            val payWay = if (channel == 0) "alipay" else "wxpay"
            lifecycleScope.safeLaunch {
                // Alipay: the order is paid and polled through PaymentManager, then the topic is refreshed.
                if (channel == 0) SubscribeChargeableTopicCoroutine(chatFragment, payWay, this@TopicChatActivity).run()
                else topicViewModel.payForSubscription(this@TopicChatActivity, payWay, channel)
            }
        }.show()
    }

    /**
     * Type 1 shows the deleted image and text and hides the action button. Every other type shows
     * the generic error, and only type 0 shows the action that closes the screen. The new-chat and
     * top buttons are hidden for every type.
     */
    fun showErrorState(type: Int): ActivityTopicChatBinding = with(mBinding) {
        titleBar.ivNewChat.gone()
        titleBar.groupTopButtons.gone()
        clErrorContainer.clErrorContainer.show()
        clErrorContainer.ivError.setImageResource(
            if (type == 1) R.drawable.ic_topic_deleted else R.drawable.ic_topic_error
        )
        clErrorContainer.tvErrorMsg.setText(
            if (type == 1) SharedR.string.topic_deleted else SharedR.string.topic_error
        )
        clErrorContainer.tvErrorAction.setVisibleOrGone(type == 0)
        this
    }

    fun showCancelableDialog(onCancel: () -> Unit) {
        val message = ResUtils.getString(SharedR.string.processing_tip)
        // The dialog is stored so dismissConfirmDialog can close it. onCancel runs only when the
        // user cancels in the dialog.
        val dialog = ConfirmDialog(this, message, onCancel = { onCancel() })
        confirmDialog = dialog
        dialog.show()
    }

    fun showMoreDialog(): Job {
        return lifecycleScope.safeLaunch {
            // A subscription status already held by the view model opens the menu at once. Only
            // without one is the delete permission fetched, and on success its data is passed to
            // the menu instead.
            val status = topicViewModel.getSubscriptionStatusFlow().currentValue()
            if (status != null) {
                TopicChatMoreDialog(this@TopicChatActivity, status).show()
                return@safeLaunch
            }
            showLoading("")
            val response = ApiClient.getApi().getKnowledgeDeletePermission(topicViewModel.getTopicId())
            if (!isActive) return@safeLaunch
            dismissLoading()
            val data = response.data
            if (response.isSuc() && data != null) {
                TopicChatMoreDialog(this@TopicChatActivity, data).show()
            } else {
                showToast(response.errMsg)
            }
        }
    }

    fun setFileContentForChat(mFileContent: FileContent) {
        // Posted to the root view so that the tabs and the chat fragment are attached before the
        // chat tab is selected and given the file.
        mBinding.root.post {
            val tabLayout = mBinding.titleBar.tabLayout
            tabLayout.getTabAt(tabLayout.tabCount - 1)?.select()
            chatFragment.chatWithFile(mFileContent)
        }
    }

    fun showInputPanel(requestFocus: Boolean = true): ActivityTopicChatBinding = with(mBinding) {
        // Does nothing unless text input is allowed. The insets listener passes requestFocus =
        // false, because the keyboard already belongs to the editor there.
        if (isTextInputMode()) {
            updateModeColor()
            hideKeyboardView.show()
            clBottom.llMode.show()
            clBottom.etText.show()
            clBottom.tvInput.gone()
            if (requestFocus) {
                focusInput()
            }
        }
        this
    }

    companion object {
        /**
         * Looks up a cached share key for the topic and sets the share query parameters from it,
         * or clears them when none exists, so a previous topic's key is not reused. Starting from
         * a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(
            context: Context,
            topicId: String,
            conversationId: String? = null,
            shareKey: String? = null,
            content: String? = null,
            slideData: SlideData? = null,
            jumpIndex: Int? = -1,
            mode: String? = null,
            referenceItem: SearchParams.ReferenceItem? = null,
            needSubscribe: Boolean? = false,
            momentId: String? = null,
            skipAutoMomentTab: Boolean = false,
            fileContent: FileContent? = null
        ) {
            TopicTracker.setCurrentTopicId(topicId)
            val key = ShareKeyCache.getShareKeyMap()[topicId]
            if (key == null) {
                AddQueryParamUtil.clear()
            } else {
                AddQueryParamUtil.ssi = key.shareKey
                AddQueryParamUtil.shareType = key.shareType
            }
            val intent = Intent(context, TopicChatActivity::class.java)
            intent.putExtra("id", topicId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // conversationId is always written, even when null, and initParam reads a null as "".
            // A null jumpIndex or needSubscribe leaves its extra out, and the reader's defaults of
            // -1 and false apply.
            intent.putExtra("conversationId", conversationId)
            if (shareKey != null) {
                intent.putExtra("shareKey", shareKey)
            }
            if (content != null) {
                intent.putExtra("content", content)
            }
            if (slideData != null) {
                intent.putExtra("slideData", slideData)
            }
            if (jumpIndex != null) {
                intent.putExtra("jumpIndex", jumpIndex.toInt())
            }
            if (referenceItem != null) {
                // A reference item is stored under "fileContent" and opens a preview. A
                // FileContent is stored under "fileContentChat" and starts a file chat.
                // onSubjectLoaded reads both keys.
                intent.putExtra("fileContent", referenceItem)
            }
            if (fileContent != null) {
                intent.putExtra("fileContentChat", fileContent)
            }
            if (mode != null) {
                intent.putExtra("mode", mode)
            }
            if (needSubscribe != null) {
                intent.putExtra("needSubscribe", needSubscribe)
            }
            if (momentId != null) {
                intent.putExtra("momentId", momentId)
            }
            intent.putExtra("skipAutoMomentTab", skipAutoMomentTab)
            context.startActivity(intent)
        }

        /** Opens the topic's chat with [fileContent] as the source the first question is about. */
        fun openTopic(context: Context, topicId: String, fileContent: SearchParams.ReferenceItem? = null) =
            start(context, topicId, referenceItem = fileContent)

        /** [start] with the topic's permanent API share key. */
        fun start(context: Context, topicId: String, permanentApiKey: String?) =
            start(context, topicId, shareKey = permanentApiKey)

        /** [start] under the names the callers use (sessionId/categoryId: the topic; q/query/scope: the first question). */
        fun start4(
            context: Context, topicId: String = "", conversationId: String? = null, shareKey: String? = null,
            content: String? = null, mode: String? = null, momentId: String? = null, fileContent: FileContent? = null,
            isPay: Boolean = false, sessionId: String? = null, categoryId: String? = null, mTopicId: String? = null,
            q: String? = null, query: String? = null, scope: String? = null, apiTopicShareKey: String? = null,
            sourceData: SlideData? = null, viewedSourceData: SlideData? = null
        ) = start(
            context, sessionId ?: categoryId ?: mTopicId ?: topicId, conversationId, shareKey ?: apiTopicShareKey,
            content ?: q ?: query ?: scope, sourceData ?: viewedSourceData, mode = mode, needSubscribe = isPay,
            momentId = momentId, fileContent = fileContent
        )

        /**
         * The cast to Context selects the other start4 overload. Without it, this call would
         * resolve to this more specific Activity overload and call itself. Only the topic,
         * conversation, share key and slide fields are passed on.
         */
        fun start4(
            activity: Activity, topicId: String = "", conversationId: String? = null, shareKey: String? = null,
            categoryId: String? = null, mTopicId: String? = null, sourceData: SlideData? = null
        ) = start4(
            activity as Context, topicId, conversationId, shareKey, categoryId = categoryId, mTopicId = mTopicId,
            sourceData = sourceData
        )
    }
}
