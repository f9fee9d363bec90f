/*
 * A fragment that lists the files of a topic or folder and lets the user open, select, rename and
 * delete them, and create folders. Its arguments pick the starting list. initView binds an
 * activity-scoped view model and the adapter. initData then requests the list and starts one
 * coroutine per view-model flow, and each emission shows a dialog or updates the list. The
 * selection is held in selectedItems, kept in step with adapter.checkedItems and emitted to
 * fileContentsFlow. Because mViewModel is lateinit, initView must run before any adapter callback
 * or collector touches it.
 */
package com.dalrarix.main.ui.fragment

import toast.ToastUtils
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.R
import com.dalrarix.main.databinding.FragmentKowledgeBaseV2Binding
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.main.viewmodel.KnowledgeBaseV2ViewModel
import com.dalrarix.network.params.FileContent
import kotlinx.coroutines.launch

class KnowledgeBaseV2Fragment : BaseFragment<FragmentKowledgeBaseV2Binding, KnowledgeBaseV2ViewModel>() {
    /**
     * Empty string when the argument is missing. It serves as the topic id for the root request,
     * the sub-folder uuid otherwise, and the folderId for rename and create.
     */
    private val rootId
        get() = arguments?.getString("rootId").orEmpty()

    /**
     * The comparison with true turns the nullable result into false when there are no arguments.
     */
    private val isRoot
        get() = arguments?.getBoolean("isRoot", false) == true

    private val isEdit
        get() = arguments?.getBoolean("isEdit", false) == true

    /**
     * Assigned only in initView. The adapter's check listener reads it, so a check change before
     * that throws.
     */
    private lateinit var mViewModel: KnowledgeBaseV2ViewModel

    /**
     * The listener copies checkedItems into a new list, so clearing checkedItems later does not
     * empty selectedItems. Emitting happens inside a coroutine because emit suspends.
     */
    private val adapter = KnowledgeBaseV2Adapter(mutableListOf()).apply {
        // 选中项变化时同步当前选中的文件
        setOnCheckedChangeListener {
            selectedItems = checkedItems.toList()
            lifecycleScope.launch {
                mViewModel.fileContentsFlow.emit(selectedItems)
            }
        }
    }

    /**
     * Snapshot of the checked files. Rename reads its first element and delete sends all its ids.
     */
    var selectedItems: List<FileContent> = arrayListOf()

    override fun initView() {
        // Scoping the view model to the activity shares it with other screens of that activity, so
        // the trigger flows collected below can be fired from outside this fragment.
        mViewModel = ViewModelProvider(requireActivity())[KnowledgeBaseV2ViewModel::class.java]
        viewBinding()?.recyclerView?.adapter = adapter
    }

    override fun initData() {
        // A root view hides the no-permission panel up front and loads the topic list. A
        // sub-folder loads by its uuid.
        if (isRoot) {
            viewBinding()?.clNoPermission.gone()
            reqTopicFileList(rootId)
        } else {
            reqSubFileList(rootId)
        }
        // 分享逻辑
        lifecycleScope.launch {
            // Collectors run in lifecycleScope, so they stay active until the fragment itself is
            // destroyed.
            mViewModel.isShare.collect { showDialog ->
                if (showDialog) {
                    CreateTopicDialog(requireActivity(), flag = 2, resp = mViewModel.topic) {
                        mViewModel.createTopic(rootId)
                    }.showDialog()
                }
            }
        }
        // 编辑模式
        lifecycleScope.launch {
            mViewModel.isEditModeFlow.collect { isEdit ->
                adapter.isEdit = isEdit
            }
        }
        // 清空选中
        lifecycleScope.launch {
            mViewModel.checkedFilesFlow.collect { list ->
                if (list != null && list.isEmpty()) {
                    selectedItems = arrayListOf()
                    adapter.checkedItems.clear()
                    adapter.notifyDataSetChanged()
                }
            }
        }
        // 新建文件夹
        lifecycleScope.launch {
            mViewModel.isCreateFolderFlow.collect { showDialog ->
                if (showDialog) {
                    val createFolderDialog = activity?.let {
                        // An empty name only shows a toast. The dialog is dismissed in both cases.
                        EditDialog(activity = it, type = DialogType.CreateFile).setTitle("新建文件夹").setHint("请输入文件夹名称").setMessage("新建文件夹").setOnConfirm { dialog, str ->
                            if (str.length > 0) {
                                callCreateFolder(str)
                            } else {
                                ToastUtils.showToast("请输入文件夹名称")
                            }
                            dialog?.dismiss()
                        }.setOnCancel { it?.dismiss() }.build()
                    }
                    createFolderDialog?.show()
                }
            }
        }
        // 删除所选
        lifecycleScope.launch {
            mViewModel.isDeleteFlow.collect { isDelete ->
                if (isDelete) {
                    // Sends the ids of the current snapshot. An empty selection sends an empty
                    // list.
                    mViewModel.deleteTopicFile(selectedItems.map { it.id })
                }
            }
        }
        // 重命名
        lifecycleScope.launch {
            mViewModel.isRenameFlow.collect { showDialog ->
                if (showDialog) {
                    val renameDialog = activity?.let {
                        // Expects at least one selected file. The first one is the rename target
                        // and its name fills the message.
                        EditDialog(activity = it, type = DialogType.UploadUrl).setTitle("重命名").setHint("请输入新的文件名").setMessage(selectedItems[0].fileName).setOnConfirm { dialog, str ->
                            if (str.length > 0) {
                                callRenameFile(str)
                            } else {
                                ToastUtils.showToast("请输入新的文件名")
                            }
                            dialog?.dismiss()
                        }.setOnCancel {
                            adapter.checkedItems.clear()
                            selectedItems = arrayListOf()
                            adapter.notifyDataSetChanged()
                            it?.dismiss()
                        }.build()
                    }
                    renameDialog?.show()
                }
            }
        }
        // 删除结果
        lifecycleScope.launch {
            mViewModel.fileOperationNotifyEvent.collect { notifyEvent ->
                if ((notifyEvent.first == FileOperation.DeleteFile) && notifyEvent.second.isCodeSuc()) {
                    selectedItems.forEach { content ->
                        mViewModel.addPendingId(content.id)
                        adapter.remove(content)
                    }
                    if (adapter.data.isEmpty()) {
                        // 列表为空
                        viewBinding()?.llEmpty.show()
                        viewBinding()?.recyclerView?.gone()
                    }
                    // The emptied selection is emitted so observers of fileContentsFlow see zero
                    // selected files.
                    selectedItems = arrayListOf()
                    adapter.checkedItems.clear()
                    lifecycleScope.launch {
                        mViewModel.fileContentsFlow.emit(selectedItems)
                    }
                    ToastUtils.showToast("删除成功")
                }
            }
        }
        // 无权限
        lifecycleScope.launch {
            // Any emission shows the panel, whatever value it carries.
            mViewModel.noPermissionFlow.collect {
                viewBinding()?.clNoPermission.show()
                viewBinding()?.llEmpty.gone()
                viewBinding()?.recyclerView.gone()
            }
        }
        // 文件列表
        lifecycleScope.launch {
            mViewModel.topicFileListFlow.collect { fileList ->
                lifecycleScope.launch {
                    dismissLoading()
                }
                // The permission state holds a lookup by id. A null state, a null result or a
                // false canViewFile falls to the else branch.
                if (mViewModel.userPermissionStateFlow.value?.invoke(rootId)?.canViewFile == true) {
                    fileList?.let { list ->
                        val subFileList = list
                            .sortedBy { !it.folder }
                            .filter {
                                !mViewModel.pendingIds.contains(it.id)
                            }
                        adapter.setList(subFileList)
                        viewBinding()?.apply {
                            if (adapter.data.isEmpty()) {
                                // 列表为空
                                recyclerView.gone()
                                llEmpty.show()
                            } else {
                                // 列表不为空
                                recyclerView.show()
                                llEmpty.gone()
                            }
                        }
                        // Re-emits the current selection after the list is replaced.
                        lifecycleScope.launch {
                            mViewModel.fileContentsFlow.emit(selectedItems)
                        }
                    } ?: viewBinding()?.apply {
                        llEmpty.show()
                        recyclerView.gone()
                    }
                } else {
                    // The no-permission panel appears only when a permission object exists and
                    // denies viewing. If the lookup returns null, the views stay as they are.
                    mViewModel.userPermissionStateFlow.value?.invoke(rootId)?.takeIf { !it.canViewFile }?.let {
                        viewBinding()?.apply {
                            clNoPermission.show()
                            llEmpty.gone()
                            recyclerView.gone()
                        }
                    }
                }
            }
        }
    }

    override fun initEvent() {
        // The lambda parameter adapter shadows the field, and getItem is checked with is before
        // use.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position)
            if (item is FileContent) {
                when (view.id) {
                    R.id.ivSelect,
                    R.id.fileNameContainer,
                    -> {
                        // This reads both the isEdit argument and the edit-mode flow that drives
                        // adapter.isEdit.
                        if (!isEdit && !adapter.isEdit) {
                            "AlbumDetail_FileItem_Click".event()
                            // A file goes through a preview permission check, which runs only when
                            // the host activity is a BaseActivity.
                            if (!item.folder) {
                                (activity as? BaseActivity<*>)?.let {
                                    mViewModel.filePreviewPermissionCheck(item.id, it)
                                }
                            } else {
                                requireArguments().putString(UMengEvent.pageName, UMengEvent.H5_AlbumDetail_类型_文件夹)
                                // Opens a copy with level one higher, leaving the listed item
                                // unchanged.
                                item.copy(level = (item.level + 1)).onFolderClick(
                                    file = this,
                                )
                            }
                        } else {
                            // In edit mode a tap toggles the check through the view model, using
                            // the item's current index in the adapter.
                            mViewModel.contentCheckedChanged(adapter.indexOf(item))
                        }
                    }

                    R.id.ivMore -> {
                        "AlbumDetail_File_More_Btn_Click".event()
                        // The menu's permission is looked up by the item's own id, not by rootId.
                        object : FileOperationHelper() {}.showOperationsMenu(
                            anchorView = view,
                            file = item,
                            currentPermission = mViewModel.userPermissionStateFlow.value?.invoke(item.id),
                            view = view,
                        )
                    }
                }
            }
        }
        adapter.setSelectAllListener {
            "AlbumDetail_Selected_All_Btn_Click".event()
            // The flag is set before contentSelectAllChanged is called.
            mViewModel.isSelectAll = true
            mViewModel.contentSelectAllChanged()
        }
    }

    private fun callRenameFile(str: String) {
        // The map goes from the new name to the id of the first selected file.
        val nameIdMap = hashMapOf(str to selectedItems[0].id)
        // The parent id of the first selected file is sent as uuid, and its topicId as rootId.
        mViewModel.renameTopicFile(nameIdMap, uuid = selectedItems[0].parentId, folderId = rootId, rootId = selectedItems[0].topicId, pathList = null)
    }

    private fun callCreateFolder(str: String) {
        // pop removes the top entry of folderIdStack, so each folder creation consumes one level
        // from the stack kept in the shared view model.
        mViewModel.createTopicFolder(
            folderName = str,
            // 当前文件夹层级Id
            uuid = mViewModel.folderIdStack.pop(),
            folderId = rootId,
            rootId = rootId,
            pathList = null
        )
    }

    private fun reqTopicFileList(subTopicId: String) {
        // Sends "en" only when the language is exactly "en", otherwise "zh". The same id serves as
        // topicId and rootId, with an empty folderId for the top level.
        mViewModel.getTopicFileList(
            isCurFile = true,
            not401 = false,
            lang = if (LocalProvider.getLanguage() == "en") "en" else "zh",
            topicId = subTopicId,
            rootId = subTopicId,
            folderId = "",
        )
    }

    private fun reqSubFileList(subTopicId: String) {
        // A sub-folder is requested by its uuid alone.
        mViewModel.getSubTopicFileList(subUuid = subTopicId)
    }

}
