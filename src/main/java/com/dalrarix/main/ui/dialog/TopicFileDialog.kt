/*
 * A bottom sheet for browsing topics and their nested folders, either to move or copy the files in
 * fileIds into a chosen folder (type 0 or 1) or to pick one topic (any other type). Root-level
 * entries come from fileList, which is filled from the shared topic list or, when isNewVersion is
 * set, from a direct editable-knowledge query. Deeper levels come from viewModel listings. Every
 * navigation first records pendingFolder and requests a listing, and the knowledgeFlow2 collector
 * applies the route change only when that listing arrives. Confirm sends a move or copy to the
 * view model, and the changeCoverFlow collector reports the result and closes the dialog.
 */
package com.dalrarix.main.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.utils.ThemeManager
import com.dalrarix.framework.utils.ToastUtils
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.TopicDirAdapter
import com.dalrarix.main.adapter.TopicFileAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.DialogTopicFileBinding
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.ApiClient
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.TopicSimpleResp
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TopicFileDialog(
    private val type: Int = 0,
    private val dirRoute: MutableList<TopicFolder> = mutableListOf(TopicFolder("", isRoot = true)),
    private val fileIds: List<String> = emptyList(),
    private val isNewVersion: Boolean = false,
    private val canDelete: Boolean = false,
    private val onDelete: (() -> Unit)? = null,
    private val onSelect: ((TopicSimpleResp) -> Unit)? = null
) : DialogFragment() {

    /**
     * The folder whose listing is awaited, plus true to push it onto dirRoute or false to trim
     * back to it. It is cleared after each listing, so a listing no navigation asked for only
     * refreshes the items.
     */
    private var pendingFolder: Pair<TopicFolder, Boolean>? = null
    private lateinit var binding: DialogTopicFileBinding
    private val appViewModel by lazy {
        ViewModelLocator.get(AppViewModel::class.java)
    }
    private val viewModel by lazy {
        ViewModelProvider(this)[TopicViewModel::class.java]
    }
    private val fileList = arrayListOf<FileContent>()
    /**
     * Evaluated once at construction, so it stays the folder the dialog opened in, even as
     * dirRoute changes.
     */
    private val rootFolder: TopicFolder = dirRoute.last()
    private val dirAdapter = TopicDirAdapter()
    private val fileAdapter = TopicFileAdapter()
    /**
     * Types 0 and 1 are move and copy. Every other value lists selectable topics and never loads
     * folder contents.
     */
    private val isSelectMode: Boolean = type != 0 && type != 1
    /**
     * The destination for move, copy and folder creation, kept in step with the top of dirRoute by
     * updateDirectory.
     */
    private var currentFolder = rootFolder

    private fun initData() {
        //监听目录返回，数据类型[FileContent]
        lifecycleScope.launch {
            // The pending route change is applied before the items are submitted, so the
            // breadcrumb and the list update together. Only folder entries of a sub-directory
            // listing are shown.
            viewModel.knowledgeFlow2.collect {
                pendingFolder?.let { (folder, isEntering) ->
                    updateDirectory(folder, isEntering)
                }
                pendingFolder = null
                filterAndSubmitFiles(it.content.filter { it.folder })
            }
        }

        //监听文件转交、复制结果
        lifecycleScope.launch {
            viewModel.changeCoverFlow.collect {
                if (it.second.isCodeSuc()) {
                    val opStr = if (it.first == FileOperation.CopyFile) "复制" else "移动" //复制或移动操作
                    ToastUtils.show("${opStr}成功")
                    // onSelect runs on every success: with the topic at the adapter's selected
                    // position in fileList, or with an empty TopicSimpleResp when that position
                    // holds none.
                    val selectedTopic = fileList.getOrNull(fileAdapter.selectedPosition)?.topic
                    if (selectedTopic == null) {
                        onSelect?.let {
                            it(TopicSimpleResp())
                        }
                    } else {
                        onSelect?.let {
                            it(selectedTopic)
                        }
                    }
                } else {
                    val opStr = if (it.first == FileOperation.CopyFile) "复制" else "移动" //复制或移动操作
                    ToastUtils.show(it.second.errMsg.ifEmpty { "${opStr}失败，请稍后再试" })
                }
                // Reached on both success and failure.
                dismiss()
            }
        }

        if (isNewVersion) {
            queryNewVersionTopic()
        } else {
            lifecycleScope.launch {
                appViewModel.topicListFlow.collect { list ->
                    fileList.clear()
                    //只显示可编辑的
                    fileList.addAll(list.filter { !it.readOnly }.map { topic ->
                        FileContent().apply {
                            this.topic = topic
                            // Marks topics that already hold one of the files.
                            this.select = fileIds.contains(topic.topicId)
                        }
                    })
                    // The adapter is only updated while the user is at the root. Otherwise
                    // fileList is kept for when they navigate back.
                    if (dirRoute.last().isRoot) {
                        filterAndSubmitFiles(fileList)
                    }
                }
            }
            appViewModel.queryTopicSimple()
        }

        // In select mode no folder listing is requested, so only the root topics appear.
        if (!isSelectMode) {
            viewModel.loadDirectoryRoot(dirRoute.last().id)
        }
    }

    /**
     * When not entering, newFolder is expected to be in dirRoute already. Example: route [root, A,
     * B, C] and newFolder A pops C, then B, leaving [root, A].
     */
    private fun updateDirectory(newFolder: TopicFolder, isEntering: Boolean) {
        if (isEntering) {
            dirRoute.add(newFolder)
        } else {
            //trim 到对应目录位置
            while (newFolder.id != dirRoute.last().id) {
                dirRoute.removeAt(dirRoute.size - 1)
            }
        }
        currentFolder = newFolder
        dirAdapter.setData(dirRoute)
        // Keeps the deepest breadcrumb visible.
        binding.rvDir.scrollToPosition(dirRoute.size - 1)
        refreshButtons()
    }

    private fun initViews() = binding.apply {
        val finalTitle = when {
            type == 0 -> {
                "移动到"
            }
            type == 1 -> {
                "复制到"
            }
            fileIds.isEmpty() -> {
                "收藏到专题"
            }
            else -> {
                "更换专题"
            }
        }
        tvTitle.text = finalTitle
        tvDelete.setVisibleOrGone(canDelete)
        tvDelete.setOnThrottledClick {
            onDelete?.invoke()
            dismissAllowingStateLoss()
        }
        ivBack.setOnThrottledClick {
            // With a single route entry there is no parent, so back closes the dialog. With [root,
            // A] the target is root, whose items are already in fileList, so nothing is requested.
            if (dirRoute.size <= 1) {
                dismiss()
            } else {
                val targetFolder = dirRoute[dirRoute.size - 2]
                if (targetFolder.isRoot) {
                    //挑到最后说明是要跳到根目录，直接将数据设置给adapter，无需再请求目录
                    filterAndSubmitFiles(fileList)
                    updateDirectory(targetFolder, false)
                } else {
                    // For a non-root parent, the route is trimmed only after its listing arrives.
                    pendingFolder = targetFolder to false
                    viewModel.loadDirectoryRoot(targetFolder.id)
                }
            }
        }

        if (type == 2) {
            rvDir.gone()
        } else {
            // 目录栏
            rvDir.apply {
                dirAdapter.setOnItemClick { folder ->
                    if (folder.id != currentFolder.id) {
                        if (folder.isRoot) {
                            //根目录
                            filterAndSubmitFiles(fileList)
                            updateDirectory(folder, false)
                        } else {
                            //请求该目录数据，监听返回判断是进入还是退出
                            pendingFolder = folder to false
                            viewModel.loadDirectoryRoot(folder.id)
                        }
                    }
                }
                adapter = dirAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                dirAdapter.setData(dirRoute)
                rvDir.scrollToPosition(dirRoute.size - 1)
            }
        }

        rvFile.apply {
            itemAnimator = null
            fileAdapter.setOnItemClick {
                // In select mode a tap only changes the selection, so the confirm button is
                // re-evaluated.
                if (isSelectMode) {
                    refreshButtons()
                } else {
                    //文件点击，如果进文件夹就需要请求该目录数据，并监听返回
                    val folder = TopicFolder(it.nameWrapper, it.idWrapper)
                    //进入该文件夹
                    pendingFolder = folder to true
                    viewModel.loadDirectoryRoot(it.idWrapper)
                }
            }
            fileAdapter.setSelectMode(isSelectMode)
            adapter = fileAdapter
            layoutManager = LinearLayoutManager(context)
        }

        tvCreate.setOnThrottledClick {
            // Topics can only be created at the root. Any deeper level gets a folder instead.
            if (dirRoute.last().isRoot) {
                showCreateTopicDialog()
            } else {
                showCreateFolderDialog()
            }
        }

        tvConfirm.setOnThrottledClick {
            // Only types 0, 1 and 2 are handled. Move and copy close the dialog later, from the
            // changeCoverFlow collector.
            when(type) {
                0 -> {
                    viewModel.moveTopicFile(currentFolder.id, fileIds)
                }

                1 -> {
                    viewModel.copyTopicFile(currentFolder.id, fileIds)
                }

                2 -> {
                    val selectedTopic = fileList.getOrNull(fileAdapter.selectedPosition)?.topic
                    if (selectedTopic != null) {
                        onSelect?.let {
                            it(selectedTopic)
                        }
                    }
                    // Closes even when nothing is selected, in which case onSelect is not called.
                    dismissAllowingStateLoss()
                }
            }
        }

        refreshButtons()
    }

    /**
     * On success the root list is reloaded through the same source that filled it, and its
     * collector resubmits the items.
     */
    private fun showCreateTopicDialog() {
        val currentActivity = activity ?: return
        TopicManageDialog(currentActivity) { topicName, topicDesc ->
            lifecycleScope.launch {
                val topicResp = if (!isNewVersion) {
                    viewModel.requestCreateTopic(topicName, topicDesc)
                } else {
                    // The new-version request passes two extra flags to requestCreateTopic.
                    viewModel.requestCreateTopic(topicName, topicDesc, true, false)
                }
                if (topicResp.isSuc()) {
                    if (isNewVersion) {
                        queryNewVersionTopic()
                    } else {
                        appViewModel.queryTopicSimple()
                    }
                } else {
                    ToastUtils.show(topicResp.errMsg.ifEmpty { "创建专题失败，请稍后再试" })
                }
            }
        }.show()
    }

    private fun showCreateFolderDialog() {
        val currentActivity = activity ?: return
        EditDialog(currentActivity, DialogType.CreateFile)
            .setTitle("\u65b0\u5efa\u6587\u4ef6\u5939")
            .setHint("\u8bf7\u8f93\u5165\u6587\u4ef6\u5939\u540d\u79f0")
            .setMessage("\u65b0\u5efa\u6587\u4ef6\u5939")
            .setOnConfirm { dialog, content ->
                if (content.isEmpty()) {
                    ToastUtils.show("\u8bf7\u8f93\u5165\u6587\u4ef6\u5939\u540d\u79f0")
                } else {
                    lifecycleScope.launch {
                        // The folder is created under currentFolder. On success the same folder is
                        // reloaded, and since pendingFolder is normally null, the route stays as
                        // it is. The edit dialog closes whether or not creation succeeds.
                        val respData = ApiClient.getService().createFileFolder(
                            currentFolder.id, CreateTopicFolderReq(content)
                        )
                        if (respData.isSuc()) {
                            viewModel.loadDirectoryRoot(currentFolder.id)
                        } else {
                            ToastUtils.show(respData.errMsg.ifEmpty { "\u65b0\u5efa\u6587\u4ef6\u5939\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5" })
                        }
                        dialog?.dismiss()
                    }
                }
            }
            .setOnCancel { dialog ->
                dialog?.dismiss()
            }
            .build()
            .show()
    }

    /**
     * In move or copy mode, entries that are among the files being moved, or are locked, are
     * hidden, so a folder cannot be chosen as its own destination. Select mode shows every entry.
     */
    private fun filterAndSubmitFiles(list: List<FileContent>) {
        val filteredFiles = list.filter {
            isSelectMode || (!fileIds.contains(it.id) && !it.locked)
        }
        fileAdapter.setData(filteredFiles)
    }


    /**
     * In select mode, confirm is enabled only when the selected entry's topic is not one already
     * holding the files. In move or copy mode, it is enabled only when the current folder is not
     * the starting folder, not the root and not one of the files. Example: opened in A, entering B
     * enables it, and going back to A disables it again.
     */
    private fun refreshButtons() = binding.apply {
        val createStr = if (dirRoute.last().isRoot) "\u65b0\u5efa\u4e13\u9898" else "\u65b0\u5efa\u6587\u4ef6\u5939"
        tvCreate.text = createStr

        //非选择模式且当前目录于当前待转交目录不同
        tvConfirm.isEnabled = if (isSelectMode) fileList.getOrNull(fileAdapter.selectedPosition)?.let { !fileIds.contains(it.topic?.topicId) } ?: false
            else dirRoute.last().let { it.id != rootFolder.id && !it.isRoot && !fileIds.contains(it.id) }
    }

    private fun queryNewVersionTopic() = lifecycleScope.launch {
        // Fetches the first page of at most 1000 editable items.
        val resp = ApiClient.getService().getEditableKnowledge(0, 1000)
        // Stops if the scope was cancelled while the request was suspended, so views are not
        // touched after the dialog's lifecycle ends.
        if (!isActive) {
            return@launch
        }
        val list = resp.data?.content
        // A failed request or a missing list leaves fileList unchanged, with no message.
        if (resp.isSuc() && list != null) {
            fileList.clear()
            fileList.addAll(list.map { base ->
                val topic = base.asTopicSimple()
                FileContent().apply {
                    this.topic = topic
                    this.select = fileIds.contains(topic.topicId)
                }
            })
            if (dirRoute.last().isRoot) {
                filterAndSubmitFiles(fileList)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Shows at the bottom with a 0.5 dim behind, and a touch outside closes it.
            setCanceledOnTouchOutside(true)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                setDimAmount(0.5f)
                setGravity(Gravity.BOTTOM)
                setWindowAnimations(BaseDialog.DialogAnimation.styleRes())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        // Every caller passes onSelect. The defaults only give the system a no-argument
        // constructor: a dialog it re-creates (rotation, process restore) has lost the route and
        // the callbacks, so it closes.
        if (onSelect == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogTopicFileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 设置对话框大小
        dialog?.window?.apply {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            // For example, a 2000 px screen gives a 1500 px tall sheet. The width fills the
            // screen.
            val height = (ThemeManager.screenHeight * 0.75).toInt()
            setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and adapters are wired before the data collectors start, because those collectors
        // submit to the adapters and call updateDirectory.
        initViews()
        initData()
    }

    companion object {

        fun show2(
            fm: FragmentManager, type: Int, dirRoute: List<TopicFolder>, fileIds: List<String> = emptyList(),
            isNewVersion: Boolean = false, canDelete: Boolean = false, onDelete: (() -> Unit)? = null,
            onSelect: ((TopicSimpleResp) -> Unit)? = null
        ) {
            // toMutableList gives the dialog its own route list, so pushes and trims leave the
            // caller's list unchanged.
            TopicFileDialog(type, dirRoute.toMutableList(), fileIds, isNewVersion, canDelete, onDelete, onSelect)
                .show(fm, "TopicFileDialog")
        }
    }
}
