/*
 * Shows one topic screen: a header with name, author, description and an optional cover image,
 * plus two tabs. The first tab holds topic search and the second holds the file section. Bottom
 * actions act on the current file list. The intent's TopicResp seeds the TopicViewModel with its
 * id, name, root folder and permission type. Each SubjectData emitted later by subjectFlow rebinds
 * the header, cover and permission-driven visibility. The field selectedTab, set by the tab
 * listener, decides whether file-list and selection changes redraw the bottom menu, which only
 * applies on tab 1. A password panel and a timed top banner overlay the page.
 */
package com.dalrarix.main.ui.activity

import toast.ToastUtils
import android.Manifest
import android.app.ActivityOptions
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.tabs.TabLayout
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.dialog.PermissionDialogCallback
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.HashUtils
import com.dalrarix.common.utils.PermissionUtils
import com.dalrarix.common.utils.ShareHelper
import com.dalrarix.common.view.FragmentTabAdapter
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.invisible
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.ext.setDrawables
import com.dalrarix.framework.ext.setImageTint
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.DimenUtils
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils
import com.dalrarix.main.ColorIds
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ResourceIdsMain
import com.dalrarix.main.ViewIds
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ActivityTopicInfoBinding
import com.dalrarix.main.ui.dialog.ThinkModeDialog
import com.dalrarix.main.ui.dialog.TopicManageDialog as TopicEditDialog
import com.dalrarix.main.ui.dialog.TopicEditMoreDialog
import com.dalrarix.main.ui.dialog.TopicFileDialog
import com.dalrarix.main.ui.fragment.FileSectionFragment
import com.dalrarix.main.ui.fragment.TopicSearchFragment
import com.dalrarix.main.utils.FileDownloadUtils
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.DEFAULT_NEW_MODELS
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.TopicResp
import com.dalrarix.network.params.VerifyPasswordReq
import com.dalrarix.view.ExpandAnimationView
import permission.PermissionRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import config.memberCenterUrl
import coroutine.launchSafely
import api.ApiClient
import res.ColorRes
import res.StringRes
import appstate.SessionManager as PageState
import java.util.Locale

/**
 * Activity bound to ActivityTopicInfoBinding and TopicViewModel. Several flow collectors and click
 * handlers read and write the same mutable fields and view-model properties, so changes to one
 * path can alter the others.
 */
class TopicInfoActivity : BaseMvvmActivity<ActivityTopicInfoBinding, TopicViewModel>() {
    /**
     * Taken from the "data" intent extra in initView. It stays null when that extra is missing,
     * and then every use of it falls back: an empty id and name, and permission type 1.
     */
    internal var topic: TopicResp? = null
    /**
     * Holds the last SubjectData passed to bindSubjectData.
     */
    private var subjectData: SubjectData?=null
    /**
     * Set once the banner starts to show and cleared only when the fade-out ends, so showLoginTips
     * does nothing while the banner is visible or fading out.
     */
    private var loginTipsShown = false
    /**
     * The 10-second auto-hide coroutine, kept so hideLoginBanner can cancel it when the banner is
     * closed early.
     */
    private var loginTipsJob: Job? = null

    /**
     * Lazy, so the view model is only fetched when updateModelTitle first reads upgradeConfig.
     */
    private val appViewModel by lazy {
        ViewModelProvider(this)[AppViewModel::class.java]
    }

    // 获取当前最新版 SubjectData
    val currentSubject: SubjectData?
        get() = mViewModel.subjectFlow.replayCache.getOrNull(0)?.data

    /**
     * Index of the active tab: 0 for topic search, 1 for files. The file-list and selection
     * collectors only redraw the bottom menu while this is 1.
     */
    private var selectedTab = 0

    /**
     * Filled in initView with two titles. It is walked by index alongside tabIcons, so both lists
     * must stay the same length.
     */
    private val tabTitles = arrayListOf<String>()
    private var tabIcons = arrayListOf<Drawable?>()

    /**
     * Breadcrumb of folders starting at a root entry. initView appends the topic's root folder.
     * The same list is handed to FileSectionFragment and to TopicFileDialog as the route.
     */
    private val folderPath = mutableListOf(
        TopicFolder(ResourceUtils.getString(StringRes.root_folder_name), isRoot = true)
    )

    /**
     * Handed to the search screen in openSearchInfo; its result callback does nothing.
     */
    var pickerLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    /**
     * Reloads the subject whenever the cover screen returns, whatever the result code, so a
     * changed cover appears.
     */
    var coverLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mViewModel.loadSubject()
        }

    /**
     * Starts loading and attaches the collectors that keep the page in sync with the view model.
     */
    override fun initData() {
        // Reads TopicHelper.shareKey, which initView assigns from the "shareKey" intent extra.
        mViewModel.updateJwt(TopicHelper.shareKey)

        mViewModel.loadInitialData()

        // Every non-null subject emission is passed to a collector built around this activity.
        lifecycleScope.launchSafely { mViewModel.subjectFlow.filterNotNull().collect(SubjectResponseCollector(this@TopicInfoActivity)) }

        // 监听主题搜索
        lifecycleScope.launchSafely {
            mViewModel.topicSearchDataFlow.collect {
                // Each search result ends the pull-to-refresh spinner, whether or not the data
                // changed.
                mBinding.srlTopics.finishRefresh()
            }
        }

        // 监听文件夹文件变化
        lifecycleScope.launchSafely {
            mViewModel.fileContentsFlow.collect { contents ->
                if (selectedTab == 1) {
                    // File changes only touch the bottom menu on the file tab. Other tabs keep the
                    // menu hidden.
                    updateBottomMenu(contents)
                }
            }
        }

        lifecycleScope.launchSafely {
            mViewModel.selectedIds2Flow.collect {
                if (selectedTab == 1) {
                    // A change in selection redraws the menu from the latest file list. Without a
                    // cached list it does nothing.
                    mViewModel.fileContentsFlow.latestValue()?.let { updateBottomMenu(it) }
                }
            }
        }

        // 显示顶部提示
        lifecycleScope.launchSafely {
            mViewModel.knowledgeStatState.collect { knowledgeStat ->
                if (knowledgeStat != null) {
                    // Fires on every non-null stat. The loginTipsShown guard keeps the banner from
                    // restarting its animation.
                    showLoginTips()
                }
            }
        }

        lifecycleScope.launchSafely { mViewModel.changeCoverFlow.collect(ResultToastCollector(this@TopicInfoActivity)) }
        lifecycleScope.launchSafely { mViewModel.stoppedFlow.collect(AllChooseStateCollector(this@TopicInfoActivity)) }

        // 刷新文件操作
        lifecycleScope.launchSafely {
            mViewModel.shareFlow.collect {
                // After a share operation the subject is reloaded so counts and flags are
                // refreshed.
                mViewModel.loadSubject()
            }
        }
    }

    /**
     * Reads the intent, seeds the view model, then wires every view. The tabs are built last
     * because their listener depends on the fields set above.
     */
    override fun initView(savedInstanceState: Bundle?) {
        updateModelTitle()
        // getSerializableExtra returns null when the extra is absent or is not a TopicResp. The
        // later lines then use defaults.
        topic = intent?.getSerializableExtra("data") as? TopicResp
        TopicHelper.shareKey = intent.getStringExtra("shareKey")
        // The fallbacks are an empty id, name and root id, and permission type 1. Type 2 is what
        // unlocks the owner actions across this class.
        mViewModel.setTopicId(topic?.id ?: "")
        mViewModel.topicName = topic?.name ?: ""
        mViewModel.dirRootId = topic?.dirRootId ?: ""
        mViewModel.permissionType = topic?.permissionType ?: 1
        // A local copy, so the smart cast to non-null works for the header call.
        val topic = this.topic
        if (topic != null) {
            bindHeader(topic.name, topic.byUser, topic.description)
        }
        // The breadcrumb becomes the root entry followed by the topic's root folder, for example
        // [root, MyTopic] for a topic named MyTopic.
        folderPath.add(TopicFolder(mViewModel.topicName, mViewModel.dirRootId))
        trackEvent(
            "EnterTopic",
            mapOf("topicId" to mViewModel.currentTopicId, "topicName" to mViewModel.topicName)
        )
        tabTitles.add(ResourceUtils.getString(StringRes.topic_tab_title))
        tabTitles.add(ResourceUtils.getString(StringRes.files_tab_title))

        lifecycleScope.launchSafely {
            // Each emitted keyword opens the search-info screen.
            mViewModel.searchKeywordFlow.collect { keyword ->
                openSearchInfo(keyword)
            }
        }

        PageState.reset()
        DimenUtils.dpToPx(32)
        mBinding.tvDescription.maxLines = 3
        mBinding.srlTopics.setEnableRefresh(true)
        mBinding.srlTopics.setEnableLoadMore(false)
        // Restores the switch from the saved preference. onResume does this again.
        mBinding.dpSwtich.isChecked = AppPreferences.instance.useDp
        // Pull-to-refresh reloads the subject, the content and the root folder in one pass.
        mBinding.srlTopics.setOnRefreshListener {
            mViewModel.loadSubject()
            mViewModel.refreshContent()
            mViewModel.loadFolder(mViewModel.dirRootId)
        }

        mBinding.tvDpTitle.setOnThrottledClick {
            // Skips the dialog once the activity is finishing or destroyed.
            val activity = hostActivity() ?: return@setOnThrottledClick
            val drawableGray = ResourceUtils.getDrawable(DrawableIds.d2_drop_up_gray)
            // Swaps the right-hand arrow drawable while the model picker is open.
            mBinding.tvDpTitle.setDrawables(
                left = null,
                top = null,
                right = drawableGray,
                bottom = null
            )
            ThinkModeDialog(
                activity,
                AppPreferences.instance.thinkMode,
                onSelected = ApplyTitleCallback(mBinding, this),
                topicEnabled = true
            ).build()
        }

        mBinding.ivToLogin.setOnThrottledClick {
            trackEvent("TopicPageTopUp", mapOf("item" to "clickTopUp"))
            // VIP users open the member center on the points tab with the membership tab disabled;
            // others open it on the membership tab.
            if (UserServiceProvider.isVip()) {
                CommonWebViewActivity.startActivity2(
                    this,
                    memberCenterUrl() + "&tab=points&disableTab=membership",
                    ""
                )
            } else {
                CommonWebViewActivity.startActivity2(
                    this,
                    memberCenterUrl() + "&tab=membership",
                    ""
                )
            }
        }
        mBinding.ivCloseBannerLogin.setOnThrottledClick {
            trackEvent("TopicPageTopUp", mapOf("item" to "clickClose"))
            hideLoginBanner()
        }

        // Saves the choice and colors the model title: theme blue when on, black2 when off.
        mBinding.dpSwtich.setOnCheckedChangeListener { _, isChecked ->
            val mode = isChecked
            AppPreferences.instance.useDp = mode
            mBinding.tvDpTitle.setTextColor(
                ResourceUtils.getColor(
                    if (mode) ColorRes.md_theme_blue else ColorRes.black2
                )
            )
        }
        mBinding.tvCreate.setOnThrottledClick {
            lifecycleScope.launchSafely {
                SubjectLoadingEmitter(this@TopicInfoActivity)()
            }
        }
        mBinding.ivMic.setOnThrottledClick {
            val activity = hostActivity() ?: return@setOnThrottledClick
            // Records audio permission is asked first. The action built for this activity runs
            // after the request.
            PermissionUtils.instance.request(activity, listOf(Manifest.permission.RECORD_AUDIO), SearchDialogAction(activity))
        }
        mBinding.tvAllChoose.setOnThrottledClick {
            // True only when the file list and the selected-id list have the same size and the
            // selection is not empty. For example, 3 files with 3 selected ids gives true, and 0
            // files with 0 ids gives false. The result is computed before the emitter runs, so it
            // describes the state before the toggle.
            val isAllSelected = mViewModel.fileContentsFlow.latestValue()?.size == mViewModel.selectedIdsFlow.latestValue()?.size
                    && !(mViewModel.selectedIdsFlow.latestValue()?.isEmpty() ?: true)
            mBinding.tvAllChoose.text =
                ResourceUtils.getString(if (isAllSelected) StringRes.all_selected else StringRes.choose_select_all)

            lifecycleScope.launchSafely {
                SelectAllEmitter(this@TopicInfoActivity, isAllSelected)()
            }
        }

        mBinding.ivBack.setOnThrottledClick {
            trackEvent("TopicPageClick", mapOf("clickItem" to "clickBack"))
            finish()
        }

        mBinding.ivMore.setOnThrottledClick {
            trackEvent("TopicPageClick", mapOf("clickItem" to "clickMore"))
            // Needs a loaded subject; the dialog reads the owner, share flag and visit counts from
            // it.
            val subject = currentSubject ?: return@setOnThrottledClick
            val visitRecord = subject.visitRecord
            val ownerId = subject.ownerId
            // Passed as isSharedTopic, so the dialog sees true only while the topic tab is active.
            val isTab0 = selectedTab == 0

            // Permission type 2 is treated as the owner here.
            val isSameUser = mViewModel.permissionType == 2

            val shareActive = subject.shareActive

            TopicEditMoreDialog(this,
                userId = ownerId, isSharedTopic = isTab0, isSameUser = isSameUser,
                isPublic = shareActive, visitCount = visitRecord?.visitCount ?: 0,
                searchCount = visitRecord?.searchCount ?: 0, onChangeCountClick = TopUpClickAction(this),
                onSetIndexLibraryClick = ApiClickAction(this),
                onRenameClick = {
                    showEditDialog(0)
                },
                onShowDescClick = {
                    showEditDialog(1)
                },
                onDeleteClick = {
                }, onLayoutSwitch = SwitchChangeHandler(this)
            ).build()
        }
        mBinding.clSearch.setOnThrottledClick {
            openTopicSearch()
        }

        // Throttled to one tap per 2000 ms, because each tap renders and shares a bitmap.
        mBinding.ivShare.setOnThrottledClick(2000L) {
            trackEvent("TopicPageClick", mapOf("clickItem" to "clickShare"))
            lifecycleScope.launchSafely {
                // Captures only the part of the cover container currently on screen.
                shareBitmap(this@TopicInfoActivity, getBitmapFromNestedScrollView(mBinding.nsvContainer))
            }
        }

        mBinding.tvDownload.setOnThrottledClick {
            // Tracking logs the ids and names of the current file list before the action runs.
            val ids = mViewModel.fileContentsFlow.latestValue()?.map { it.id }
            val names = mViewModel.fileContentsFlow.latestValue()?.map { it.fileName }
            trackEvent("TopicPageClick", mapOf(
                "clickItem" to "clickDownload",
                "ids" to ids,
                "names" to names
            ))
            downloadSelected()
        }

        mBinding.tvCopy.setOnThrottledClick {
            val ids = mViewModel.fileContentsFlow.latestValue()?.map { it.id }
            val names = mViewModel.fileContentsFlow.latestValue()?.map { it.fileName }
            trackEvent("TopicPageClick", mapOf(
                "clickItem" to "clickCopy",
                "ids" to ids,
                "names" to names
            ))
            // The copy button passes type 1 to the folder picker; the move button passes 0.
            showFolderPicker(1)
        }

        mBinding.tvMove.setOnThrottledClick {
            val ids = mViewModel.fileContentsFlow.latestValue()?.map { it.id }
            val names = mViewModel.fileContentsFlow.latestValue()?.map { it.fileName }
            trackEvent("TopicPageClick", mapOf(
                "clickItem" to "clickMove",
                "ids" to ids,
                "names" to names
            ))
            showFolderPicker(0)
        }

        mBinding.tvRename.setOnThrottledClick {
            val ids = mViewModel.fileContentsFlow.latestValue()?.map { it.id }
            val names = mViewModel.fileContentsFlow.latestValue()?.map { it.fileName }
            trackEvent("TopicPageClick", mapOf(
                "clickItem" to "clickRename",
                "ids" to ids,
                "names" to names
            ))
            lifecycleScope.launchSafely {
            }
            // An empty list hides the bottom menu, through the early return in updateBottomMenu.
            updateBottomMenu(arrayListOf())
        }

        mBinding.tvDelete.setOnThrottledClick {
            val ids = mViewModel.fileContentsFlow.latestValue()?.map { it.id }
            val names = mViewModel.fileContentsFlow.latestValue()?.map { it.fileName }
            trackEvent("TopicPageClick", mapOf(
                "clickItem" to "clickDelete",
                "ids" to ids,
                "names" to names
            ))
            val message = ResourceUtils.getString(StringRes.delete_attachment_message)

            val spannable = SpannableString(message)
            // Red is applied from offset 13 to the end of the message. setSpan requires the loaded
            // string to be at least 13 characters long.
            val startIndex = 13
            val color = ResourceUtils.getColor(ColorRes.by_text_red)
            spannable.setSpan(
                ForegroundColorSpan(color),
                startIndex,
                spannable.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            MessageDialog(this@TopicInfoActivity).apply {
                setTitle(ResourceUtils.getString(StringRes.delete_attachment))
                setMessage(spannable)
                setConfirmTextColor(ResourceUtils.getColor(ColorRes.by_text_red))
                // Confirmation goes to a callback built around this activity. Cancel only closes
                // the dialog.
                setOnConfirm(ConfirmAndDismissCallback(this@TopicInfoActivity))
                setOnCancel {

                }
            }.build()
        }

        // Uses the cover flag cached by applyCoverBitmap, so the cover area can appear before any
        // subject arrives. The key is "topic_<id>_cover", which becomes "topic_null_cover" when
        // there is no topic.
        val hasCustomCover = (MmkvStore.get("topic_${topic?.id}_cover", false) as? Boolean) ?: false
        // bindSubjectData later overrides this with the subject's own hasCover.
        mBinding.nsvContainer.setVisibleOrGone(hasCustomCover)

        mBinding.cvBottomMenu.setOnThrottledClick { }
        mBinding.clPassword.setOnThrottledClick { }
        mBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        // Submits the typed password; the result handling is in verifyPassword.
        mBinding.tvConfirm.setOnThrottledClick {
            verifyPassword()
        }

        // Tab icons are added in the same order as tabTitles: index 0 for topics, index 1 for
        // files.
        tabIcons.add(ResourceUtils.getDrawable(DrawableIds.b3_nav_icon))
        tabIcons.add(ResourceUtils.getDrawable(DrawableIds.s2_nav_icon))

        mBinding.expandActivitiesButton.setOnExpandViewClickListener(object :
            ExpandAnimationView.OnExpandViewClickListener {
            override fun onClick(tagId: String) {
                // The tag is compared with localized strings, so the expand view must tag its
                // items with the same resource strings.
                if (tagId == ResourceUtils.getString(StringRes.create_folder)) {
                    // 创建文件夹
                    if (mViewModel.permissionType != 2) {
                        ToastUtils.instance.show(ResourceUtils.getString(StringRes.no_permission_create_folder))
                        return
                    } else {
                        trackEvent("TopicPageClick", mapOf("clickItem" to "clickCreateFolder"))
                    }
                    lifecycleScope.launchSafely {
                        TopicClickFlagEmitter(this@TopicInfoActivity)()
                    }
                } else if (tagId == ResourceUtils.getString(StringRes.upload_file)) {
                    // Uploading needs the same type-2 permission as creating a folder.
                    if (mViewModel.permissionType != 2) {
                        ToastUtils.instance.show(ResourceUtils.getString(StringRes.no_permission_upload))
                        return
                    } else {
                        trackEvent("TopicPageClick", mapOf("clickItem" to "clickUpload"))
                    }
                    // 上传
                    lifecycleScope.launchSafely {
                        TopicClickFlagEmitterSecond(this@TopicInfoActivity)()
                    }
                }
            }

            override fun onDismiss() {
            }

            override fun onShow() {
            }
        })
        val tab0 = mBinding.tabLayout.newTab()
        mBinding.tabLayout.addTab(tab0)
        val topicSearchFragment = TopicSearchFragment()
        val tab1 = mBinding.tabLayout.newTab()
        mBinding.tabLayout.addTab(tab1)
        val fileSectionFragment = FileSectionFragment.newInstance(mViewModel.dirRootId)
        // Passes the shared breadcrumb list to the file fragment.
        fileSectionFragment.setFolders(folderPath)

        // 设置ViewPager和TabLayout联动
        mBinding.tabLayout.setupWithViewPager(mBinding.vpCategories)
        mBinding.vpCategories.adapter = FragmentTabAdapter(
            supportFragmentManager,
            1,
            listOf(topicSearchFragment, fileSectionFragment)
        )

        // Gives each tab a custom view with its text, icon and count, matched to the tab by index.
        for (i in tabTitles.indices) {
            val tabView = layoutInflater.inflate(ResourceIdsMain.list_item_tap_text_46, null)
            val tabText = tabView.findViewById<TextView>(ViewIds.text1)!!
            val tabIcon = tabView.findViewById<ImageView>(ViewIds.iv_tab_icon)!!
            val topNumText = tabView.findViewById<TextView>(ViewIds.tv_tab_count)!!

            // Only the file tab shows a count, taken from the intent topic's knowledgeNum and
            // later replaced from the subject. For tab 0 the bottom menu is made invisible
            // instead.
            if (i == 1) {
                topNumText.show()
                topNumText.text = topic?.knowledgeNum?.toString() ?: ""
            } else {
                mBinding.cvBottomMenu.invisible()
            }

            tabIcon.apply {
                setImageDrawable(tabIcons[i])
                show()    // 显示图标
                // Icons are forced to 20 dp square, whatever size the drawable has.
                layoutParams.height = DimenUtils.dpToPx(20)
                layoutParams.width  = DimenUtils.dpToPx(20)
            }

            tabText.text = tabTitles[i]

            mBinding.tabLayout.getTabAt(i)?.customView = tabView
            if (i == 0) {
                // Tab 0 starts styled as selected, since the listener does not fire for the first
                // tab.
                updateTabStyle(mBinding.tabLayout.getTabAt(i), true)
            }
        }

        mBinding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val subject = currentSubject
                // Stops non-owners from entering the file tab when the subject has
                // closeFilePermission set. The owner check compares ownerId with the logged-in
                // user's uid.
                if (tab != null && tab.position == 1 && subject != null && subject.closeFilePermission
                ) {
                    if (subject.ownerId != UserServiceProvider.getUserInfo()?.uid) {
                        showToast(ResourceUtils.getString(StringRes.file_permission_closed))
                        // Posted rather than run directly, so the switch back to tab 0 happens
                        // after this selection callback returns. selectedTab is not updated for
                        // the rejected tab.
                        mBinding.tabLayout.post { mBinding.tabLayout.getTabAt(0)?.select() }
                        return
                    }
                }
                if (tab != null && tab.position == 1) {
                    // The file tab shows the menu for the latest list. Any other tab hides it.
                    mViewModel.fileContentsFlow.latestValue()?.let { contents ->
                        updateBottomMenu(contents)
                    }
                } else {
                    mBinding.cvBottomMenu.invisible()
                }
                // 是否可创建文件夹
                mBinding.tvCreate.setVisibleOrGone(
                    (tab == null || tab.position == 0) && mViewModel.permissionType == 2
                )
                // The create/upload expand button only exists on the file tab.
                mBinding.expandActivitiesButton.setVisibleOrGone(tab != null && tab.position == 1)
                // A null tab counts as tab 0, which switches the file collectors off.
                selectedTab = tab?.position ?: 0
                updateTabStyle(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        mBinding.llAddCover.setOnThrottledClick {
            trackEvent("TopicPageClick", mapOf("clickItem" to "clickAddCover"))
            // 随机从图片里选择一张
            val randomSelectedImage = mViewModel.imageDataFlow.replayCache
                .getOrNull(0)
                ?.groupImages
                ?.flatMap { it.images }
                ?.randomOrNull()
            if (randomSelectedImage != null) {
                mViewModel.updateCover(FileOperation.AddCover,
                    "topic", mViewModel.currentTopicId, randomSelectedImage.id)
            }
        }

        mBinding.tvChangeCover.setOnThrottledClick {
            trackEvent("TopicPageClick", mapOf("clickItem" to "clickChangeCover"))
            val subjectData = currentSubject ?: return@setOnThrottledClick
            // Opens the cover editor with the current cover id, URL and position. coverLauncher
            // reloads the subject when it returns.
            TopicCoverActivity.start(
                this,
                coverLauncher,
                "topic",
                subjectData.id,
                subjectData.mobileCoverId,
                subjectData.mobileCoverUrl,
                subjectData.mobileCoverPosition
            )
        }
    }

    companion object {
        /**
         * Adds "shareKey" only when it is non-null, so initView then reads null for a page opened
         * without one.
         */
        fun start5(context: Context, item: TopicResp, shareKey: String? = null) {
            context.startActivity(
                Intent(context, TopicInfoActivity::class.java).apply {
                    putExtra("data", item)
                    shareKey?.let { putExtra("shareKey", it) }
                }
            )
        }
    }

    override fun onDestroy() {
        // TopicHelper.shareKey is shared state, so it is cleared here to stop a later screen from
        // sending this page's key.
        TopicHelper.shareKey = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Re-syncs the switch, since the preference may have changed while the page was in the
        // background, then reloads the subject and resume state.
        mBinding.dpSwtich.isChecked = AppPreferences.instance.useDp
        mViewModel.loadSubject()
        mViewModel.refreshResumeState()
    }

    /** 请求存储权限后下载文件 */
    fun requestStoragePermission(fileUrls: List<String>, fileNames: List<String>) {
        PermissionRequest.with(this)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .interceptor(PermissionDialogCallback())
            .request { _, allGranted ->
                if (!allGranted) {
                    return@request
                }
                val count = mViewModel.fileContentsFlow.latestValue()?.size
                val suffix = ResourceUtils.getString(StringRes.download_loading_suffix)
                // The loading text is the current file count followed by the localized suffix.
                showLoading("$count$suffix")
                FileDownloadUtils.downloadFilesToAppFolder(fileUrls, fileNames, BooleanLoadingCallback(this))
            }
    }

    /**
     * Cancels the auto-hide job, fades the banner out over durationMs, and only at the end removes
     * it from layout and clears loginTipsShown.
     */
    private fun hideLoginBanner(durationMs: Long = 500L) {
        loginTipsJob?.cancel()
        mBinding.clLoginBanner.animate()
            .alpha(0f)
            .setDuration(durationMs)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                mBinding.clLoginBanner.gone()
                loginTipsShown = false
            }
            .start()
    }

    /**
     * Shows the banner once, bouncing it up from 100 px below with a fade-in over 1 s, and
     * schedules it to hide after 10 s.
     */
    private fun showLoginTips() {
        if (loginTipsShown) {
            return
        }
        // When the topic's owner is not the current user, the banner shows the login tip text and
        // the top-up button is hidden.
        if (topic?.ownerId != UserServiceProvider.getUserInfo()?.uid) {
            mBinding.tvBannerLogin.text = ResourceUtils.getString(StringRes.banner_login_tip)
            mBinding.ivToLogin.gone()
        }
        val banner = mBinding.clLoginBanner
        banner.show()
        banner.alpha = 0f
        banner.translationY = 100f
        banner.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(1000L)
            .setInterpolator(BounceInterpolator())
            .start()
        loginTipsShown = true
        // 10 秒后自动收起
        loginTipsJob = lifecycleScope.launch {
            delay(10000L)
            // The job runs in lifecycleScope, so it is dropped with the activity. isActive
            // re-checks for cancellation after the delay.
            if (isActive) {
                hideLoginBanner()
            }
        }
    }

    /**
     * Fills the title, the name/author line, the description and the password header. It returns
     * the binding so callers can chain calls on it.
     */
    fun bindHeader(name: String?, byUser: String?,description : String?): ActivityTopicInfoBinding {
        // The title comes from the view model's topicName, not from the name parameter.
        mBinding.tvTitle.text = mViewModel.topicName
        bindNameAndAuthor(name, byUser)
        // The description is only reassigned when it differs, which avoids resetting the TextView
        // on identical rebinds.
        if (mBinding.tvDescription.text != description) {
            mBinding.tvDescription.text = description
            lifecycleScope.launchSafely {
            }
        }
        mBinding.tvDescription.setVisibleOrGone(!description.isNullOrEmpty())
        // The add-description entry needs a non-null but empty description and permission type 2.
        // A null description keeps it hidden.
        val showDesc = description != null && description.isEmpty() && mViewModel.permissionType == 2
        mBinding.llAddDesc.setVisibleOrGone(showDesc)
        // The operation row is visible while at least one of its two entries is visible.
        mBinding.llOpContainer.setVisibleOrGone(mBinding.llAddCover.isVisible || mBinding.llAddDesc.isVisible)

        mBinding.tvPwTitle.text = mViewModel.topicName
        mBinding.tvPwAuthor.text = "by ${byUser}"
        return mBinding
    }

    /**
     * Copies the subject's permission fields into the view model before bindHeader runs, because
     * bindHeader reads permissionType. It then sets cover visibility and starts the cover load.
     */
    fun bindSubjectData(subject: SubjectData): ActivityTopicInfoBinding {
        this.subjectData = subject
        mViewModel.permissionType = subject.permissionType
        mViewModel.canDownloadFile = subject.permission.canDownloadFile
        mViewModel.ownerId = subject.ownerId
        mBinding.tvCreate.setVisibleOrGone(
            selectedTab == 0 && mViewModel.permissionType == 2
        )
        // Reaches the count view inside tab 1's view and overwrites the intent's count with the
        // subject's knowledgeNum.
        mBinding.tabLayout.getTabAt(1)?.view?.findViewById<TextView>(ViewIds.tv_tab_count)?.text =
            subject.knowledgeNum.toString()
        mViewModel.questionNum = subject.questionNum
        bindHeader(subject.name, subject.byUser, subject.description)

        mBinding.rootView.setOnThrottledClick {
        }

        // With a cover, only the owner sees "change cover". Without one, only the owner sees "add
        // cover".
        mBinding.nsvContainer.setVisibleOrGone(subject.hasCover)
        mBinding.tvChangeCover.setVisibleOrGone(subject.hasCover && subject.permissionType == 2)
        mBinding.llAddCover.setVisibleOrGone(!subject.hasCover && subject.permissionType == 2)
        val description = subject.description
        val showAddDesc = description != null && description.isEmpty() && subject.permissionType == 2
        mBinding.llAddDesc.setVisibleOrGone(showAddDesc)
        mBinding.llOpContainer.setVisibleOrGone(mBinding.llAddCover.isVisible || mBinding.llAddDesc.isVisible)

        mBinding.llAddDesc.setOnThrottledClick {
            // Flag 2 opens the edit dialog from the add-description entry.
            showEditDialog(2)
        }

        // The loaded bitmap, which can be null, goes to applyCoverBitmap along with the subject.
        TopicHelper.loadCover(
            mBinding.ivImage,
            subject.mobileCoverUrl,
            subject.mobileCoverId,
            subject.thumbnailUrl
        ) { bitmap ->
            applyCoverBitmap(subject, bitmap)
        }
        return mBinding
    }

    /** 按配置中可用于主题的模型显示当前模型名 */
    fun updateModelTitle() {
        // Without a config or model list, the default models are used. An empty filtered list is
        // not replaced, and the title then becomes null.
        val config = appViewModel.upgradeConfig
        val models = config?.extraParam?.newModels?.filter { it.canTopicUse == true }
            ?: DEFAULT_NEW_MODELS
        // When the saved think mode matches no model, index 0 is used.
        val index = models.indexOfFirst { it.value == AppPreferences.instance.thinkMode }
            .takeIf { it != -1 } ?: 0
        mBinding.tvDpTitle.text = models.getOrNull(index)?.name
    }

    fun applyCoverBitmap(
        data: SubjectData,
        bitmap: Bitmap?
    ): ActivityTopicInfoBinding {
        // Caches whether a cover bitmap exists, under the same key that initView reads on the next
        // open.
        MmkvStore.put("topic_${topic?.id}_cover",bitmap != null)
        mBinding.ivImage.setImageBitmap(bitmap)
        if (bitmap != null) {
            // Posted so the scroll runs after the new bitmap has been laid out in the container.
            mBinding.nsvContainer.post {
                scrollToCover(
                    bitmap,
                    data
                )
            }
        }
        return mBinding
    }

    private fun scrollToCover(
        bitmap: Bitmap,
        data: SubjectData
    ) {
        // Height of the image once scaled to the screen width. For example, a 540×1200 bitmap on a
        // 1080-wide screen gives 2400.
        val newHeight: Int = (TopicHelper.screenWidth().toFloat() / bitmap.width * bitmap.height).toInt()
        // An image at least as tall as the screen scrolls with its real aspect ratio (FIT_CENTER
        // with adjustViewBounds). Shorter images are cropped to fill (CENTER_CROP).
        val isVerticallyScrollable = newHeight >= TopicHelper.screenHeight()
        mBinding.ivImage.adjustViewBounds = isVerticallyScrollable
        mBinding.ivImage.scaleType = if (isVerticallyScrollable) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP

        // Centers the chosen position on screen. With height 2400, position 0.5 and screen height
        // 2340, the scroll is 2400×0.5−1170 = 30.
        mBinding.nsvContainer.scrollTo(
            0,
            (newHeight * data.mobileCoverPosition - TopicHelper.screenHeight() / 2).toInt()
        )
    }

    private fun downloadSelected() {
        // Does nothing without a cached, non-empty file list.
        val list = mViewModel.fileContentsFlow.latestValue()
        if (list == null || list.isEmpty()) {
            return
        }
        lifecycleScope.launchSafely {
            DownloadSelectedCoroutine(list, this@TopicInfoActivity).execute()
        }
    }

    /** 把 Bitmap 保存到系统相册并返回 URI */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap): String? {
        // The millisecond timestamp keeps file names distinct between saves.
        val filename = "shared_image_${System.currentTimeMillis()}.png"
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, filename)
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/SharedImages")
        }
        val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        // Returns the inserted URI even if the stream cannot be opened. null only means the
        // MediaStore insert failed.
        uri?.let {
            val outputStream = context.contentResolver.openOutputStream(it)
            outputStream?.use { os ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            }
            return it.toString()
        }
        return null
    }

    fun openSearchInfo(keyword: String) {
        // Skips navigation while the activity is finishing or destroyed.
        val activity = hostActivity() ?: return
        // Global state read elsewhere; it is set before every search launch.
        QuoteUtils.sourceType = "Topic"
        MainServiceProvider.toSearchInfo(
            activity,
            pickerLauncher,
            Search.Base(title = keyword, engineType = "knowledge_base", language = mViewModel.currentTopicId),
            topic = Search.Topic(mViewModel.currentTopicId)
        )
    }

    /** Saves [bitmap] to the gallery; when that fails it is shared instead. */
    fun saveOrShareBitmap(context: Context, bitmap: Bitmap) {
        // Shares only when saveBitmapToGallery returns null.
        if (saveBitmapToGallery(context, bitmap) == null) shareBitmap(context, bitmap)
    }

    /** 分享 Bitmap */
    fun shareBitmap(context: Context, bitmap: Bitmap, openApp: Boolean = false) {
        // openApp selects scene 1; the default selects scene 0.
        ShareHelper.sendWeChatMessage(
            context,
            scene = if (openApp) 1 else 0,
            imgBitmap = bitmap
        )
    }

    fun showUploadUrlDialog() {
        // 获取当前最新的 subjectData 副本
        val subject = currentSubject
        val initialText = subject?.byUser ?: ""

        EditDialog(this, DialogType.UploadUrl)
            .setTitle(ResourceUtils.getString(StringRes.upload_url_title))
            .setMessageText(initialText)
            .setOnConfirm { _, _ ->
            }
            .setOnCancel {
            }
            .build()
    }

    /**
     * Decides which bottom actions fit the given file list: hidden when empty, per-item rules for
     * one, lock rules for several. Permission, download and title rules then override. For
     * example, 2 unlocked items with permission 2 and download allowed end with only move and
     * delete visible.
     */
    fun updateBottomMenu(fileContents: List<FileContent>) {
        // 显示或隐藏底部菜单
        if (fileContents.isEmpty()) {
            mBinding.cvBottomMenu.invisible()
            return
        } else if (fileContents.size == 1) {
            mBinding.cvBottomMenu.show()
            // A locked single item can't be renamed, deleted or moved.
            if (fileContents[0].locked) {
                mBinding.tvRename.gone()
                mBinding.tvDelete.gone()
                mBinding.tvMove.gone()
            } else {
                // Compares the activity title with the topic tab string. When they match, an item
                // with a sessionId can't be renamed.
                if (title == ResourceUtils.getString(StringRes.topic_tab_title)) {
                    if (!fileContents[0].sessionId.isNullOrEmpty()) {
                        mBinding.tvRename.gone()
                    } else {
                        if (this.mViewModel.permissionType == 2) {
                            mBinding.tvRename.show()
                        } else {
                            mBinding.tvRename.gone()
                        }
                    }
                } else {
                    if (this.mViewModel.permissionType == 2) {
                        mBinding.tvRename.show()
                    } else {
                        mBinding.tvRename.gone()
                    }
                }
                mBinding.tvDelete.show()
                mBinding.tvMove.show()
            }
        } else {
            // If any selected item is locked, all three edit actions are hidden. Otherwise rename
            // is hidden, because it applies to one item only.
            val arr = fileContents.filter { it.locked }
            if (arr.isNotEmpty()) {
                mBinding.cvBottomMenu.show()
                mBinding.tvMove.gone()
                mBinding.tvRename.gone()
                mBinding.tvDelete.gone()
            } else {
                mBinding.cvBottomMenu.show()
                mBinding.tvRename.gone()
                mBinding.tvMove.show()
                mBinding.tvDelete.show()
            }
        }
        mBinding.tvCopy.show()
        // Type 1, or a title equal to the topic tab string, removes move and delete even when the
        // checks above showed them.
        if (this.mViewModel.permissionType == 1 || this.title == ResourceUtils.getString(StringRes.topic_tab_title)) {
            mBinding.tvMove.gone()
            mBinding.tvDelete.gone()
        }
        // Download and copy need the download permission and exactly one item, so any multi-item
        // list loses both.
        if (this.mViewModel.canDownloadFile && fileContents.size == 1) {
            mBinding.tvDownload.show()
            mBinding.tvCopy.show()
        } else {
            mBinding.tvDownload.gone()
            mBinding.tvCopy.gone()
        }
        if (this.title != ResourceUtils.getString(StringRes.topic_tab_title)) {
            // A folder whose name equals the topic tab string hides copy.
            val isFolder = fileContents.filter {
                it.fileName == ResourceUtils.getString(StringRes.topic_tab_title) && it.folder
            }
            if (isFolder.isNotEmpty()) {
                mBinding.tvCopy.gone()
            }
        } else {
            mBinding.tvCopy.gone()
        }
        // Uses the same all-selected rule as the select-all button: equal sizes and a non-empty
        // selection.
        if (mViewModel.fileContentsFlow.latestValue()?.size == mViewModel.selectedIdsFlow.latestValue()?.size
            && mViewModel.selectedIdsFlow.latestValue()?.isNotEmpty() == true) {
            this.mBinding.tvAllChoose.text = ResourceUtils.getString(StringRes.all_selected)
        } else {
            this.mBinding.tvAllChoose.text = ResourceUtils.getString(StringRes.choose_select_all)
        }
        // Asks the button flow to lay out again after children were shown or hidden.
        this.mBinding.flowButton.requestLayout()
    }

    /**
     * Shows the success card for 5 s. The two inner launches run on their own and do not wait for
     * the delay.
     */
    fun showDownloadSuccess() {
        lifecycleScope.launchSafely {
            mBinding.cvDownloadSuccess.show()
            lifecycleScope.launchSafely {
                DownloadSuccessEmitter(this@TopicInfoActivity).emitEmptyList()
            }
            lifecycleScope.launchSafely {
                ClearFileListCoroutine(this@TopicInfoActivity).execute()
            }
            mBinding.tvDownloadSuccess.text = ResourceUtils.getString(StringRes.download_success)
            delay(5000)
            mBinding.cvDownloadSuccess.gone()
        }
    }

    // 编辑主题名称/描述
    fun showEditDialog(flag: Int) {
        // Does nothing until a subject is loaded. The description falls back from the subject to
        // the intent topic, then to an empty string.
        val subject = currentSubject ?: return
        val name = subject.name
        val description = subject.description ?: topic?.description ?: ""
        TopicEditDialog(
            this,
            name,
            description,
            flag
        ) { newName, newDescription ->
            mViewModel.updateTopicInfo(
                topic?.id ?: "",
                newName,
                newDescription
            )
        }.build()
    }

    /**
     * Hides share and more and shows the password panel. A successful verifyPassword reverses
     * this.
     */
    fun showPasswordView(): ActivityTopicInfoBinding {
        mBinding.ivShare.gone()
        mBinding.ivMore.gone()
        mBinding.clPassword.show()
        return mBinding
    }

    fun showFolderPicker(fileType: Int) {
        TopicFileDialog.show2(
            fm = supportFragmentManager,
            type = fileType,
            dirRoute = folderPath,
            fileIds = mViewModel.fileContentsFlow.latestValue()?.map { it.id } ?: emptyList()
        ) {
            mViewModel.loadFolder(mViewModel.dirRootId)
        }
    }

    fun openTopicSearch() {
        // The target activity must use the same "shared_element" transition name for the animation
        // to match.
        val options =
            ActivityOptions.makeSceneTransitionAnimation(
                this,
                mBinding.clSearch,
                "shared_element"
            )
        val intent = Intent(this, TopicSearchActivity::class.java)
        // Passes the topic data, title, id and root folder to the search screen.
        intent.putExtra("data", mViewModel.topicData)
        intent.putExtra("title", mViewModel.topicName)
        intent.putExtra("topicId", mViewModel.currentTopicId)
        intent.putExtra("dirRootId", mViewModel.dirRootId)
        startActivity(intent, options.toBundle())
    }

    /**
     * A selected tab gets blue bold text and a blue icon tint; an unselected one gets the
     * unselected color and normal text. A null tab returns null untouched.
     */
    fun updateTabStyle(tab: TabLayout.Tab?, isSelected: Boolean): TabLayout.Tab? {
        if (tab == null) return null

        val color = ResourceUtils.getColor(if (isSelected) ColorRes.md_theme_blue else ColorIds.tab_text_unselected)

        tab.customView?.findViewById<TextView>(ViewIds.text1)?.apply {
            alpha = 1.0f
            setTextColor(color)
            setTypeface(null, if (isSelected) Typeface.BOLD else Typeface.NORMAL)

        }
        tab.customView?.findViewById<ImageView>(ViewIds.iv_tab_icon)?.apply {
            setImageTint(color)

        }
        return tab
    }

    /** 校验主题访问密码（MD5 大写后提交） */
    fun verifyPassword(): ActivityTopicInfoBinding {
        // An empty field does nothing and sends no request.
        val pwd = mBinding.etPassword.text?.toString() ?: ""
        if (pwd.isNotEmpty()) {
            // The password is sent as an upper-case MD5 hex string, never in plain text.
            val passwordMd5 = HashUtils.instance.md5(pwd).uppercase(Locale.ROOT)
            this@TopicInfoActivity.lifecycleScope.launchSafely {
                showLoading()
                val res = ApiClient.instance.api().verifyTopicSharePassword(
                    VerifyPasswordReq(mViewModel.currentTopicId, passwordMd5, TopicHelper.shareKey)
                )
                dismissLoading()
                // 记录校验结果
                TopicHelper.savePassword(
                    mViewModel.currentTopicId,
                    if (res.isSuc() && res.data == true) passwordMd5 else ""
                )
                when {
                    // Success opens the page and reloads the subject and content. A successful
                    // call with a false result means a wrong password. Any other case shows the
                    // server message, or a generic failure text when it is empty.
                    res.isSuc() && res.data == true -> {
                        mBinding.ivShare.show()
                        mBinding.ivMore.show()
                        mBinding.clPassword.gone()
                        mViewModel.loadSubject()
                        mViewModel.refreshContent()
                    }
                    res.isSuc() -> {
                        showToast(ResourceUtils.getString(StringRes.password_incorrect))
                    }
                    else -> {
                        showToast(res.errMsg.ifEmpty { ResourceUtils.getString(StringRes.request_failed) })
                    }
                }
            }
        }
        // Returns at once; the result arrives later in the coroutine.
        return mBinding
    }

    /** This page while it can still show dialogs; null once finishing. */
    fun hostActivity(): TopicInfoActivity? = takeUnless { isFinishing || isDestroyed }

    /**
     * The bitmap is the size of the view on screen, so the view must be laid out with a non-zero
     * width and height, or createBitmap throws.
     */
    fun getBitmapFromNestedScrollView(nsvContainer: NestedScrollView): Bitmap {
        val bitmap = Bitmap.createBitmap(nsvContainer.width, nsvContainer.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Moves the canvas up by the scroll offset, so the bitmap holds the scrolled part the user
        // is seeing rather than the top of the content.
        canvas.translate(0f, -nsvContainer.scrollY.toFloat())
        nsvContainer.draw(canvas)
        return bitmap
    }

    fun bindNameAndAuthor(name: String?, byUserName: String?) {
        // A null or empty name leaves the previous text in place.
        if (name.isNullOrEmpty()) {
            return
        }
        // Builds "name by author", falling back to the default author name. For example, "Notes"
        // with no author gives "Notes by <default>", and the styled part starts at index 5.
        val agentNameSpannableStringBuilder =
            name + " by " + (byUserName.takeUnless { it.isNullOrEmpty() } ?: ResourceUtils.getString(StringRes.default_author_name))
        val spannable = SpannableString(agentNameSpannableStringBuilder)
        val byNameIndex = name.length
        // The three spans cover only the " by …" suffix, giving it normal weight, 10 dp size and a
        // muted color.
        spannable.setSpan(
            StyleSpan(Typeface.NORMAL),
            byNameIndex,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(10, true),
            byNameIndex,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(ColorRes.black_16_a6)),
            byNameIndex,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        mBinding.tvNameAndAuthor.text = spannable
    }

}
