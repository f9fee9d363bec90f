/*
 * Shows one topic's file list and lets the user open, sort, rename, stop and create items in it.
 * The view model returns the whole list through knowledgeFlow2 after refreshFiles asks for it. The
 * fragment keeps that list in allFiles and feeds the adapter 20 items at a time: loadInitialData
 * shows the first page, and reaching the bottom of the scroll calls loadMoreData for the next.
 * Items that are still processing are polled every three seconds by a single progress job.
 * initView must run before initData, because only initView assigns mViewModel and both return
 * early without it.
 */
package com.dalrarix.main.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.FileListAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.FragmentKowledgeBaseV2Binding
import com.dalrarix.main.ui.activity.FileListActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.ui.dialog.CreateTopicDialog
import com.dalrarix.main.ui.dialog.SortDialog
import com.dalrarix.main.ui.dialog.SortDialog.SortType
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.main.viewmodel.FileOperation
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.RenameFileReq
import coroutine.launchSafely
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import res.StringRes
import toast.ToastUtils

class KnowledgeBaseV2Fragment: BaseBindingFragment<FragmentKowledgeBaseV2Binding>() {

    companion object {
        /**
         * Stores the root folder id under the key "id", which initData reads back into rootId.
         */
        fun newInstance(dirRootId: String): KnowledgeBaseV2Fragment {
            val fragment = KnowledgeBaseV2Fragment()
            val bundle = Bundle()
            bundle.putString("id", dirRootId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Folder id used both to load the list in refreshFiles and as the parent when createFolder
     * makes a new folder.
     */
    internal var rootId: String = ""
    /**
     * Latest selection reported by the adapter. renameFile acts on its first element, and a
     * successful delete or rename resets it to empty.
     */
    var selectedItems: List<FileContent> = ArrayList()
    /**
     * Full result of the last list response. The adapter only ever receives slices of it, page by
     * page.
     */
    val allFiles = arrayListOf<FileContent>()
    /**
     * Ids of non-folder items whose progress is not 100, collected while pages load; deleteFile
     * drops the deleted file's id.
     */
    val progressIds: ArrayList<String> = arrayListOf()

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. deleteFile uses it to choose between a server-side stop
     * and cancelling a local job.
     */
    private val maxFileSize = 5 * 1024 * 1024L
    /**
     * Page n covers allFiles indices n*20 up to, but not including, (n+1)*20.
     */
    private val pageSize: Int = 20
    /**
     * Keyed by file name, so two uploads with the same name share one entry.
     */
    private val uploadJobs = mutableMapOf<String, Job>() // 上传任务，按文件名索引

    private val searchLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> }

    /**
     * Selection changes are stored and also emitted to selectItemFlow3. Taps go to
     * handleItemClick, and the stop button goes to deleteFile.
     */
    val adapter = FileListAdapter().apply {
        onSelectionChanged = { selected ->
            selectedItems = selected
            lifecycleScope.launchSafely {
                mViewModel.selectItemFlow3.emit(selected)
            }
        }
        onItemClick = { file ->
            handleItemClick(file)
        }
        onStopClick = {
            deleteFile(it)
        }
    }
    /**
     * Starts with the root entry; initView appends the current topic. The whole list is handed to
     * FileListActivity whenever a folder is opened.
     */
    private val topicFolders: MutableList<TopicFolder> = mutableListOf(TopicFolder(ResourceUtils2.getString(StringRes.root_folder_name), "", true))

    /**
     * A file chosen in the folder screen is passed straight on to the host activity, which then
     * finishes. If the extra is missing or of another type, a null extra is forwarded with
     * RESULT_OK.
     */
    private val fileListLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // 将选中的文件继续回传给宿主 Activity
            val data = result.data
            val info = data?.getSerializableExtra("fileContent") as? FileContent
            val resultIntent = Intent()
            resultIntent.putExtra("fileContent", info)
            requireActivity().setResult(Activity.RESULT_OK, resultIntent)
            requireActivity().finish()
        }
    }

    /**
     * Assigned only in initView, and only when TopicHelper.currentLink is non-empty. Everything
     * else in the fragment relies on it.
     */
    internal lateinit var mViewModel: TopicViewModel
    private var progressJob: Job? = null
    /**
     * Number of pages already placed in the adapter. It is reset by loadInitialData and advanced
     * after each page.
     */
    private var currentPage = 0
    private var loading = false

    private fun isLoggedIn(): Boolean = UserServiceProvider.isLogin()

    /**
     * Starts the list request and then attaches all flow collectors. Each collector runs in
     * lifecycleScope until the fragment's lifecycle ends.
     */
    override fun initData() {
        if (!::mViewModel.isInitialized){
            return
        }
        rootId = arguments?.getString("id", "").toString()
        
        // 文件列表
        refreshFiles()
        
        // Signed-out users also get a topic refresh at start-up.
        if (!isLoggedIn()) {
            mViewModel.refreshTopic()
        }
        
        lifecycleScope.launchSafely {
            mViewModel.isLoadingFlow.collect { isLoading ->
                if (isLoading) showLoading() else hideLoading()
            }
        }
        
        lifecycleScope.launchSafely {
            mViewModel.stoppedFlow.collect { }
        }
        
        lifecycleScope.launchSafely {
            // An empty list shows the empty view. Either way the header count and sort label are
            // redrawn.
            mViewModel.fileContentsFlow3.collect { isShowEmpty ->
                if (isShowEmpty.isEmpty()) binding?.llEmpty.show() else binding?.llEmpty.gone()
                updateHeader(isShowEmpty)
            }
        }

        lifecycleScope.launchSafely {
            // Each true emission creates a folder with an empty name under rootId.
            mViewModel.enabledFlow.collect {
                if (it) {
                    createFolder("")
                }
            }
        }
        
        lifecycleScope.launchSafely {
            // Every emission flips select-all, whatever value it carries.
            mViewModel.sendingFlow.collect{
                adapter.toggleSelectAll = !adapter.toggleSelectAll
            }
        }
        
        lifecycleScope.launchSafely {
            // When loading ends, edit mode is left and every row is redrawn.
            mViewModel.loadingFlow.collect { isLoading ->
                if (!isLoading) {
                    adapter.isEditMode = false
                    adapter.notifyDataSetChanged()
                }
            }
        }
        
        lifecycleScope.launchSafely {
            // Selection is cleared and the topic refreshed only after a successful delete while
            // something is still selected.
            mViewModel.changeCoverFlow.collect { isDelete ->
                if (isDelete.first == FileOperation.DeleteFile && isDelete.second.isCodeSuc() && selectedItems.isNotEmpty()) {
                    adapter.selectedFiles.clear()
                    selectedItems = ArrayList()
                    mViewModel.refreshTopic()
                }
            }
        }
        
        lifecycleScope.launchSafely {
            // false shows the select-all bar and true hides it. Taps on rootView flip this flow.
            mViewModel.titleFlow2.collect {
                if (!it) {
                    binding?.llSelectAll.show()
                } else {
                    binding?.llSelectAll.gone()
                }
            }
        }
        
        lifecycleScope.launchSafely {
            // Each response replaces allFiles, empties the adapter and restarts paging from page
            // 0.
            mViewModel.knowledgeFlow2.collect {
                // the answer of the list request: the page shows it from its first page
                allFiles.clear()
                allFiles.addAll(it.content)
                adapter.clear()
                loadInitialData()
            }
        }
    }

    /**
     * With no current link the activity is closed; otherwise the view model is looked up by that
     * link.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (TopicHelper.currentLink.isEmpty()) {
            activity?.finish()
        } else {
            mViewModel = ViewModelLocator.getViewModel(TopicHelper.currentLink, TopicViewModel::class.java)
        }
        if (!::mViewModel.isInitialized){
            return
        }
        adapter.showMeta = mViewModel.isPastFirstPage
        // Each call appends one more topic entry to topicFolders.
        topicFolders.add(TopicFolder(mViewModel.keyword, mViewModel.topicTitle))
        binding?.let { binding ->
            binding.rootView.setOnThrottledClick {
                lifecycleScope.launchSafely {
                    mViewModel.titleFlow2.emit(!mViewModel.titleFlow2.value)
                }
            }
            binding.llEmpty.setOnThrottledClick {
                // Tapping the empty view opens the create dialog with mode 2 and refreshes the
                // topic when its callback fires.
                CreateTopicDialog(requireActivity(), 2, mViewModel.topic) {
                    mViewModel.refreshTopic()
                }.show()
            }
            binding.recyclerView.adapter = adapter
            val recyclerView = binding.recyclerView
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false at the bottom edge. The loading flag keeps a
                    // second page load from starting while one runs.
                    if (!recyclerView.canScrollVertically(1) && !loading) {
                        // 滚动到底部时加载更多数据
                        loadMoreData()
                    }
                }
            })
            binding.llSort.setOnThrottledClick {
                showSortDialog()
            }
        }
    }

    fun refreshFiles() {
        // The sort comes from preferences, so a changed sort is applied on the next request.
        val sortType = resolveSortType()
        mViewModel.loadFiles(rootId, sortKey = sortType.sortKey, sortOrder = sortType.sortOrder)
    }
    
    /**
     * 文件列表
     */
    private fun loadInitialData() {
        // With 45 files: this shows indices 0–19 and sets currentPage to 1. Later loads add 20–39,
        // then 40–44. After that startIndex 60 is at least 45, so loading stops.
        currentPage = 0
        AppLogger.info("loadInitialData:pageSize=${pageSize} currentPage=${currentPage}podcastListData=${allFiles.size} ")
        val firstPageItems = allFiles.take(pageSize)
        // The adapter is given the total count of allFiles, not the size of the shown page.
        adapter.position = allFiles.size
        adapter.addAll2(firstPageItems)

        // Each queryFileProgress call cancels the previous job and starts a new one, so one
        // polling job is left after the loop.
        adapter.data.forEach {
            //只要进度不是100，都请求进度查询接口
            if (it.progress != 100 && !it.folder && it.id.isNotEmpty() && !progressIds.contains(it.id)) {
                progressIds.add(it.id)
            }
            queryFileProgress()
        }

        adapter.footerVisible = true
        lifecycleScope.launchSafely {
            EmitLoadedFileList(this@KnowledgeBaseV2Fragment)
        }
        // Incremented after the first page so the next scroll load starts at index 20.
        currentPage++
        binding?.recyclerView?.scrollToPosition(0)
    }
    
    /**
     * Preferences store an enum ordinal; a value outside the enum's range falls back to
     * UPDATE_TIME.
     */
    private fun resolveSortType(): SortType {
        val types = SortType.values()
        val index = AppPreferences.fileListSortType
        return if (index in types.indices) types[index] else SortType.UPDATE_TIME
    }

    /**
     * Stored by ordinal, so reordering SortType values changes what saved preferences mean.
     */
    private fun saveSortType(type: SortType) {
        AppPreferences.fileListSortType = type.ordinal
    }

    /**
     * Only a different choice is saved. It then relabels the sort button, so a label of the form
     * 按X排序 shows as X, and reloads the list.
     */
    private fun showSortDialog() {
        val activity = activity ?: return
        SortDialog(activity, resolveSortType()) { selectedType ->
            if (selectedType != resolveSortType()) {
                saveSortType(selectedType)
                binding?.tvSort?.text = resolveSortType().label.removePrefix("按").removeSuffix("排序")
                refreshFiles()
            }
        }.show()
    }

    /**
     * 加载更多
     */
    private fun loadMoreData() {
        AppLogger.info("loadMoreData")
        lifecycleScope.launch {
            // With currentPage 1 and 45 files, this takes indices 20 to min(40, 45) = 40.
            val startIndex = currentPage * pageSize
            if (startIndex >= allFiles.size) return@launch
            loading = true
            val endIndex = minOf(startIndex + pageSize, allFiles.size)

            // 有新数据就显示
            val newItems = allFiles.subList(startIndex, endIndex)
            adapter.addAll2(newItems)
            lifecycleScope.launchSafely {
                // Publishes the adapter's whole current list, not just the new page, and then
                // signals loadingFlow2 with true.
                mViewModel.fileContentsFlow4.emit(adapter.data)
            }
            lifecycleScope.launchSafely {
                mViewModel.loadingFlow2.emit(true)
            }

            adapter.data.forEach {
                //只要进度不是100，都请求进度查询接口
                if (it.progress != 100 && !it.folder && it.id.isNotEmpty() && !progressIds.contains(it.id)) {
                    progressIds.add(it.id)
                }
                queryFileProgress()
            }

            currentPage++
            loading = false
        }
    }

    /**
     * Checks run in this order: view permission, folder, search session, pro article, then a
     * server check that picks the video player or the file reader.
     */
    private fun handleItemClick(file: FileContent) {
        val activity = activity ?: return
        // Without view permission a toast is shown and nothing opens.
        if (!mViewModel.hasFilePermission { it.canViewFile }) {
            showToast("岛主暂未开放查看文件")
            return
        }
        if (file.folder) {
            openFolder(file.id, file.fileName)
        } else {
            // An item with a session id opens the saved search in detail mode and skips all later
            // checks.
            if (!file.sessionId.isNullOrEmpty()) {
                trackEvent("TopicPageClick", mapOf(
                    "clickItem" to "toSearchResult",
                    "sessionId" to file.sessionId,
                    "question" to file.fileName,
                ))

                MainServiceProvider.toSearchInfo(activity, searchLauncher, Search.Base(
                    title = file.fileName,
                    sessionId = file.sessionId ?: "",
                    engineType = "knowledge_base",
                    mode = "detail"
                ))
                return
            }

            // Pro items open in the article editor, read-only unless isPastFirstPage is true.
            if (file.isPro) {
                trackEvent("TopicPageClick", mapOf(
                    "clickItem" to "clickEditArticle",
                    "fileId" to file.id,
                    "isReadonly" to !mViewModel.isPastFirstPage
                ))
                TopicHelper.openMilkdownArticle(activity, file.id, file.fileName, mViewModel.isPastFirstPage, mViewModel.hasDisplayMoment())
                return
            }

            lifecycleScope.launchSafely {
                showLoading("")
                // finally hides the loading view even if the request throws; the exception then
                // goes to launchSafely.
                val processResult = try { ApiClient.service().getModeStatus(file.id) } finally { hideLoading() }
                val status = processResult.data
                // A null status is handled like a non-video file and opens the reader.
                if (status != null && status.isVideo()) {
                    hideLoading()
                    val pdf = PdfProtocol.wrap(file, TimeUtils.formatTime(TimeUtils.parseTime(file.createTime)))
                    TopicVideoActivity.launch(activity, mViewModel.currentTopicId, pdf)
                } else {
                    hideLoading()
                    trackEvent("TopicPageClick", mapOf(
                        "clickItem" to "toFileRead",
                        "fileContent" to Gson().toJson(file)
                    ))
                    PdfOpener.openFileContent(activity, file, mViewModel.keyword)
                }
            }
        }
    }

    private fun openFolder(folderId: String, folderName: String) {
        trackEvent("TopicPageClick", mapOf(
            "clickItem" to "openFolder",
            "folderId" to folderId
        ))
        // canDownload is passed as the isActive argument, and the folder screen is always opened
        // with refresh on.
        openFileList(mViewModel.currentTopicId, mViewModel.keyword, folderId, folderName, mViewModel.page, mViewModel.topicId2, topicFolders, mViewModel.canDownload(), true)
    }

    private fun openFileList(
        topicId: String, keyword: String, folderId: String, folderName: String, page: Int, topicId2: String, topicFolders: List<TopicFolder>,
        isActive: Boolean, isRefresh: Boolean
    ) {
        val intent = FileListActivity.createIntent(
            requireActivity(), topicId, keyword, folderId, folderName, page, topicId2, topicFolders, isActive, isRefresh
        )
        // The screen's result comes back through fileListLauncher.
        fileListLauncher.launch(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops progress polling so it does not outlive the view.
        cancelProgressQuery()
    }

    /**
     * On success the new folder is inserted at the top and the list is shown. On failure the
     * server's error message is shown.
     */
    private fun createFolder(folderName: String) {
        showLoading()
        lifecycleScope.launchSafely {
            val response = try { ApiClient.service().createFileFolder(rootId, CreateTopicFolderReq(folderName)) } finally { hideLoading() }
            if (response.isCodeSuc()) {
                hideLoading()
                response.data?.let { data ->
                    binding?.llEmpty.gone()
                    binding?.recyclerView?.show()
                    adapter.insert(0, data)
                    binding?.recyclerView?.scrollToPosition(0)
                }
            } else {
                hideLoading()
                ToastUtils.show(response.errMsg)
            }
        }
    }
    
    fun cancelProgressQuery() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * ClientInfoUtils data is read once per job. The loop ends when no item is uploading or a
     * non-cancellation error occurs. A failed response leaves items as they are but still waits 3
     * s before polling again.
     */
    private fun queryFileProgress() {
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            // 连续查询，3秒间隔，直到没有正在上传的文件
            val body = ClientInfoUtils.getInfo()
            while (isActive) {
                try {
                    val uploadingIds = getUploadingIds()
                    if (uploadingIds.isEmpty()) break

                    val response = ApiClient.service().getFileProgressBatch(body, QueryProgressReq(uploadingIds))
                    if (response.isSuc()) {
                        updateProgress(response.data)
                    }

                    delay(3000)
                } catch (e: CancellationException) {
                    AppLogger.error(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }
    }

    /**
     * Ids not in the adapter are ignored. For {"a":40,"b":100,"c":-1}: a shows 40%; b is marked
     * done, gets an update time if it has none, and triggers a topic refresh; c is removed with a
     * failure toast.
     */
    fun updateProgress(response: Map<String, Int>?) {
        response?.forEach { (id, v) ->
            // 根据返回的 ID 在本地列表中匹配
            val file = adapter.data.firstOrNull { it.id == id }
            file?.let { fileNeedUpdate ->
                val index = adapter.data.indexOfFirst { it.id == fileNeedUpdate.id }
                when {
                    v == 100 -> { // 处理完成
                        if (fileNeedUpdate.updateTime.isNullOrEmpty()) {
                            fileNeedUpdate.updateTime = TimeUtils.now()
                        }
                        mViewModel.refreshTopic()
                        fileNeedUpdate.progress = v

                        // 更新列表项
                        if (index != -1) adapter.setItem(index, fileNeedUpdate)
                    }

                    v < 0 -> { // 处理失败
                        ToastUtils.show("文件处理失败，请换个文件上传试试")
                        if (index != -1) {
                            adapter.removeAt(index)
                            // Removing the last row switches to the empty view.
                            if (adapter.data.isEmpty()) {
                                binding?.llEmpty.show()
                                binding?.recyclerView.gone()
                            }
                        }
                    }

                    else -> { // 处理中 (progress 为百分比)
                        fileNeedUpdate.progress = v
                        if (index != -1) adapter.setItem(index, fileNeedUpdate)
                    }
                }
            }
        }
    }

    /**
     * Example: folder (progress 0) is excluded; file at 40 is included; file at 100 that is still
     * uploading is included; file at 100 that is not uploading is excluded. Items with blank ids
     * are never polled.
     */
    fun getUploadingIds(): List<String> {
        return adapter.data
            .filter { it.id.isNotEmpty() }
            .filter {
                // 条件1：进度不是100 且 不是文件夹 (正在处理中)
                (it.progress != 100 && !it.folder) ||
                        // 条件2：进度是100 但 状态仍为 "处理中"
                        (it.progress == 100 && it.isUploading)
            }
            .map { it.id }
            .distinct()
    }

    /**
     * The row is removed before the upload is stopped, and the empty view appears if nothing is
     * left.
     */
    private fun deleteFile(file: FileContent) {
        adapter.remove3(file)
        progressIds.remove(file.id)
        if (adapter.data.isEmpty()) {
            binding?.llEmpty.show()
            binding?.recyclerView.gone()
        }
        // A 6,000,000-byte file exceeds 5,242,880, so StopUploadAction stops it on the server, the
        // topic is refreshed, and a toast follows.
        if (file.size > maxFileSize) {
            // 大于5M
            uploadJobs.remove(file.fileName)
            lifecycleScope.launchSafely {
                StopUploadAction(file, this@KnowledgeBaseV2Fragment)
                mViewModel.refreshTopic()
                showToast("该文件已停止发送")
            }
        } else {
            // 不大于5M
            cancelUpload(file.fileName)
        }
    }

    /**
     * The cancel toast is shown even when no job is stored under that name.
     */
    private fun cancelUpload(fileName: String) {
        uploadJobs[fileName]?.cancel()
        showToast("上传 $fileName 已取消")
        uploadJobs.remove(fileName)
    }

    /**
     * Expects at least one selected item. The row is replaced by the server's returned copy, and
     * selection is cleared only if that row is still in the adapter.
     */
    fun renameFile(name: String) {
        lifecycleScope.launchSafely {
            val fileContent = selectedItems[0]
            val result = ApiClient.service().renameFile(fileContent.id, RenameFileReq(name))
            if (result.isCodeSuc()) {
                result.data?.let { response ->
                    val index = adapter.data.indexOfFirst { it.id == fileContent.id }
                    if (index != -1) {
                        ToastUtils.show("重命名成功")
                        adapter.setItem(index, response)
                        adapter.selectedFiles.clear()
                        selectedItems = ArrayList()
                    }
                    hideLoading()
                }
            } else {
                ToastUtils.show(result.errMsg)
            }
        }
    }

    /**
     * Shows the count as 共N条 and the current sort label; an empty list hides the header.
     */
    private fun updateHeader(fileWrappers: List<FileContent>) {
        if (fileWrappers.isNotEmpty()) {
            binding?.llHeader?.show()
            binding?.tvHeader?.text = "共${fileWrappers.size}条"
            binding?.tvSort?.text = resolveSortType().label.removePrefix("按").removeSuffix("排序")
        } else {
            binding?.llHeader?.gone()
        }
    }

    /**
     * Lists match only with equal size and, position by position, the same id and progress, so
     * order matters.
     */
    private fun isSameList(list1: List<FileContent>, list2: List<FileContent>): Boolean {
        return list1.size == list2.size &&
                list1.zip(list2).all { (item1, item2) ->
                    item1.id == item2.id && item1.progress == item2.progress
                }
    }
}
