/*
 * Shows a full-screen dialog that lists topics for one source, with search, pull-to-refresh,
 * paging, topic creation, sharing and delete or exit actions. onCreate reads the source and
 * isFromHome arguments, then onViewCreated runs initView to wire the widgets and initData to start
 * collecting the view-model flows. Every list load goes through queryTopic, which the search box,
 * refresh, load-more, a successful topicFlow emission and the end of initData all call. It uses
 * the shared fields page and querySuccess, and it cancels the previous job so that only the latest
 * request fills the list. Deleting or exiting a topic first records the item in deletedTopic or
 * exitedTopic, so that the later operationResultFlow emission can find the row to remove.
 */
package com.dalrarix.main.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import api.ApiClient
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.SubscriptionAdapter
import com.dalrarix.main.databinding.FragmentTopicSubscriptionBinding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.ui.dialog.KnowledgeShareDialog
import com.dalrarix.main.ui.dialog.TopicMoreDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.TopicSource
import decoration.ListSpacingDecoration
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.StringRes
import toast.ToastUtils

class TopicSubscriptionFragment : DialogFragment() {

    private lateinit var binding: FragmentTopicSubscriptionBinding
    private val topicViewModel by lazy { ViewModelProvider(this)[TopicViewModel::class.java] }
    private val loadingUtils by lazy { LoadingUtils(requireContext()) }
    /**
     * Compared against TopicSource values to choose the title and the delete-or-exit action. With
     * the empty default, the title is empty and the more-menu offers exit.
     */
    private var source: String = ""
    /**
     * Chooses the top layout. True pads the root by the status-bar inset, and false shows the back
     * button instead.
     */
    private var isFromHome: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless style and the MATCH_PARENT layout set in onStart together make the dialog
        // fill the screen.
        setStyle(STYLE_NO_FRAME, 0)
        arguments?.let {
            source = it.getString("source", "") ?: ""
            isFromHome = it.getBoolean(
                "isFromHome",
                true
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // The layout is set here because the dialog window exists by onStart.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTopicSubscriptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view, savedInstanceState)
        initData()
    }

    /**
     * Set when the fragment is constructed, so it does not depend on the view lifecycle. The
     * adapter's click handler reads upgradeConfig from it.
     */
    private val appViewModel = ViewModelLocator.global.get(AppViewModel::class.java)
    /**
     * Scoped to the host activity, so showLogin goes to the instance that the activity also uses.
     */
    private val sharedViewModel: SearchResultViewModel
            by lazy { ViewModelProvider(requireActivity())[SearchResultViewModel::class.java] }

    private fun initView(view: View, savedInstanceState: Bundle?) {
        // 从首页进入时为状态栏留出内边距，否则显示返回按钮
        if (isFromHome) ViewCompat
            .setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.setPadding(
                    0,
                    systemBars.top,
                    0,
                    0
                )
                insets
            }
        else binding.ivBack.show()
        binding.ivBack.setOnThrottledClick {
            dismiss()
        }

        binding.tvTitle.text = if (source == TopicSource.Chargeable.source) {
            "付费岛"
        } else if (source == TopicSource.Subscription.source) {
            "订阅"
        } else {
            ""
        }

        binding.clSearch.apply {
            // Only the starting state. The userFlow collector in initData later shows or hides the
            // bar as the user logs in or out.
            root.setVisibleOrGone(isLogin())
            etSearch.hint = ResourceUtils2.getString(StringRes.searchTopicHint)
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    val keyword = s?.trim()?.toString() ?: ""
                    ivClear.setVisibleOrGone(keyword.isNotEmpty())
                    // Each edit restarts from the first page. queryTopic cancels any query still
                    // running, so results for older text are dropped.
                    page = 0
                    queryTopic()
                }
            })
            // 完成、下一步或回车时消费该事件
            etSearch.setOnEditorActionListener { v, actionId, event ->
                (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event?.keyCode == KeyEvent.KEYCODE_ENTER) ||
                        (actionId == EditorInfo.IME_ACTION_NEXT)
                        )
            }
            // Clearing the text fires afterTextChanged, which reloads the unfiltered list.
            ivClear.setOnThrottledClick { etSearch.setText("") }
        }

        binding.tvCreate.setOnThrottledClick {
            if (isLogin()) {
                CreateTopicDialog(activity ?: return@setOnThrottledClick, 1).showDialog()
            } else {
                sharedViewModel.showLogin()
            }
        }

        binding.rvTopics.apply {
            // Qualified with the fragment, because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@TopicSubscriptionFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                ListSpacingDecoration(
                    16.dp()
                )
            )
        }
        binding.srlTopics.apply {
            // Refresh starts disabled for guests. initData turns it on once a user first appears.
            setEnableRefresh(isLogin())
            setEnableLoadMore(true)
            setOnRefreshListener { onRefresh() }
            setOnLoadMoreListener { onLoadMore() }
        }
    }

    /**
     * Zero-based page for the next query. Page 0 replaces the list, and any higher page appends to
     * it.
     */
    private var page = 0

    private fun onRefresh() {
        page = 0
        queryTopic()
    }

    /**
     * Result of the most recent query of any kind. Load-more advances the page only after a
     * success, so a failed page is retried. For example, after page 2 loads, load-more asks for 3;
     * if page 3 fails, the next load-more asks for 3 again.
     */
    private var querySuccess = false
    private fun onLoadMore() {
        if (querySuccess) page++
        queryTopic()
    }

    private val adapter = SubscriptionAdapter().apply {
        setOnItemClick {
            if (isLogin()) {
                // A shared topic whose share is not active only shows a tip and does not open the
                // chat.
                if (it.share && !it.shareActive) {
                    showToast(ResourceUtils2.getString(StringRes.shareInactiveTip))
                } else {
                    val act = activity ?: return@setOnItemClick
                    // The share key from upgradeConfig is passed only for the topic whose id
                    // matches its apiTopic; every other topic gets null.
                    val apiTopicShareKey =
                        if (appViewModel.upgradeConfig?.extraParam?.apiTopic?.id == it.id) {
                            appViewModel.upgradeConfig?.extraParam?.apiTopicShareKey
                        } else {
                            null
                        }
                    TopicChatActivity.start4(
                        act, it.id, apiTopicShareKey = apiTopicShareKey
                    )
                }
            } else {
                sharedViewModel.showLogin()
            }
        }
        setOnMoreClick {
            // The second label and callback depend on source. Chargeable lists delete the topic,
            // and all others exit it.
            TopicMoreDialog(
                activity ?: return@setOnMoreClick,
                ResourceUtils2.getString(
                    if (source == TopicSource.Chargeable.source) StringRes.deleteTopic else StringRes.exitTopic
                ),
                { shareTopic(it) },
                { if (source == TopicSource.Chargeable.source) deleteTopic(it) else exitTopic(it) }
            ).show()
        }
    }

    private fun isLogin() = LoginServiceProvider.isLogin()

    private fun initData() {
        lifecycleScope.launch {
            // A non-null user means logged in. firstLoad makes sure refresh is enabled only on the
            // first such emission.
            appViewModel.userFlow.collect {
                binding.clSearch.root.setVisibleOrGone(it != null)
                if (it != null && firstLoad) {
                    firstLoad = false
                    binding.srlTopics.setEnableRefresh(true)
                }
            }
        }

        lifecycleScope.launch {
            topicViewModel.topicFlow.collect { baseResponse ->
                if (baseResponse.isSuc()) {
                    // On success the list reloads from the first page before the info screen
                    // opens. The data!! assumes a successful response always carries data.
                    page = 0
                    queryTopic()
                    TopicInfoActivity.start5(
                        activity ?: return@collect, baseResponse.data!!
                    )
                } else {
                    ToastUtils.show(
                        baseResponse.errMsg.ifEmpty {
                            ResourceUtils2.getString(StringRes.topicLoadFailed)
                        }
                    )
                }
            }
        }
        // Handles results of the quit and delete calls started from the confirm dialogs. Loading
        // is dismissed first, since those dialogs showed it.
        topicViewModel.operationResultFlow()
            .onEach { (operation, baseResponse) ->
                dismissLoading()
                // Only Quit and Delete have a name here. Other operations produce an empty name, so
                // they never show a success toast.
                val opName = when (operation) {
                    FileOperation.Quit -> {
                        adapter.apply {
                            // exitedTopic was set on confirm. If no row has its id, the list stays
                            // as it is.
                            val deleteIndex = data.indexOfFirst {
                                it.id == exitedTopic?.id
                            }
                            if (deleteIndex != -1) removeAt(deleteIndex)
                        }
                        ResourceUtils2.getString(StringRes.exitTopic)
                    }

                    FileOperation.Delete -> {
                        // deletedTopic is set only when the delete is confirmed; its row goes once
                        // the delete succeeds.
                        val deleteIndex = adapter.data.indexOfFirst { it.id == deletedTopic?.id }
                        if (baseResponse.isCodeSuc() && deleteIndex != -1) adapter.removeAt(deleteIndex)
                        ResourceUtils2.getString(StringRes.delete)
                    }

                    else -> ""
                }
                // With an empty error message from the server, Quit and Delete fall back to their
                // own failure strings.
                if (baseResponse.isCodeSuc()) {
                    if (opName.isNotEmpty()) {
                        showToast("${opName}成功")
                    }
                } else {
                    val errMsg = baseResponse.errMsg.ifEmpty {
                        if (opName.isNotEmpty()) {
                            when (operation) {
                                FileOperation.Quit -> ResourceUtils2.getString(StringRes.exitFailed)
                                FileOperation.Delete -> ResourceUtils2.getString(StringRes.deleteFailed)
                                else -> ""
                            }
                        } else {
                            ""
                        }
                    }
                    showToast(errMsg)
                }
            }
            .launchIn(lifecycleScope)
        queryTopic()
    }

    /**
     * The last query launched. Each new query cancels it, so a slower earlier response cannot
     * overwrite newer results.
     */
    private var queryJob: Job? = null

    fun queryTopic() = lifecycleScope.launch {
        val searchTxt = binding.clSearch.etSearch.text?.trim()?.toString() ?: ""
        val response = topicViewModel.queryTopicList(source, searchTxt, page)
        // Skips applying a response whose job was cancelled by a newer query.
        if (!isActive) return@launch
        querySuccess = response.isSuc()
        when {
            // Ends whichever indicator started this query. Calls from search or initData leave
            // both alone.
            binding.srlTopics.isRefreshing() -> binding.srlTopics.finishRefresh()
            binding.srlTopics.isLoading() -> binding.srlTopics.finishLoadMore()
        }

        response.data?.apply {
            if (response.isSuc()) {
                if (page == 0) adapter.setData(content) else adapter.addData(content)
                // Load-more stays enabled until the server marks this page as the last.
                binding.srlTopics.setEnableLoadMore(!last)
            }
        }
    }.also {
        queryJob?.cancel()
        queryJob = it
    }

    /**
     * The topic whose delete was confirmed. The Delete handler matches rows by its id.
     */
    private var deletedTopic: KnowledgeBase? = null

    /**
     * Cleared on the first non-null user, so refresh is enabled only once.
     */
    private var firstLoad = true

    fun deleteTopic(item: KnowledgeBase) = lifecycleScope.launch {
        val context = activity ?: return@launch
        showLoadingMessage()
        // The same permission endpoint as exitTopic. Its chargeable, hasSubscribers and cooperator
        // flags decide which dialog appears.
        val response = ApiClient.service().run {
            getKnowledgeDeletePermission(item.id)
        }
        if (!isActive) return@launch
        dismissLoading()

        val data = response.data
        if (response.isSuc() && data != null) {
            var title = ""
            var msg = ""
            var showSureBtn = false
            // A chargeable topic with subscribers gets an explanatory dialog whose confirm only
            // closes it. Non-chargeable topics can always be deleted after the warning.
            if (data.chargeable) {
                if (data.hasSubscribers) {
                    title = "无法删除，已有订阅者"
                    msg = "该专题已有用户订阅，暂不支持删除操作"
                } else {
                    title = "确定删除"
                    msg = "删除后无法恢复"
                    showSureBtn = true
                }
            } else {
                title = "删除后无法恢复"
                msg = "已有订阅用户将失去对该专题的访问权限，且无法召回"
                showSureBtn = true
            }
            MessageDialog(context)
                .setTitle(title)
                .setMessage(msg)
                .setOnConfirm { dialog ->
                    if (showSureBtn) {
                        showLoading("")
                        // Recorded before the request, so the operation result can find the row to
                        // remove.
                        deletedTopic = item
                        topicViewModel.deleteTopicV2(item.id)
                    }
                    dialog?.dismiss()
                }
                .setOnCancel { dialog ->
                    dialog?.dismiss()
                }.build().show()
        } else {
            showToast(response.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }

    }

    /**
     * 隐藏加载中
     */
    fun dismissLoading() {
        loadingUtils.dismiss()
    }

    /**
     * The topic whose exit was confirmed. The Quit handler removes the row with its id.
     */
    private var exitedTopic: KnowledgeBase? = null

    /**
     * 退出话题
     */
    fun exitTopic(item: KnowledgeBase) = lifecycleScope.launch {
        val context = activity ?: return@launch
        showLoadingMessage()
        val response = ApiClient.service().run {
            getKnowledgeDeletePermission(item.id)
        }
        if (!isActive) return@launch
        dismissLoading()
        val data = response.data
        if (response.isSuc() && data != null) {
            var title = ""
            var msg = ""
            var showSureBtn = false
            // Cooperator is checked first, so a cooperator on a chargeable topic can still exit.
            // Otherwise chargeable topics only get a toast and no dialog.
            when {
                data.cooperator -> {
                    showSureBtn = true
                    title = "退出后当前协作权益将立即失效，如需再次加入，请联系管理员邀请。"
                    msg = "该操作无法撤销，请谨慎确认"
                }

                data.chargeable -> {
                    showToast("暂不支持退出付费岛")
                    return@launch
                }

                else -> {
                    showSureBtn = true
                    title = "确定要退出这个专题吗？"
                    msg = "退出后可在知识岛找回再次订阅"
                }
            }
            MessageDialog(context)
                .setTitle(title)
                .setMessage(msg)
                .setOnConfirm { dialog ->
                    if (showSureBtn) {
                        showLoading("")
                        exitedTopic = item
                        topicViewModel.quitTopic(item.id)
                    }
                    dialog?.dismiss()
                }
                .setOnCancel { dialog ->
                    dialog?.dismiss()
                }.build().show()
        } else {
            showToast(response.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) })
        }

    }

    /**
     * 分享专题
     */
    fun shareTopic(item: KnowledgeBase) {
        val context = activity ?: return
        // Fetched from a locator keyed by topic id, so each topic has its own share view model,
        // separate from topicViewModel.
        val subLinkVm = ViewModelLocator.keyed.get(
            item.id, TopicViewModel::class.java
        )
        subLinkVm.setKeyword(item.id)
        showLoading("")
        lifecycleScope.launch {
            // Waits for the first subjectFlow value. When it is non-null, loading is dismissed and
            // the share dialog opens.
            val subLink = subLinkVm.subjectFlow.first()
            if (subLink != null) {
                dismissLoading()
                TopicHelper.setCurrentLink(subLinkVm.currentTopicId)
                KnowledgeShareDialog(context, subLinkVm, 1)
                    .show()
            }
        }
        // Called after the collector is launched.
        subLinkVm.loadShareInfo()
    }


    /**
     * 显示加载中
     */
    fun showLoadingMessage(touchOutside: Boolean = true) {
        // Shows the localized loading text. The dialog cannot be cancelled, because cancelable
        // keeps its false default.
        showLoading(getString(StringRes.loading), touchOutside = touchOutside)
    }

    fun showLoading(
        msg: String,
        cancelable: Boolean = false,
        touchOutside: Boolean = true,
    ) {
        loadingUtils.show(msg, cancelable, touchOutside)
    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }

    companion object {
        fun show3(
            fm: FragmentManager, containerId: Int, source: String, isFromHome: Boolean
        ) {
            // The same tag is used for the lookup and for show, so later calls find this instance.
            val tag = "TopicSubscriptionFragment"
            // If a fragment with this tag is already added, it is left as it is. Otherwise an
            // existing one is reused with its original arguments. A new instance with the given
            // source and isFromHome is created only when none is found.
            val fragment = fm.findFragmentByTag(tag)
            if (fragment?.isAdded == true) return
            (fragment as? TopicSubscriptionFragment)?.show(fm, tag)
                ?: run {
                    TopicSubscriptionFragment().apply {
                        // onCreate reads these keys, and their defaults there match an empty
                        // source and a home entry.
                        arguments = Bundle().apply {
                            putBoolean(
                                "isFromHome", isFromHome
                            )
                            putString("source", source)
                        }
                    }.show(fm, tag)
                }
        }
    }
}
