/*
 * Shows a topic's intro panel inside one scrolling root view: title, markdown description, cover,
 * owner panel, counters, recent-update line, latest article, posters, recommended questions, and
 * below them a paged moment list followed by a subscribe footer. initView fetches the
 * TopicViewModel by topic id and wires views and flows, and initData starts collecting moments and
 * detail and requests the first page; both return early if no view model was assigned. Scrolling
 * the root is mapped to an info or moment state and reported to a ScrollListener, and it also
 * triggers loading more. The paging fields are shared by loadMoreData, reloadFirstPage,
 * getPageCount and the moment collector. onPause and onSaveInstanceState record how many items
 * were loaded and the scroll offset so that onResume can request that many again and scroll back.
 */
package com.dalrarix.main.ui.activity

import session.RequestInfo as UserManager
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.ixdavio.markdownview.MarkdownRenderer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.dalrarix.common.model.ImagePosterItem
import com.dalrarix.common.model.UploadPhotoItem
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.closeDefaultAnimator
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.ifNullOrEmpty
import com.dalrarix.framework.ext.latestValue
import com.dalrarix.framework.ext.onClick
import com.dalrarix.framework.ext.click
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.visible
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.login.LoginUtil
import com.dalrarix.main.R
import com.dalrarix.main.adapter.SubscribeFooterAdapter
import com.dalrarix.main.adapter.TopicPostAdapter
import com.dalrarix.main.adapter.TopicQuestionAdapter
import com.dalrarix.main.adapter.UploadPhotoAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.ItemTopicChatInfoBinding
import com.dalrarix.main.ui.dialog.SendTopicMomentFragment
import com.dalrarix.main.ui.dialog.TopicMomentChooseDialog
import com.dalrarix.main.utils.MarkdownStyleSheet
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.utils.TopicIdResolver
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.NewArticleItem
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.TopicMomentContentItem
import com.dalrarix.network.params.TopicPoster
import decoration.ListSpacingDecoration
import decoration.ListSpacingDecoration as RecyclerSpacing
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import drawable.createRoundDrawable
import coroutine.launchSafely
import covermodel.CoverUrlModel as AvatarModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resources.R as CommonR
import toast.ToastUtils
import transform.CircleBorderTransformation
import kotlin.math.ceil

class TopicIntroFragment : BaseBindingFragment<ItemTopicChatInfoBinding>() {
    /**
     * Assigned only in initView and only when a non-empty topic id resolves; reading it before
     * then throws, which is why initView and initData test isInitialized first.
     */
    internal lateinit var topicViewModel: TopicViewModel

    companion object {
        /**
         * Info and moment states are the values sent to ScrollListener.onScrollStateChanged and
         * accepted by scrollToSection and setScrollState.
         */
        private const val SCROLL_STATE_INFO = 0
        private const val SCROLL_STATE_MOMENT = 1
        /**
         * Items per request; an emitted list shorter than this marks the end, so hasMore becomes
         * false.
         */
        private const val PAGE_SIZE = 10
    }

    /**
     * Last state computed or set; the listener is told only when a newly computed state differs
     * from it.
     */
    private var scrollState = SCROLL_STATE_INFO
    /**
     * True for 300 ms after a programmatic scroll, so the smooth scroll does not itself emit state
     * changes.
     */
    private var scrollLocked = false
    private var knowledgeDotAnimator: ObjectAnimator? = null
    private var scrollListener: ScrollListener? = null
    
    // 分页相关
    internal var pageIndex = 0
    internal var loadingMore = false
    internal var canLoadMore = true
    internal var loadMoreJob: Job? = null
    internal var hasMore = false
    /**
     * Set by getPageCount when several pages are fetched in one request; the next emission copies
     * it into pageIndex so the next load-more asks for the page after them.
     */
    private var restoredPageIndex = 0
    
    // 防重复调用标志和状态保存
    private var initialized = false
    /**
     * Number of moments held when the page was paused or restored from saved state; a positive
     * value makes onResume re-request that many.
     */
    private var savedTotalLoadedCount = 0
    internal var savedScrollY = 0
    /**
     * True after a real departure (set in onPause) or after restoring saved state; it makes the
     * collector and onResume restore the scroll position.
     */
    internal var returningFromOtherPage = false

    interface ScrollListener {
        // 滚动位置是否已越过顶部信息区
        fun onHeaderScrolledPast(scrolledPast: Boolean)

        /**
         * Receives SCROLL_STATE_INFO or SCROLL_STATE_MOMENT, and only when the computed state
         * changes.
         */
        fun onScrollStateChanged(state: Int)
    }

    /**
     * Tapping a question requires login and then runs a SubmitTextAction with the question's
     * content.
     */
    private val recommendQuestionAdapter = TopicQuestionAdapter().apply {
        onItemClick = { content -> requireLogin(action = SubmitTextAction(this@TopicIntroFragment, content)) }
    }
    /**
     * Poster taps go through requireLogin, and after a fresh login they run PhotoItemMenuAction
     * with the index, item and view.
     */
    private val posterAdapter =
        UploadPhotoAdapter(2).apply {
            setItemClickListener { index, photo, view ->
                requireLogin(action = PhotoItemMenuAction(this@TopicIntroFragment, index, photo, view))
            }
        }
    /**
     * Its visible flag is set from the subscription permissions in renderSubjectDetail and cleared
     * when there are three or fewer moments.
     */
    internal val footerAdapter = SubscribeFooterAdapter()
    internal val momentAdapter =
        TopicPostAdapter().apply {
            // Turns each image path into an ImageInfo whose thumbnail URL is that path behind a
            // fixed host prefix, serializes the list with Gson and opens ImageLoadActivity at the
            // tapped index.
            onImageClick = { _, index, list ->
                val imageList =
                    list.map {
                        SearchParams.ImageInfo().apply {
                            thumbnailUrl = "https://app.example$it"
                        }
                    }

                ImageLoadActivity.launch(
                    requireActivity(),
                    Gson().toJson(imageList),
                    index,
                    "",
                    3,
                    false
                )
            }
            // Folders open a file list, and plain files are opened through TopicHelper.openFile
            // inside a coroutine.
            onFileClick = { fileContent ->
                if (fileContent.folder) {
                    // The breadcrumb list starts with a single root entry named from the
                    // root_folder string and marked isRoot.
                    val folderList = mutableListOf(TopicFolder(ResourceUtils2.getString(CommonR.string.root_folder), isRoot = true))
                    FileListActivity.start2(
                        requireActivity(),
                        topicViewModel.currentTopicId,
                        topicViewModel.topicName,
                        fileContent.id,
                        fileContent.fileName,
                        topicViewModel.userPermission,
                        fileContent.ownerId,
                        folderList,
                        topicViewModel.canManageFiles,
                        true,
                    )
                } else {
                    lifecycleScope.launchSafely {
                        TopicHelper.openFile(requireActivity(), fileContent, topicViewModel.currentTopicId)
                    }
                }
            }
            // Taps on a title or link do nothing here.
            onTitleClick = { }
            onLinkClick = { }
            onMoreClick = { item ->
                showMomentMenu(item)
            }
            onArticleClick = {
                TopicHelper.openArticle(requireActivity(), it.id, it.title, topicViewModel.isManager, topicViewModel.canManageArticles)
            }
            // Wraps the item with its creation time parsed and formatted as a date, then converts
            // it for the slide viewer.
            onPptThumbClick = { data ->
                MetaPptActivity.start(
                    requireActivity(),
                    PdfProtocol.wrap(data, TimeUtils.formatDate(TimeUtils.parseTime(data.createTime))).asPptData()
                )
            }
            onMediaPlay = { data, index ->
                TopicVideoActivity.launch(
                    requireActivity(),
                    topicViewModel.currentTopicId,
                    PdfProtocol.wrap(data, TimeUtils.formatDate(TimeUtils.parseTime(data.createTime))),
                    index
                )
            }
            // Comments open only for subscribers, owners and cooperators; everyone else, and the
            // case where no detail is loaded yet, gets a toast.
            onCommentClick = {
                val permission = topicViewModel.subjectDetail.latestValue()?.data?.permission
                if (permission != null &&
                    (permission.subscribed || permission.owner || permission.cooperator)
                ) {
                    TopicCommentActivity.start(requireActivity(), it)
                } else {
                    showToast("订阅后查看详情")
                }
            }
            // Opens the compose sheet in reply mode for this moment, with LoginResultListener as
            // its callback.
            onReplyClick = { topicMomentContentItem ->
                SendTopicMomentFragment.show(
                    parentFragmentManager,
                    topicViewModel.currentTopicId,
                    topicMomentContentItem,
                    null,
                    isReply = true,
                    callback = LoginResultListener(this@TopicIntroFragment)
                )
            }
        }

    /**
     * Whatever the result, the topic detail is refreshed on return, so a changed cover is redrawn
     * by renderSubjectDetail.
     */
    private val refreshLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        topicViewModel.refreshDetail()
    }

    /**
     * Only a RESULT_OK result whose "fileContent" extra is a FileContent is forwarded, and only
     * when the host activity is a TopicChatActivity.
     */
    private val manageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getSerializableExtra("fileContent")?.let {
                if (it is FileContent) {
                    (activity as? TopicChatActivity)?.setFileContentForChat(it)
                }
            }
        }
    }

    fun momentListAdapter() = momentAdapter

    /**
     * Runs on each subjectDetail emission; with no data it leaves the views unchanged, otherwise
     * it rebinds every section from the latest value.
     */
    private fun renderSubjectDetail(): ItemTopicChatInfoBinding? =
        binding?.apply {
            val data = topicViewModel.subjectDetail.latestValue()?.data ?: return@apply
            tvTitle.text = data.name
            lmvDescription.loadMarkDown(MarkdownRenderer.parseMarkdownAndRender(data.description))
            // Cover controls: without a cover an editor sees the add button; with a cover everyone
            // sees the image and editors also see the change button.
            clTopicChatCover.llAddCover.setVisibleOrGone(!data.hasCover && data.canEdit)
            clTopicChatCover.nsvContainer.setVisibleOrGone(data.hasCover)
            clTopicChatCover.tvChangeCover.setVisibleOrGone(data.hasCover && data.canEdit)
            topicViewModel.setDisplayMoment(data.displayMoment ?: false)
            clTokenInfoExpand.visible()
            momentAdapter.setMemberRole(topicViewModel.memberRole)
            // The callback receives the loaded bitmap, or null, and applyCover stores that result
            // and adjusts the crop.
            TopicHelper.loadCover(
                clTopicChatCover.ivImage,
                data.mobileCoverUrl,
                data.mobileCoverId,
                data.thumbnailUrl
            ) { bitmap ->
                applyCover(data, bitmap)
            }
            // The subscribe footer is shown only to users who are not subscribed, not the owner
            // and not a cooperator.
            val showSubscribe =
                !data.permission.subscribed &&
                    !data.permission.owner &&
                    !data.permission.cooperator
            footerAdapter.visible = showSubscribe
            val ownerPanel = data.ownerPanel
            groupIslandInfo.setVisibleOrGone(ownerPanel != null && ownerPanel.show)
            if (data.ownerPanel?.show == true) {
                groupIslandInfo.visible()
                data.ownerPanel?.let { panel ->
                    tvIslandName.text = panel.name
                    tvIslandDesc.text = panel.description.ifNullOrEmpty { "" }
                    // Skips both the disk and memory cache, so each render fetches the avatar
                    // again; it is drawn circle-cropped with a border and falls back to the
                    // default avatar on error.
                    Glide.with(ivIslandAvatar)
                        .load(AvatarModel(data.id, panel.getAvatarUrl()))
                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .transform(
                            CircleCrop(),
                            CircleBorderTransformation(40.dp, 1.dp, ResourceUtils2.getColor(R.color.avatar_border))
                        )
                        .error(R.drawable.ic_avatar_default)
                        .into(AvatarImageTarget(this))
                }
            }
            // A null list hides the questions; an empty list also hides them but is still handed
            // to the adapter.
            val questions = data.recommendedQuestions
            if (questions != null) {
                rvRecommendQuestion.setVisibleOrGone(questions.isNotEmpty())
                recommendQuestionAdapter.setData(questions)
            } else {
                rvRecommendQuestion.gone()
            }
            groupMoment.setVisibleOrGone(data.displayMoment == true)
        }

    override fun initData() {
        // 检查ViewModel是否初始化
        if (!::topicViewModel.isInitialized) return

        viewLifecycleOwner.lifecycleScope.launchSafely {
            // Each emission is taken as the answer to the latest request: it cancels the timeout
            // job, clears loadingMore and sets hasMore when at least PAGE_SIZE items arrived (10
            // items gives true, 7 gives false).
            topicViewModel.momentPage.collect { moments ->
                loadMoreJob?.cancel()
                loadMoreJob = null
                loadingMore = false
                hasMore = moments.size >= PAGE_SIZE
                // The second argument is true for any page after the first.
                momentAdapter.setData(moments, pageIndex > 0)
                if (restoredPageIndex > 0) {
                    pageIndex = restoredPageIndex
                    restoredPageIndex = 0
                }
                // Posted so the scroll runs after the new rows are laid out; the flag is cleared
                // so this happens once per return.
                if (returningFromOtherPage && savedScrollY > 0) {
                    binding?.rootView?.post {
                        restoreScrollPosition()
                    }
                    returningFromOtherPage = false
                }
            }
        }

        topicViewModel.subjectDetail.onEach {
            renderSubjectDetail()
        }.launchIn(viewLifecycleOwner.lifecycleScope)
        topicViewModel.queryTopicCover()   // the pictures the add-cover button picks from
        topicViewModel.refreshPosters()
        // Must follow the collector launch above so the first page's emission has a receiver.
        reloadFirstPage()
        initialized = true
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Restored first so the saved count, offset and return flag are in place before initData
        // and onResume read them.
        restoreState(savedInstanceState)
        // Prefers the "id" argument and falls back to TopicHelper's current topic id.
        val topicId = TopicIdResolver.resolve(arguments?.getString("id"), TopicHelper.currentTopicId)
        if (topicId.isNotEmpty()) {
            topicViewModel = ViewModelLocator.get(topicId, TopicViewModel::class.java)
        }

        // 检查ViewModel是否初始化
        if (!::topicViewModel.isInitialized) return

        binding?.apply {
            // Keeps the moment list at least one screen tall: minimum height = root height − 26dp
            // − list top margin, for example 2000 − 78 − 0 = 1922 px at 3x density; it is set only
            // on change, avoiding a relayout on every pass.
            rootView.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
                // 动态列表至少占满一屏
                val params = recyclerView.layoutParams as? ViewGroup.MarginLayoutParams
                val minHeight = bottom - top - 26.dp - (params?.topMargin ?: 0)
                if (minHeight != recyclerView.minimumHeight) {
                    recyclerView.minimumHeight = minHeight
                }
            }
            rootView.setOnScrollChangeListener(
                View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                    if (scrollListenEnabled && !scrollLocked) {
                        val recyclerTop = recyclerView.top
                        val maxScrollY = (rootView.getChildAt(0)?.measuredHeight ?: 0) - rootView.height
                        // Order matters: the very top is info; within 10 px of the end is moment
                        // even if the list top was never passed, for short content; above list top
                        // − 26dp is info; anything else is moment.
                        val current =
                            when {
                                scrollY <= 0 -> SCROLL_STATE_INFO
                                maxScrollY > 0 && scrollY >= maxScrollY - 10 -> SCROLL_STATE_MOMENT
                                scrollY < recyclerTop - 26.dp -> SCROLL_STATE_INFO
                                else -> SCROLL_STATE_MOMENT
                            }
                        if (current != scrollState) {
                            scrollState = current
                            scrollListener?.onScrollStateChanged(current)
                        }
                    }
                    // Reported on every scroll event, even while state tracking is locked or
                    // disabled.
                    scrollListener?.onHeaderScrolledPast(scrollY > clTokenInfoExpand.top + clTokenInfoExpand.height)
                    // 接近底部时加载更多
                    val content = rootView.getChildAt(0)
                    if (content != null &&
                        content.measuredHeight - (scrollY + rootView.height) <= 200.dp &&
                        hasMore && !loadingMore && canLoadMore
                    ) {
                        loadMoreData()
                    }
                },
            )
            clTopicChatCover.llAddCover.onClick {
                trackEvent("TopicPageClick", mapOf("clickItem" to "clickAddCover"))
                // Picks a random image from the first replayed cover-image value; if none has
                // arrived yet, the tap does nothing.
                val image = topicViewModel.coverImages.replayCache.getOrNull(0)?.groupImages
                    ?.flatMap { it.images }
                    ?.randomOrNull()
                if (image != null) {
                    topicViewModel.performFileOperation(FileOperation.AddCover, "knowledge", topicViewModel.currentTopicId, image.id)
                }
            }
            clTopicChatCover.nsvContainer.updateLayoutParams {
                height = TopicHelper.coverHeight()
            }
            clTopicChatCover.ivImage.minimumHeight = TopicHelper.coverHeight()
            // Goes through refreshLauncher so the detail is reloaded after the cover screen
            // returns.
            clTopicChatCover.tvChangeCover.onClick {
                trackEvent("TopicPageClick", mapOf("clickItem" to "clickChangeCover"))
                val data = topicViewModel.subjectDetail.latestValue()?.data ?: return@onClick
                TopicCoverActivity.start(
                    requireActivity(),
                    refreshLauncher,
                    "knowledge",
                    data.id,
                    data.mobileCoverId,
                    data.mobileCoverUrl,
                    data.mobileCoverPosition,
                )
            }
            // Knowledge, article and member open the manage screen with pages 0, 1 and 2.
            clKnowledge.onClick {
                requireLogin { openManageActivity(0) }
            }
            clArticle.onClick {
                requireLogin { openManageActivity(1) }
            }
            clInterlocution.onClick {
                // The moment tab scrolls only when moments are enabled and at least one is loaded;
                // otherwise it shows a toast.
                if (!topicViewModel.momentEnabled) {
                    ToastUtils.show("岛主暂未开启动态")
                } else {
                    if (momentListAdapter().data.isEmpty()) {
                        ToastUtils.show("暂无动态")
                        return@onClick
                    }
                    scrollToSection(SCROLL_STATE_MOMENT)
                }
            }
            clMember.onClick {
                // With runAfterLogin false, a user who logs in from here is not taken on to the
                // member page.
                requireLogin(false) { openManageActivity(2) }
            }
            tvTitle.onClick {
                openPersonalPage()
            }
            clIslandInfo.onClick {
                openPersonalPage()
            }
            tvIslandTag.background = createRoundDrawable(Color.parseColor("#141570EF"), 19.dp)
            vRecentUpdateDot.background =
                createRoundDrawable(ResourceUtils2.getColor(CommonR.color.dot_recent_update), 6.dp)
            llRecentUpdate.onClick {
                requireLogin { openManageActivity(0) }
            }
            lmvDescription.addStyleSheet(MarkdownStyleSheet(16))
            rvPoster.adapter = posterAdapter
            rvPoster.layoutManager = LinearLayoutManager(rvPoster.context, LinearLayoutManager.HORIZONTAL, false)
            rvPoster.addItemDecoration(ListSpacingDecoration(10.dp, 0))
            rvPoster.closeDefaultAnimator()

            rvRecommendQuestion.adapter = recommendQuestionAdapter
            rvRecommendQuestion.layoutManager = LinearLayoutManager(rvRecommendQuestion.context)
            rvRecommendQuestion.closeDefaultAnimator()
            clLatestArticle.background =
                createRoundDrawable(
                    ResourceUtils2.getColor(R.color.article_background),
                    10.dp,
                    ResourceUtils2.getColor(CommonR.color.article_border),
                    1.dp,
                )
            topicViewModel.recentUpdates.onEach { list ->
                val updateTime = topicViewModel.subjectDetail.latestValue()?.data?.contentUpdateTime.ifNullOrEmpty {
                    list.firstOrNull()?.sourceTime.orEmpty()
                }
                // An empty list gives the recent_update string; otherwise a relative time plus
                // "更新", or "最近更新" when formatting yields nothing.
                tvRecentUpdate.text = list.firstOrNull()?.let {
                    val relative = TimeUtils.formatRelative(updateTime, "最近")
                    (if (relative.isNotEmpty()) relative else "最近") + "更新"
                } ?: ResourceUtils2.getString(CommonR.string.recent_update)
                // The dot is hidden exactly when the text reads "最近更新".
                vRecentUpdateDot.setVisibleOrGone(tvRecentUpdate.text != "最近更新")
                llRecentUpdate.setVisibleOrGone(list.isNotEmpty())
            }.launchIn(viewLifecycleOwner.lifecycleScope)
            topicViewModel.knowledgeStat.onEach { stat ->
                if (stat.momentCount <= 3) {
                    footerAdapter.visible = false
                }
                tvKnowledgeValue.text = stat.knowledgeCount.toString()
                // The second counter shows the audio/video count when there is one and the article
                // count otherwise.
                if (stat.videoAudioCount > 0) {
                    tvArticleValue.text = stat.videoAudioCount.toString()
                    tvArticleTag.text = "音视频"
                } else {
                    tvArticleValue.text = stat.articleCount.toString()
                    tvArticleTag.text = ResourceUtils2.getString(CommonR.string.article)
                }
                tvInterlocutionValue.text = stat.momentCount.toString()
                tvMemberValue.text = stat.subscriptionCount.toString()
            }.launchIn(viewLifecycleOwner.lifecycleScope)
            topicViewModel.latestArticle.onEach(::renderLatestArticle).launchIn(viewLifecycleOwner.lifecycleScope)
            topicViewModel.posters.onEach(::renderPosters).launchIn(viewLifecycleOwner.lifecycleScope)
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // Moments come first and the footer follows, so item counts from the layout manager
            // include footer rows.
            recyclerView.adapter =
                ConcatAdapter(
                    momentAdapter,
                    footerAdapter,
                )
            
            // 初始化分页滚动监听
            recyclerView.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        
                        // Only downward scrolls can trigger loading.
                        if (dy <= 0) return
                        
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val visibleItemCount = layoutManager.childCount
                        val totalItemCount = layoutManager.itemCount
                        val firstVisible = layoutManager.findFirstVisibleItemPosition()
                        
                        // 检查是否需要加载更多数据
                        if (hasMore && !loadingMore && canLoadMore && totalItemCount > 0) {
                            // 显示倒数第三个ITEM时触发加载更多
                            val triggerPosition = totalItemCount - 3
                            
                            // Example: 12 items in total, first visible 5 and 4 visible gives 9 ≥
                            // 9, so the next page is requested.
                            if (firstVisible + visibleItemCount >= triggerPosition) {
                                loadMoreData()
                            }
                        }
                    }
                },
            )
            recyclerView.addItemDecoration(RecyclerSpacing(top = 16.dp, bottom = 24.dp))
        }
    }

    /**
     * Sets the state without notifying the listener, letting the host sync its tab.
     */
    fun setScrollState(state: Int) {
        scrollState = state
    }

    fun setScrollListener(listener: ScrollListener) {
        scrollListener = listener
    }

    // ---- the names the chat page (TopicChatActivity) uses for the calls above ----
    interface OnIntroListener {
        fun onTokensInfoVisibleChanged(visible: Boolean)
        fun onTabChanged(position: Int)
    }

    /**
     * Adapts the chat page's listener: header-passed maps to onTokensInfoVisibleChanged and state
     * changes map to onTabChanged.
     */
    fun setOnIntroListener(listener: OnIntroListener) = setScrollListener(object : ScrollListener {
        override fun onHeaderScrolledPast(scrolledPast: Boolean) = listener.onTokensInfoVisibleChanged(scrolledPast)
        override fun onScrollStateChanged(state: Int) = listener.onTabChanged(state)
    })

    /**
     * Each of these names forwards directly to the method it calls.
     */
    fun showUploading() = startKnowledgeDotAnimation()
    fun hideUploading() = stopKnowledgeDotAnimation()
    fun syncTabPosition(position: Int) = setScrollState(position)
    fun getMomentAdapter() = momentListAdapter()
    fun setActive(active: Boolean) = setScrollListenEnabled(active)
    fun switchSection(section: Int) = scrollToSection(section)
    fun setMomentSelected(selected: Boolean) = setScrollState(if (selected) SCROLL_STATE_MOMENT else SCROLL_STATE_INFO)
    fun onLeave() = clearLoadedPage()
    fun onPageLeave() = saveScrollPosition()

    /**
     * Locks state tracking for 300 ms, records the target state and clears both saved positions so
     * a later restore does not undo this jump.
     */
    fun scrollToSection(state: Int) {
        binding?.apply {
            scrollLocked = true
            scrollState = state
            savedScrollPosition = -1
            savedScrollY = 0  // 同时清理这个保存值
            when (state) {
                SCROLL_STATE_INFO -> rootView.smoothScrollTo(0, 0)
                SCROLL_STATE_MOMENT -> {
                    // The moment section starts 26dp above the divider; if that is not positive
                    // the layout is probably not done yet, so it retries after layout with a fresh
                    // value.
                    val top = vDivider.top - 26.dp
                    if (top <= 0) {
                        rootView.post { rootView.smoothScrollTo(0, vDivider.top - 26.dp) }
                    } else {
                        rootView.smoothScrollTo(0, top)
                    }
                    groupMoment.visible()
                }
            }
            rootView.postDelayed({
                scrollLocked = false
            }, 300)
        }
    }

    /**
     * Re-requests as many whole pages as were loaded in one call, for example 23 items → 3 pages →
     * 30 items, with restoredPageIndex set to 2; loadingMore blocks load-more until the response
     * arrives.
     */
    private fun getPageCount(){
        val loadedCount = savedTotalLoadedCount
        if (loadedCount <= 0) {
            reloadFirstPage()
            return
        }
        // 按已加载条数一次性重新请求
        val requestSize = ceil(loadedCount.toDouble() / PAGE_SIZE).toInt() * PAGE_SIZE
        // 重置分页状态
        pageIndex = 0
        restoredPageIndex = requestSize / PAGE_SIZE - 1
        loadingMore = true
        hasMore = false
        topicViewModel.loadMoments(0, requestSize)
    }


    /**
     * Null on a fresh start, which leaves the defaults; missing keys read as 0 or false.
     */
    private fun restoreState(bundle: Bundle?) {
        bundle?.let {
            savedTotalLoadedCount = bundle.getInt("saved_total_loaded_count", 0)
            savedScrollY = bundle.getInt("saved_scroll_y", 0)
            returningFromOtherPage = bundle.getBoolean("is_returning_from_other_page", false)
        }
    }

    /**
     * Acts only after initData has run and the fragment is coming back; it restores the offset if
     * items are already shown, then either refetches the saved count or reloads the first page
     * when more were available.
     */
    override fun onResume() {
        super.onResume()
        if (returningFromOtherPage && initialized) {
            if (momentAdapter.data.isNotEmpty() && savedScrollY > 0) {
                binding?.rootView?.post {
                    restoreScrollPosition()
                }
            }

            if (savedTotalLoadedCount > 0) {
                getPageCount()
                return
            }else {
                // 从其他页面返回且还有更多数据时重新加载第一页
                if (hasMore && !loadingMore && returningFromOtherPage) {
                    reloadFirstPage()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // 保存滚动位置
        binding?.rootView?.let { 
            savedScrollY = it.scrollY 
        }
        // 保存当前状态
        savedTotalLoadedCount = momentAdapter.data.size
        // 标记从其他页面返回（只有在真正离开时才标记，页面销毁重建时不标记）
        returningFromOtherPage = activity?.isChangingConfigurations == false && activity?.isFinishing == false
    }

    /**
     * Unlike onPause, this always stores the return flag as true and reads the count straight from
     * the adapter.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("saved_total_loaded_count", momentAdapter.data.size)
        // 保存滚动位置
        val scrollY = binding?.rootView?.scrollY ?: 0
        outState.putInt("saved_scroll_y", scrollY)
        // 标记这是从其他页面返回的
        outState.putBoolean("is_returning_from_other_page", true)
    }

    private fun restoreScrollPosition() {
        binding?.rootView?.scrollTo(0, savedScrollY)
    }

    /**
     * 重置并加载第一页数据
     */
    fun reloadFirstPage() {
        pageIndex = 0
        canLoadMore = true
        loadingMore = false
        hasMore = false
        topicViewModel.loadMoments(pageIndex, PAGE_SIZE)
    }

    /**
     * 恢复保存的滚动位置
     * @param forceShowAll 没有保存的位置时是否直接滚动到动态列表
     */
    fun restoreLoadedPages(forceShowAll: Boolean) {

        binding?.let { topicIntroBinding ->
            if (savedScrollPosition >= 0) {
                topicIntroBinding.rootView.scrollTo(0, savedScrollPosition)
                // 根据滚动位置设置 scrollState
                val recyclerViewTop = topicIntroBinding.recyclerView.top
                scrollState = if (savedScrollPosition < recyclerViewTop - 26.dp) SCROLL_STATE_INFO else SCROLL_STATE_MOMENT
            } else if (forceShowAll) {
                topicIntroBinding.rootView.scrollTo(0, topicIntroBinding.recyclerView.top - 26.dp)
                // 显示动态组，更新 scrollState 为 SCROLL_STATE_MOMENT
                topicIntroBinding.groupMoment.visible()
                scrollState = SCROLL_STATE_MOMENT
            }
        }
    }
    
    /**
     * Set to −1 when nothing is saved; set by saveScrollPosition and cleared by scrollToSection.
     */
    private var savedScrollPosition = -1

    /**
     * 保存当前滚动位置到本地变量
     */
    fun saveScrollPosition() {
        // Stores −1 when there is no binding, so a later restore skips it.
        savedScrollPosition = binding?.rootView?.scrollY ?: -1
    }

    /**
     * 暂停滚动状态跟踪，300ms 后解除滚动锁定
     */
    fun clearLoadedPage() {
        scrollLocked = true
        scrollListenEnabled = false
        binding?.rootView?.postDelayed({
            scrollLocked = false
        }, 300)
    }


    // ==================== 控制方法 ====================
    
    private var scrollListenEnabled = true
    
    fun setScrollListenEnabled(enabled: Boolean) {
        scrollListenEnabled = enabled
    }

    fun startKnowledgeDotAnimation() {
        // Stops any running animator first, so at most one is tracked.
        stopKnowledgeDotAnimation()
        binding?.vKnowledgeDot?.backgroundTintList =
            ColorStateList.valueOf(ResourceUtils2.getColor(CommonR.color.dot_active))
        // Pulses alpha 1 → 0.2 → 1 once per second and restarts without end until it is stopped.
        val animator = ObjectAnimator.ofFloat(binding?.vKnowledgeDot, "alpha", 1.0f, 0.2f, 1.0f)
        animator.duration = 1000L
        animator.repeatCount = ValueAnimator.INFINITE
        animator.repeatMode = ValueAnimator.RESTART
        animator.start()
        knowledgeDotAnimator = animator
    }

    /**
     * Restores the inactive tint and full opacity after cancelling.
     */
    fun stopKnowledgeDotAnimation() {
        binding?.vKnowledgeDot?.backgroundTintList =
            ColorStateList.valueOf(ResourceUtils2.getColor(R.color.dot_inactive))
        knowledgeDotAnimator?.cancel()
        knowledgeDotAnimator = null
        binding?.vKnowledgeDot?.alpha = 1.0f
        binding?.vKnowledgeDot?.clearAnimation()
    }
    
    // ==================== 分页相关方法 ====================
    
    /**
     * 触发加载更多数据
     */
    private fun loadMoreData() {
        // Repeats the callers' guard because two scroll listeners and the 200dp check can all call
        // it.
        if (!hasMore || loadingMore || !canLoadMore) return
        
        loadingMore = true
        pageIndex++
        
        // 触发ViewModel的分页加载
        topicViewModel.loadMoments(pageIndex, PAGE_SIZE)
        
        // 10秒后仍未返回则回退页码
        loadMoreJob?.cancel()
        loadMoreJob = viewLifecycleOwner.lifecycleScope.launchSafely {
            delay(10000) // 10秒超时
            if (loadingMore) {
                loadingMore = false
                pageIndex-- // 回退页码
            }
        }
    }

    /**
     * Cancels the jobs and animators tied to the view before the binding goes away.
     */
    override fun onDestroyView() {
        loadMoreJob?.cancel()
        loadMoreJob = null
        knowledgeDotAnimator?.cancel()
        knowledgeDotAnimator = null
        super.onDestroyView()
    }

    // ==================== 处理方法 ====================

    private fun isLogin(): Boolean = LoginServiceProvider.isLogin()

    /**
     * Runs the action at once when logged in; otherwise it starts the login flow and runs the
     * action afterwards only if runAfterLogin is true.
     */
    private fun requireLogin(runAfterLogin: Boolean = true, action: () -> Unit = {}) {
        if (isLogin()) {
            action()
        } else {
            LoginUtil.login(requireActivity()) {
                if (runAfterLogin) {
                    action()
                }
            }
        }
    }

    /**
     * Stores under a topic-specific key whether a cover bitmap was obtained; a null bitmap clears
     * the image, and a real bitmap has its crop adjusted after layout.
     */
    private fun applyCover(data: SubjectData, bitmap: Bitmap?): ItemTopicChatInfoBinding? =
        binding?.apply {
            MmkvStore.put("topic_${data.id}_cover", bitmap != null)
            clTopicChatCover.ivImage.setImageBitmap(bitmap)
            if (bitmap != null) {
                val coverBinding = this
                clTopicChatCover.nsvContainer.post { adjustCoverScroll(bitmap, coverBinding, data) }
            }
        }

    /**
     * Example: screen 1080 wide and bitmap 1000×1500 gives scaledHeight 1620; with a cover height
     * of 600, fit-center applies, and a position of 0.5 scrolls to 1620×0.5 − 300 = 510, centring
     * that point of the image.
     */
    private fun adjustCoverScroll(
        bitmap: Bitmap,
        binding: ItemTopicChatInfoBinding,
        data: SubjectData,
    ) {
        // 按屏宽缩放后的封面高度
        val scaledHeight = (TopicHelper.screenWidth().toFloat() / bitmap.width * bitmap.height).toInt()
        val fitCenter = scaledHeight >= TopicHelper.coverHeight()
        binding.clTopicChatCover.ivImage.adjustViewBounds = fitCenter
        binding.clTopicChatCover.ivImage.scaleType =
            if (fitCenter) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        binding.clTopicChatCover.nsvContainer.scrollTo(
            0,
            (scaledHeight * data.mobileCoverPosition - TopicHelper.coverHeight() / 2).toInt()
        )
    }

    /**
     * Shows the title, formatted update time and a plain-text summary, then registers
     * ShareLatestArticleAction on the card through click with 500L.
     */
    fun renderLatestArticle(item: NewArticleItem): ItemTopicChatInfoBinding? =
        binding?.apply {
            tvArticleTitle.text = item.title
            tvArticleTime.text = TimeUtils.formatUpdateTime(item.updateTime)
            tvArticleSummary.text = MarkdownRenderer.toPlainText(item.content)
            clLatestArticle.visible()
            clLatestArticle.click(500L, ShareLatestArticleAction(this, this@TopicIntroFragment, item))
        }

    /**
     * The row is hidden when the list is empty; each poster is wrapped as an ImagePosterItem.
     */
    fun renderPosters(list: List<TopicPoster>): ItemTopicChatInfoBinding? =
        binding?.apply {
            rvPoster.setVisibleOrGone(list.isNotEmpty())
            posterAdapter.setItems(list.map { ImagePosterItem(it) })
        }

    /**
     * Type 0 opens an image preview with the tapped view as the shared "image_preview" element;
     * type 1 opens TopicPosterActivity at the index; other types and other item classes are
     * ignored.
     */
    fun handlePosterClick(
        i: Int,
        item: UploadPhotoItem,
        view: View,
    ) {
        if (item is ImagePosterItem) {
            if (item.poster.type == 0) {
                val activity = requireActivity()
                val options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), view, "image_preview").toBundle()
                MainServiceProvider.toImagePreview(
                    activity,
                    item.poster.srcUrl,
                    options = options,
                )
            } else if (item.poster.type == 1) {
                TopicPosterActivity.start(requireActivity(), i)
            }
        }
    }

    /**
     * Only the owner or a cooperator is taken to the personal page; others, or a missing detail,
     * get no response.
     */
    private fun openPersonalPage() {
        val permission = topicViewModel.subjectDetail.latestValue()?.data?.permission ?: return
        if (permission.owner || permission.cooperator) {
            TopicPersonalActivity.start(requireActivity())
        }
    }

    /**
     * The menu receives the pin state, manager flags, whether the current user wrote the moment
     * and whether the author is the owner, plus the actions for pin, copy, delete, reply and
     * ignore.
     */
    private fun showMomentMenu(item: TopicMomentContentItem){
        val t = activity ?: return
        TopicMomentChooseDialog(
            t,
            item.pin,
            topicViewModel.isManager,
            topicViewModel.isManager,
            item.publishUser.id == UserManager.getUserId(),
            item.publishUser.role == "OWNER",
            PinToggleAction(item, this),
            {
                ResourceUtils2.copyText(requireActivity(), item.content)
                ToastUtils.show(ResourceUtils2.getString(CommonR.string.copy_success))
            },
            { lifecycleScope.launchSafely { DeleteTopicMomentCoroutine(item, this@TopicIntroFragment).run() } },
            {
                SendTopicMomentFragment.show(
                    parentFragmentManager,
                    topicViewModel.currentTopicId,
                    item,
                    isReply = true,
                    callback = LoginResultListener(this@TopicIntroFragment),
                )
            },
            IgnoreMomentDialogAction(t, this, item),
        ).show()
    }

    /**
     * Launched through manageLauncher so a returned FileContent can reach the chat page.
     */
    fun openManageActivity(page: Int){
        val manageIntent = TopicManageActivity.createIntent(requireActivity(), page)
        manageLauncher.launch(manageIntent)
    }

    /**
     * Opens the comment page directly, without the subscription check used by onCommentClick.
     */
    fun onMomentClick(data: TopicMomentContentItem){
        lifecycleScope.launchSafely {
            TopicCommentActivity.start(requireActivity(), data)
        }
    }
}
