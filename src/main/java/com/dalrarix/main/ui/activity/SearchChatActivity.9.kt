package com.dalrarix.main.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.model.Search
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.applyDefaultSettings
import com.dalrarix.framework.ext.clickWithDebounce
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.hideKeyboard
import com.dalrarix.framework.utils.ContextHolder
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.R
import com.dalrarix.main.adapter.SearchChatAdapter
import com.dalrarix.main.databinding.ActivitySearchChatBinding
import com.dalrarix.main.ui.dialog.SendSearchDialog
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog2
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.dialog.HomeSettingDialog
import com.dalrarix.main.ui.fragment.ChatSlideFragment
import com.dalrarix.main.utils.OutputThemeHelper
import com.dalrarix.main.utils.VibrationHelper
import com.dalrarix.main.viewmodel.SearchChatViewModel
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.event.trackEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import res.R as BaseR
import drawable.createShapeDrawable

/**
 * Screen for one Search.Chat passed as the "data" extra. It mirrors the search settings between
 * mViewModel and the shared chatViewModel.
 */
class SearchChatActivity : BaseMvvmActivity<ActivitySearchChatBinding, SearchChatViewModel>() {
    /**
     * Fetched lazily from ViewModelLocator, not from this activity's ViewModel store, so other
     * screens can read the state it holds.
     */
    val chatViewModel: SearchResultViewModel by lazy { ViewModelLocator.get<SearchResultViewModel>() }
    val chatAdapter = SearchChatAdapter()

    lateinit var pptViewModel: PptViewModel
    var sourceSlideDialog: SourceSlideDialog? = null
    var isAnswering = false
    var isLoading = false
    var isInitialized = false
    var isRefreshing = false
    var loadingDialog: DeepThinkConsoleDialog2? = null
    var loadJob: Job? = null
    var noCreditJob: Job? = null
    var autoScroll = false
    var isCheckSuccess = false
    var lastBeautifyOutput: Boolean? = null

    companion object {
        /**
         * Changes the global AddQueryParamUtil state as a side effect. A conversation with a
         * stored share key gets its ssi and share type. One without a key clears them, so params
         * from an earlier shared chat are not carried over. An empty conversationId leaves the
         * state as it is.
         */
        fun createIntent(context: Context, chat: Search.Chat): Intent {
            if (chat.conversationId.isNotEmpty()) {
                val shareKey = PptGlobalState.shareKeys[chat.conversationId]
                if (shareKey == null) {
                    AddQueryParamUtil.clear()
                } else {
                    AddQueryParamUtil.setSsi(shareKey.shareKey)
                    AddQueryParamUtil.setShareType(shareKey.shareType)
                }
            }
            val intent = Intent(context, SearchChatActivity::class.java)
            intent.putExtra("data", chat)
            return intent
        }

        fun start(context: Context, chat: Search.Chat) {
            val intent = createIntent(context, chat)
            context.startActivity(intent)
        }
    }

    /**
     * Both launchers are registered in field initializers because registerForActivityResult must
     * be called before the activity reaches STARTED.
     */
    val commonWebLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(savedInstanceState: Bundle?) {
        // replace rather than add, so the container holds only one ChatSlideFragment.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_chat_slide, ChatSlideFragment()).commit()
        chatViewModel.setInChatPage(true)
        mBinding.run {
            ViewCompat.setOnApplyWindowInsetsListener(clContent) { view, insets ->
                applyContentInsets(this, this@SearchChatActivity, view, insets)
            }
            ivBack.clickWithDebounce { finish() }
            tvHoldSpeak.setOnTouchListener { view, motionEvent ->
                onHoldSpeakTouch(
                    this@SearchChatActivity,
                    view,
                    motionEvent
                )
            }
            tvInput.clickWithDebounce {
                showInputDialog("")
            }
            val tabNames = mutableListOf<String>()
            // Tabs are added before their custom views are attached, because getTabAt(i) below
            // must return a tab for each title. Index 0 is the text tab and index 1 the beautified
            // tab.
            tabLayout.addTab(tabLayout.newTab())
            tabLayout.addTab(tabLayout.newTab())
            tabNames.add("文本")
            tabNames.add("好看")
            for (i in tabNames.indices) {
                val inflater =
                    ContextHolder.sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val tab = inflater.inflate(R.layout.item_chat_tab, null)
                val textView = tab.findViewById<AppCompatTextView>(R.id.tv_tab_title)
                textView.text = tabNames[i]
                val g = tabLayout.getTabAt(i)
                g?.customView = tab
                // The second tab's title gets the beautified styling at setup even though it is
                // not selected. The listener is not attached yet, so no selection callback fires
                // for this.
                if (i == 1) {
                    selectBeautyTab(textView)
                }
            }
            tabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Only the first direct TextView child of the tab view is styled, and the
                    // return stops the loop there. Choosing the text tab also reloads the last
                    // answer in plain form.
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

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // With no items the theme is null. The decision whether to reload is left to
                    // OutputThemeHelper.shouldRefresh.
                    val outputTheme = chatAdapter.getItems().lastOrNull()?.outputTheme
                    if (OutputThemeHelper.shouldRefresh(tab?.position, outputTheme)) reloadLastAnswer()
                }
            })

            val count = tabLayout.tabCount
            // Each click listener captures its own index i, so onTabClick knows which tab was
            // tapped.
            for (i in 0 until count) {
                tabLayout.getTabAt(i)?.view?.setOnClickListener {
                    onTabClick(i, this, this@SearchChatActivity, it)
                }
            }
            // This runs after the selection listener is attached, so selecting tab 1 here goes
            // through onTabSelected like a user choice.
            if (AppPreferences.getHistoryBeauty().isNotEmpty()) {
                tabLayout.getTabAt(1)?.select()
                trackEvent("SearchChatTabChoose", mapOf("type" to "historyBeauty"))
            }

            ivMenu.clickWithDebounce {
                // Voice mode and the keyboard are dismissed before the drawer moves. The history
                // refresh runs in its own coroutine, so the drawer opens without waiting for it.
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
            ivSendMode.clickWithDebounce {
                AppPreferences.run {
                    setVoiceMode(!isVoiceMode())
                    updateSendMode()
                    if (isVoiceMode()) {
                        etText.hideKeyboard()
                    }
                }
            }

            iconModeSetting.clickWithDebounce {
                // "think-research" is never passed into the settings dialog. If either side is in
                // it, the dialog starts from "detail" instead. The other parameters are copied
                // into chatViewModel first, and onApply copies the edited values back into
                // mViewModel.
                if (mViewModel.getSearchParams().mode != "think-research"
                    && chatViewModel.getMode() != "think-research"
                ) {
                    chatViewModel.setMode(mViewModel.getSearchParams().mode)
                } else {
                    chatViewModel.setMode("detail")
                }
                chatViewModel.setThinkMode(mViewModel.getSearchParams().thinkMode)
                chatViewModel.setBeautifyOutput(mViewModel.getSearchParams().beautifyOutput)
                chatViewModel.setFilter(mViewModel.getSearchParams().filter)
                chatViewModel.setLanguageStyle(mViewModel.getSearchParams().languageStyle)
                chatViewModel.setEngineType(mViewModel.getSearchParams().engineType)
                HomeSettingDialog(
                    this@SearchChatActivity,
                    2,
                    mViewModel.getSearchParams().engineType,
                    onApply = { view ->
                        mViewModel.setMode(chatViewModel.getMode())
                        mViewModel.setThinkMode(chatViewModel.getThinkMode())
                        mViewModel.setBeautifyOutput(chatViewModel.getBeautifyOutput())
                        mViewModel.setFilter(chatViewModel.getFilter())
                        mViewModel.setLanguageStyle(chatViewModel.getLanguageStyle())
                        mViewModel.setEngineType(chatViewModel.getEngineType())
                    }).showDialog()
            }
            rvChat.run {
                adapter = chatAdapter
                layoutManager = LinearLayoutManager(context)
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView,
                        newState: Int,
                    ) {
                        // canScrollVertically(1) is false when the list is at the bottom, which is
                        // when the back-to-bottom button can hide.
                        val canScrollVertically = recyclerView.canScrollVertically(1)
                        updateBackToBottom(canScrollVertically)
                        updateFloatingButtons(getVisibleItemCount(), true)
                        // Once autoScroll is true it stays true here. It is set only when the user
                        // drags a list that can scroll in at least one direction.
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
            ivNewChat.clickWithDebounce {
                // A new chat never starts in "think-research". That mode falls back to "detail"
                // before the dialog opens.
                if (mViewModel.getSearchParams().mode == "think-research"
                    || chatViewModel.getMode() == "think-research"
                ) {
                    chatViewModel.setMode("detail")
                }
                val scope = chatViewModel.getSearchScope()
                val selectedGroup = chatViewModel.getSelectedCustomData()
                val engineType = mViewModel.getSearchParams().engineType
                SendSearchDialog(
                    this@SearchChatActivity,
                    scope,
                    6,
                    engineType,
                    fromHome = false,
                    selectedGroupData = selectedGroup,
                    stateUpdater = ChatStateUpdater(this@SearchChatActivity),
                    knowledgeSearchAction = KnowledgeSearchAction(this@SearchChatActivity)
                ).showDialog()
            }
            ivStop.clickWithDebounce {
                // Stopping a research run that has no research id yet needs confirmation. Any
                // other stop acts at once on the last chat item and does nothing when the list is
                // empty.
                if (mViewModel.getSearchParams().mode == "think-research" && mViewModel.getResearchId().isEmpty()) {
                    MessageDialog(this@SearchChatActivity)
                        .setTitle(ResourceUtils2.getString(BaseR.string.stop_research_title))
                        .setMessage(ResourceUtils2.getString(BaseR.string.stop_research_message))
                        .setConfirmTextColor(ResourceUtils2.getColor(BaseR.color.dialog_confirm))
                        .setOnConfirm(StopResearchAction(this@SearchChatActivity))
                        .setOnCancel(StopCancelAction)
                        .showDialog()
                } else {
                    VibrationHelper.vibrate()
                    val chat = chatAdapter.getItems().lastOrNull() ?: return@clickWithDebounce
                    mViewModel.stopAnswer(chat)
                }
            }
            ivSend.clickWithDebounce(action = SendClickHandler(this, this@SearchChatActivity))
            dclMind.setEnableHorizontalDrag(false)
            dclMind.clickWithDebounce {
                exitVoiceMode()
                // The mind map is loaded before it is shown at the stored index.
                loadMindMap()
                showMindMap(mViewModel.getMindMapIndex())
            }
            // Setup is posted so it runs after these views are attached and laid out, when their
            // sizes are known.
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

    fun hideNoCredit(duration: Long) {
        mBinding.run {
            // The pending no-credit job is cancelled first so it cannot act on the panel while it
            // fades. onNoCreditHidden runs from the animation's end action.
            noCreditJob?.cancel()
            clNoCredit.animate().alpha(0.0f).setDuration(duration).setInterpolator(LinearInterpolator())
                .withEndAction { onNoCreditHidden(this, this@SearchChatActivity) }.start()
        }
    }
}
