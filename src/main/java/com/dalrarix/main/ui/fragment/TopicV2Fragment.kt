/*
 * Shows the user's own created topics as a full-screen dialog with a searchable, pageable list,
 * and routes taps to chat, share and delete flows. onViewCreated wires the views and then calls
 * initData, which subscribes to two TopicViewModel flows and starts the first queryTopic. Search
 * edits, refresh, load-more and a successful creation all reset or advance the shared page counter
 * before querying again. queryTopic tags each request with queryGeneration, so only the latest
 * response changes the list. Deletion runs through a permission check and a confirm dialog. Its
 * result comes back on the change-cover flow, where selectedTopic identifies which row to remove.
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
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalrarix.common.dialog.MessageDialog
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.setupList
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.LoadingUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicV2Adapter
import com.dalrarix.main.databinding.FragmentTopicV2Binding
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.main.ui.activity.TopicInfoActivity
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.ui.dialog.KnowledgeShareDialog
import com.dalrarix.main.ui.dialog.TopicMoreDialog
import com.dalrarix.main.ui.dialog.TopicShareDialog
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.params.KnowledgeBase
import com.dalrarix.network.params.TopicSource
import coroutine.launchTask
import decoration.ListSpacingDecoration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import res.StringRes
import toast.ToastUtils

/**
 * 专题-弹窗
 */


@Route(path = "/main/home/topicFragmentV2")
class TopicV2Fragment: DialogFragment() {
    lateinit var binding: FragmentTopicV2Binding
    /**
     * Zero-based page index sent to queryTopics. At 0 the adapter data is replaced, and at any
     * higher page the results are appended.
     */
    var page = 0
    /**
     * Result of the last accepted query. Load-more only advances page when this is true, so a
     * failed page is requested again with the same index.
     */
    var loadSuccess = false
    /**
     * Every queryTopic call increments this, and a response whose captured generation no longer
     * matches is ignored. For example, typing "ab" fires generations 1 and 2, and if 1 returns
     * after 2 it is dropped.
     */
    private var queryGeneration = 0
    private val topicViewModel by lazy { ViewModelProvider(this)[TopicViewModel::class.java] }
    private val loadingUtils: LoadingUtils by lazy { LoadingUtils(requireContext()) }
    /**
     * Set in onCreate from the "isFromHome" argument, defaulting to true. When true, the root is
     * padded by the status-bar inset. When false, ivBack is explicitly shown.
     */
    private var showBackButton = true
    val appViewModel = ViewModelLocator.global.get(AppViewModel::class.java)
    /**
     * Activity-scoped, so the login request made here reaches the hosting activity's
     * SearchResultViewModel.
     */
    private val activityViewModel by lazy { ViewModelProvider(requireActivity())[SearchResultViewModel::class.java] }
    /**
     * Recorded just before deleteTopic is sent so the Delete result handler can find the row. Only
     * the most recent deletion is remembered.
     */
    var selectedTopic: KnowledgeBase? = null
    val adapter = TopicV2Adapter().apply {
        // Opening a topic requires login. Otherwise the activity view model is asked to start
        // login.
        setContentClickListener { data ->
            if (isLoggedIn()) {
                // 判断是否私有了
                val isOwner = data.share && !data.shareActive
                // The flag is true exactly when the topic is shared but its share is not active.
                // Such topics show an unavailable toast and are not opened.
                if (isOwner) {
                    showToast(ResourceUtils2.getString(StringRes.topicUnavailable))
                    return@setContentClickListener
                }
                // Skipped when the fragment is detached. Inside, this is the activity handed to
                // start4.
                activity?.run {
                    // 配置中的 API 专题需要带上分享 key
                    val shareKey = if (appViewModel.upgradeConfig?.extraParam?.apiTopic?.id == data.id) {
                        appViewModel.upgradeConfig?.extraParam?.apiTopicShareKey
                    } else {
                        null
                    }

                    TopicChatActivity.start4(
                        this,
                        topicId = data.id,
                        shareKey = shareKey
                    )
                }

            } else {
                activityViewModel.requestLogin()
            }

        }
        // Loads share info for the tapped topic. TopicShareDialog, built on the same
        // topicViewModel, is shown only when the load succeeds. On failure the loading dialog is
        // simply dismissed.
        setExtraClickListener { topic ->

            lifecycleScope.launchTask {
                val topicActivity = activity ?: return@launchTask
                showLoadingDialog("")
                val res = topicViewModel.loadShareInfo(topic.id)
                dismissLoading()
                if (res.isSuc()) {
                    TopicShareDialog(topicActivity, topicViewModel).show()
                }

            }

        }
        // The first callback of the more dialog shares the topic, and the second one deletes it.
        setMoreClickListener { bean ->
            activity?.let {
                TopicMoreDialog(
                    it, ResourceUtils2.getString(StringRes.delete),
                    {
                        // 分享
                        shareTopic(bean)
                    },
                    {
                        // 删除
                        deleteTopic(bean)
                    }
                ).show()
            }

        }

    }

    /**
     * Asks the server whether the topic may be deleted and picks the dialog text from chargeable
     * and hasSubscribers. Chargeable with subscribers gives a notice whose confirm only dismisses.
     * Chargeable without subscribers, or not chargeable at all, gives a confirm that deletes.
     */
    private fun deleteTopic(deleteBean: KnowledgeBase) {
        lifecycleScope.launchTask {
            val topicActivity = activity ?: return@launchTask
            showLoading()
            val res = ApiClient.getService().getKnowledgeDeletePermission(deleteBean.id)
            // Returns before touching any views if the scope was cancelled during the request.
            if (!this.isActive) {
                return@launchTask
            }
            dismissLoading()
            val data = res.data
            // Both success and non-null data are required. Otherwise the server message is shown,
            // or a generic failure text if that message is empty.
            if (res.isSuc() && data != null) {
                val title: String
                val subTitle: String
                val isDelete: Boolean
                if (data.chargeable) {
                    if (data.hasSubscribers) {
                        title = "无法删除，已有订阅者"
                        subTitle = "该专题已有用户订阅，暂不支持删除操作"
                        isDelete = false
                    } else {
                        title = "确定删除"
                        subTitle = "删除后无法恢复"
                        isDelete = true
                    }
                } else {
                    title = "删除后无法恢复"
                    subTitle = "已有订阅用户将失去对该专题的访问权限，且无法召回"
                    isDelete = true
                }
                MessageDialog(topicActivity)
                    .setTitle(title)
                    .setMessage(subTitle)
                    .setOnConfirm {
                        // The loading dialog shown here is dismissed by the change-cover collector
                        // in initData when the delete result arrives.
                        if (isDelete) {
                            showLoadingDialog("")
                            selectedTopic = deleteBean
                            topicViewModel.deleteTopic(deleteBean.id)
                        }
                        it?.dismiss()
                    }
                    .setOnCancel {
                        it?.dismiss()
                    }
                    .build()
                    .show()
            } else {
                val msg = res.errMsg.ifEmpty { ResourceUtils2.getString(StringRes.requestFailed) }
                showToast(msg)
            }
        }
    }

    /**
     * Starts two collectors in the fragment's lifecycleScope and then runs the initial query.
     */
    private fun initData() {
        lifecycleScope.launchTask {
            // On success, the list is reloaded from page 0 and TopicInfoActivity is opened. This
            // needs res.data to be non-null on success.
            topicViewModel.getTopicFlow().collect { res ->
                if (res.isSuc()) {
                    page = 0
                    queryTopic()

                    // When detached, only the navigation for this emission is skipped. The reload
                    // has already been started.
                    val topicActivity = activity ?: return@collect
                    TopicInfoActivity.start5(topicActivity, res.data!!)
                } else {
                    ToastUtils.show(
                        res.errMsg
                            .ifEmpty { ResourceUtils2.getString(StringRes.topicRequestFailed) }
                    )
                }
            }
        }

        lifecycleScope.launchTask {
            // Each emission pairs a FileOperation with its result. The loading dialog is dismissed
            // for every emission, whatever the operation.
            topicViewModel.getChangeCoverFlow().collect {
                dismissLoading()
                var command = ""
                when (it.first) {
                    // Other operations leave command empty, so they never produce a success toast.
                    FileOperation.Create -> {
                        page = 0
                        queryTopic()
                        command = ResourceUtils2.getString(StringRes.create)
                    }

                    FileOperation.Delete -> {
                        if (it.second.isCodeSuc()) {
                            val dataList = adapter.getData()
                            // The result is -1 if the row is no longer in the list, for example
                            // after a reload, and then nothing is removed.
                            val index = dataList.indexOfFirst { it.id == selectedTopic?.id }
                            if (index != -1) {
                                adapter.removeAt(index)
                            }
                        }
                        command = ResourceUtils2.getString(StringRes.delete)
                    }

                    else -> {}
                }
                // On success the toast is the command followed by "成功". On failure the server
                // message is shown. If that message is empty, an operation-specific fallback is
                // used only when command is set, and an empty string otherwise.
                if (it.second.isCodeSuc()) {
                    if (command.isNotEmpty()) {
                        showToast("${command}成功")
                    }

                } else {
                    showToast(it.second.getErrMsg().ifEmpty {
                        if (command.isNotEmpty()) {
                            when (it.first) {
                                FileOperation.Create -> {
                                    ResourceUtils2.getString(StringRes.createFailed)
                                }

                                FileOperation.Delete -> {
                                    ResourceUtils2.getString(StringRes.deleteFailed)
                                }

                                FileOperation.ShareHide -> {
                                    ResourceUtils2.getString(StringRes.shareHideFailed)
                                }

                                else -> {
                                    ""
                                }
                            }
                        } else {
                            ""
                        }
                    })
                }
            }
        }

        // 查询专题
        queryTopic()

    }

    private fun initView(view: View, savedInstanceState: Bundle?) {

        // The listener pads only the top edge with the status-bar height.
        if (showBackButton) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
                val statusBars = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                v.setPadding(0, statusBars.top, 0, 0)
                // The insets are returned unconsumed so child views still receive them.
                insets
            }
        } else {
            binding.ivBack.show()
        }
        binding.ivBack.setOnThrottledClick {
            dismiss()
        }
        binding.clSearch.apply {
            // The login state is checked once, when the view is built.
            root.setVisibleOrGone(isLoggedIn())
            etSearch.setHint(ResourceUtils2.getString(StringRes.searchTopicHint))
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Every edit resets to page 0 and queries with the trimmed text. There is no
                // debounce, and earlier responses are discarded by the generation check.
                override fun afterTextChanged(s: Editable?) {
                    val word = s?.trim()?.toString() ?: ""
                    ivClear.setVisibleOrGone(word.isNotEmpty())
                    page = 0
                    // 查询专题
                    queryTopic()
                }

            })
            // Returns true for done, next or Enter to consume the action. The search has already
            // run from the text watcher.
            etSearch.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                    true
                } else {
                    false
                }
            }
            ivClear.setOnThrottledClick {
                // Clearing the text fires afterTextChanged, which hides ivClear and reloads page
                // 0.
                etSearch.setText("")
            }
        }

        binding.tvCreate.setOnThrottledClick {
            if (isLoggedIn()) {
                val topicActivity = activity ?: return@setOnThrottledClick
                // The creation result comes back through the change-cover flow as
                // FileOperation.Create, which reloads page 0.
                CreateTopicDialog(topicActivity, 1).showDialog()
            } else {
                activityViewModel.requestLogin()
            }
        }

        binding.rvTopics.adapter = adapter
        binding.rvTopics.layoutManager = LinearLayoutManager(binding.rvTopics.context)
        binding.rvTopics.addItemDecoration(
            ListSpacingDecoration(
            16.dp
        )
        )

        binding.rvTopics.setupList()

        // A refresh always restarts from page 0.
        binding.srlTopics.setOnRefreshListener {
            page = 0
            this.queryTopic()
        }
        // The page only advances if the last query succeeded. For example, if page 1 loaded and
        // page 2 then fails, the next load-more asks for page 2 again.
        binding.srlTopics.setOnLoadMoreListener {
            if(loadSuccess) {
                page++
            }
            this.queryTopic()
        }

    }

    private fun isLoggedIn() = LoginServiceProvider.isLogin()

    /**
     * page and the search text are read inside the coroutine when the request is built, not when
     * this method is called.
     */
    private fun queryTopic() {
        val generation = ++queryGeneration
        lifecycleScope.launchTask {
            val res = topicViewModel.queryTopics(
                TopicSource.Create.source,
                binding.clSearch.etSearch.text?.trim()?.toString().orEmpty(),
                page
            )
            // Stale results are dropped once the scope is cancelled or a newer query has started,
            // before any view or list state changes.
            if (!this.isActive || generation != queryGeneration) {
                return@launchTask
            }
            // Set only for the response that passed the generation check, and before the refresh
            // or load-more indicator is stopped.
            loadSuccess = res.isSuc()
            // Stops whichever indicator is active, even when the request failed. A failure leaves
            // the list unchanged.
            if (binding.srlTopics.isRefreshing()) {
                binding.srlTopics.finishRefresh()
            } else if (binding.srlTopics.isLoading()) {
                binding.srlTopics.finishLoadMore()
            }

            val pageData = res.data
            if (res.isSuc() && pageData != null) {
                if (page == 0) {
                    adapter.setData(pageData.content)
                } else {
                    adapter.addAll(pageData.content)
                }
                // The server's last flag turns load-more off on the final page.
                binding.srlTopics.setEnableLoadMore(!pageData.last)

            }

        }
    }

    /**
     * Uses a TopicViewModel keyed by the topic id. The collector waiting for the first subject is
     * launched before loadSubject is called. Only a non-null first subject dismisses loading and
     * opens KnowledgeShareDialog.
     */
    private fun shareTopic(bean: KnowledgeBase) {
        val context = activity ?: return
        val vm =
            ViewModelLocator.keyed.get(bean.id, TopicViewModel::class.java)
        vm.setKeyword(bean.id)

        showLoadingDialog("")
        lifecycleScope.launchTask {
            vm.getSubjectFlow().first()?.let {
                dismissLoading()
                TopicHelper.setCurrentLink(vm.getCurrentTopicId())
                KnowledgeShareDialog(context, vm, 1).show()
            }

        }
        vm.loadSubject()
    }

    fun dismissLoading() {
        loadingUtils.dismiss()
    }

    /**
     * LoadingUtils is created lazily from requireContext, so these helpers need the fragment to be
     * attached.
     */
    fun showLoadingDialog(text: String, showRTL: Boolean = false, cancelable: Boolean = true) {
        loadingUtils.show(text, showRTL, cancelable)
    }

    fun showLoading(cancelable: Boolean = true) {
        showLoadingDialog(getString(StringRes.loading), cancelable = cancelable)
    }

    fun showToast(msg: String) {
        ToastUtils.show(msg)
    }
    companion object {

        /**
         * Reuses an instance found under the tag "TopicV2Fragment", which keeps its original
         * arguments. The isFromHome value given here applies only when a new instance is created.
         */
        fun show4(fm: FragmentManager, viewId: Int, isFromHome: Boolean) {
            val fragment = fm.findFragmentByTag("TopicV2Fragment")
            if (fragment is TopicV2Fragment) {
                fragment.show(fm, "TopicV2Fragment")
            } else {
                TopicV2Fragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("isFromHome", isFromHome)
                    }
                }.show(fm,"TopicV2Fragment")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        // A missing argument or a missing bundle both fall back to true.
        showBackButton = arguments?.getBoolean("isFromHome", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTopicV2Binding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then. It makes the dialog fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs first so the adapter and the search field exist before initData's first
        // query reads them.
        initView(view, savedInstanceState)
        initData()
    }
}
