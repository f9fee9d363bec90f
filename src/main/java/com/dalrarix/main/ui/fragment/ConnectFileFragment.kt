/*
 * Shows a topic's files in a searchable, paged list where the user can open items, pick files and
 * watch their processing progress. initData requests a list from the shared TopicViewModel and
 * collects knowledgeFlow2. Each new list is filtered, sorted with folders first and stored in
 * fileList, and loadInitialData shows its first page; scrolling to the bottom makes loadMoreData
 * append the next page. Selection changes go back to the view model, and displayedFilesFlow
 * receives the rows on screen. One polling coroutine at a time asks the server for the progress of
 * unfinished rows, and handleProgressResponse updates, auto-selects or removes them.
 */
package com.dalrarix.main.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.setVisibleOrGone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.FileListAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.FragmentConnectFileBinding
import com.dalrarix.main.ui.activity.TopicFileListActivity
import com.dalrarix.main.ui.activity.TopicVideoActivity
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.QueryProgressReq
import coroutine.safeLaunch
import java.io.Serializable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import res.StringRes
import toast.ToastUtils

class ConnectFileFragment : BaseBindingFragment<FragmentConnectFileBinding>() {

    private var rootId = ""

    companion object {
        /**
         * Stores the root id under the "id" key, which initData reads back.
         */
        fun newInstance(dirRootId: String): ConnectFileFragment {
            return ConnectFileFragment().apply {
                arguments = Bundle().apply {
                    putString("id", dirRootId)
                }
            }
        }
    }

    /**
     * Number of pages already appended; page n covers fileList indices n*20 up to min((n+1)*20,
     * size). With 45 items the pages are 0–19, 20–39 and 40–44.
     */
    private var currentPage = 0
    private val pageSize = 20
    /**
     * Set while loadMoreData appends a page, so the scroll listener does not start another load at
     * the same time.
     */
    private var isLoadingMore = false
    /**
     * Full sorted list from the last accepted emission; the adapter only holds the pages loaded so
     * far.
     */
    val fileList = ArrayList<FileContent>()

    /**
     * The single progress-polling coroutine; queryFileProgress cancels it and replaces it on every
     * call.
     */
    private var progressJob: Job? = null

    /**
     * Ids of shown, non-folder rows whose progress is not 100. removeFile drops ids, and each new
     * list clears the set.
     */
    val loadingIds = ArrayList<String>()

    private var viewModel: TopicViewModel = ViewModelLocator.instance.get(
        TopicHelper.currentLink,
        TopicViewModel::class.java
    )

    /**
     * Upload jobs keyed by file name, so cancelUpload can find a job by name.
     */
    private val uploadJobs = mutableMapOf<String, Job>()

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. removeFile uses it to choose between a server-side chunk
     * cancel and a local job cancel.
     */
    private val maxFileSize = 5 * 1024 * 1024L // 5MB

    /**
     * Property initializers run in declaration order, so viewModel is already set when this block
     * copies its selected files and articles.
     */
    private val adapter = FileListAdapter().apply {
        selectedFiles.addAll(viewModel.fileContents)
        selectedArticles.addAll(viewModel.articleItems)
        setShowDetails(false)
        // Each selection change replaces the view model's file contents and then re-emits them on
        // fileContentsFlow3 inside a coroutine, because emit suspends.
        setOnSelectionChanged { list ->
            viewModel.setFileContents(list)
            lifecycleScope.safeLaunch {
                viewModel.fileContentsFlow3.emit(
                    viewModel.fileContents
                )
            }
        }
        setOnItemClick { handleItemClick(it) }
        setOnStopClick { removeFile(it) }
    }

    /**
     * Breadcrumb list that starts with a root entry; initView appends the topic entry.
     */
    private val folders = mutableListOf(
        TopicFolder(ResourceUtils2.getString(StringRes.ROOT_FOLDER), "", true)
    )

    /**
     * Registering in a property initializer meets the Activity Result API rule that launchers be
     * registered before the fragment is created.
     */
    private val searchLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onSearchResult(it)
        }

    private fun onSearchResult(result: ActivityResult) {
    }

    private val folderLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onFolderResult(it)
        }

    /**
     * When the child folder list returns RESULT_OK, its "fileContentList" is copied into a new
     * intent, set as the host activity's result, and the host activity finishes. Any other result
     * code is ignored.
     */
    private fun onFolderResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val items =
                data?.getSerializableExtra("fileContentList") as? List<FileContent>

            val intent = Intent().apply {
                putExtra("fileContentList", items as Serializable)
            }
            requireActivity().setResult(Activity.RESULT_OK, intent)
            requireActivity().finish()
        }
    }

    /**
     * Chooses how to open a tapped row: folder first, then a search entry if sessionId is present,
     * then a pro article, and otherwise a mode lookup that picks the video or document viewer.
     */
    private fun handleItemClick(content: FileContent) {
        // A click while detached from an activity does nothing. The permission check runs before
        // any branch, so folders are blocked as well.
        val ctx = activity ?: return
        if (!viewModel.hasFilePermission { it.canViewFile }) {
            showToast("岛主暂未开放查看文件")
            return
        }
        if (content.folder) {
            openFolder(content.id, content.fileName)
        } else {
            val searchId = content.sessionId

            if (searchId.isNullOrEmpty()) {
                // The tracked "isReadonly" value is the negation of the isPastFirstPage flag that
                // is passed to the editor.
                if (content.isPro) {
                    trackEvent(
                        "TopicPageClick",
                        mapOf(
                            "clickItem" to "clickEditArticle",
                            "fileId" to content.id,
                            "isReadonly" to !viewModel.isPastFirstPage
                        )
                    )
                    TopicHelper.openMilkdownArticle(
                        ctx,
                        content.id,
                        content.fileName,
                        viewModel.isPastFirstPage,
                        viewModel.hasDisplayMoment()
                    )
                } else {
                    // The spinner is shown before the network call. On failure it is hidden and
                    // the exception is rethrown, so the error leaves the coroutine without the
                    // spinner staying on screen.
                    lifecycleScope.safeLaunch {
                        showLoading("")
                        val mode = try {
                            ApiClient.apiService
                                .getModeStatus(content.id)
                                .data
                        } catch (e: Exception) {
                            hideLoading()
                            throw e
                        }
                        // A null mode, for example when the response has no data, takes the else
                        // branch and opens the item as a document.
                        if (mode?.isVideo() == true) {
                            hideLoading()
                            // createTime is parsed and reformatted to a display date before it is
                            // wrapped with the item for the video screen.
                            TopicVideoActivity.launch(
                                ctx, viewModel.currentTopicId, PdfProtocol.wrap(
                                    content,
                                    TimeUtils.formatDate(TimeUtils.parseDate(content.createTime))
                                )
                            )
                        } else {
                            hideLoading()
                            trackEvent(
                                "TopicPageClick",
                                mapOf(
                                    "clickItem" to "toFileRead",
                                    "fileContent" to Gson().toJson(
                                        content
                                    )
                                )
                            )
                            PdfOpener.openFileContent(
                                ctx,
                                item = content,
                                topicName = viewModel.keyword,
                            )
                        }
                    }
                }
            } else {
                // Entries that carry a sessionId open the search detail screen instead of a file,
                // with fileName as the question; the result comes back to searchLauncher.
                trackEvent(
                    "TopicPageClick",
                    mapOf(
                        "clickItem" to "toSearchResult",
                        "sessionId" to content.sessionId,
                        "question" to content.fileName
                    )
                )
                MainServiceProvider.toSearchInfo(
                    ctx,
                    searchLauncher,
                    Search.Base(
                        content.fileName,
                        searchId,
                        engineType = "knowledge_base",
                        mode = "detail"
                    )
                )
            }
        }
    }

    /**
     * Reads the argument, starts the first fetch, then starts each collector in its own coroutine,
     * because collect suspends for as long as its flow stays open.
     */
    override fun initData() {
        rootId = arguments?.getString("id", "").toString()
        refreshList()
        lifecycleScope.safeLaunch {
            // A stoppedFlow value of true selects every row; false clears the selection.
            viewModel.stoppedFlow.collect { checked ->
                adapter.selectAll(checked)
            }
        }
        lifecycleScope.safeLaunch {
            // Any titleFlow2 emission hides the list. A later non-empty knowledgeFlow2 emission
            // shows it again.
            viewModel.titleFlow2.collect {
                gone(binding?.recyclerView)
            }
        }
        lifecycleScope.safeLaunch {
            viewModel.knowledgeFlow2.collect {
                // Polling restarts on every emission, before the list is compared or replaced.
                queryFileProgress()

                val audioList = mutableListOf<FileContent>()
                // Collects items whose fileName equals the fixed literal while status is 0. Only
                // the first match is removed below.
                it.content.forEach { item ->
                    if (item.fileName == "文章" && viewModel.status == 0) {
                        audioList.add(item)
                    }
                }
                // This cast keeps the same object, so the removal changes it.content itself, and
                // isSameFileList compares the trimmed content.
                val list = it.content as ArrayList<FileContent>
                if (audioList.isNotEmpty()) {
                    list.remove(audioList[0])
                }
                // The empty state is toggled before the same-list check, so it follows the latest
                // emission even when the rows are kept.
                if (list.isEmpty()) {
                    binding?.run {
                        show(llEmpty)
                        gone(recyclerView)
                    }
                } else {
                    binding?.run {
                        gone(llEmpty)
                        show(recyclerView)
                    }
                }

                // 比较数据是否相同，避免多次加载
                if (isSameFileList(it.content, adapter.data)) return@collect

                // sortedBy on !folder puts false (folders) before true. The sort is stable, so
                // each group keeps its server order.
                val items = list
                    .sortedBy { item -> !item.folder } // 文件夹优先
                adapter.notifyDataSetChanged()
                fileList.clear()
                fileList.addAll(items)
                // Clears the shown rows so that loadInitialData rebuilds them from page 0 of the
                // new fileList.
                adapter.data.clear()
                loadInitialData()
                loadingIds.clear()
            }
        }
    }

    /**
     * True only for equal sizes and matching ids at every position, so [a,b] vs [b,a] is false.
     * Progress and other fields are ignored.
     */
    private fun isSameFileList(list: List<FileContent>, list1: List<FileContent>): Boolean {
        return list.size == list1.size && list.zip(list1)
            .all { (item1, item2) -> item1.id == item2.id }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter.setCanEdit(viewModel.isPastFirstPage)
        // Adds the topic as the breadcrumb after the root entry each time the view is built.
        folders.add(
            TopicFolder(viewModel.keyword, viewModel.topicTitle)
        )
        binding?.run {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // canScrollVertically(1) is false at the bottom of the list, and also when all
                    // rows fit on screen.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!isLoadingMore) {
                            loadMoreData()
                        }
                    }
                }
            })
            // Clearing the text fires afterTextChanged, which refetches the unfiltered list.
            ivClear.setOnThrottledClick {
                etSearch.text = ""
            }
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The keyword is trimmed, and every edit triggers a new fetch.
                    searchKeyword = s?.toString()?.trim() ?: ""
                    setVisibleOrGone(ivClear, searchKeyword.isNotEmpty())
                    refreshList()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        }
    }

    private var searchKeyword: String = ""

    private fun refreshList() {
        fetchList()
    }

    /**
     * A non-empty keyword uses queryTopicFileList; an empty one queries the topic's files with
     * topicTitle. Nothing is returned here, and the shown code reads lists only from
     * knowledgeFlow2.
     */
    private fun fetchList() {
        if (searchKeyword.isNotEmpty()) {
            viewModel.queryTopicFileList(searchKeyword)
        } else {
            viewModel.queryFiles(viewModel.topicTitle, searchKeyword)
        }
    }

    /**
     * Resets paging and shows up to 20 items. setPosition receives the full list size, not the
     * page size. With 45 items, rows 0–19 are shown and currentPage becomes 1.
     */
    private fun loadInitialData() {
        currentPage = 0
        AppLogger.log(
            "loadInitialData:pageSize=${pageSize} currentPage=${currentPage}podcastListData=${fileList.size} "
        )
        val pageData = fileList.take(pageSize)
        adapter.setPosition(fileList.size)
        adapter.addAll2(pageData)

        // Each pass calls queryFileProgress, which cancels the previous job, so at most one poller
        // remains afterwards. With no rows, none is started here.
        adapter.data.forEach {
            if (it.progress != 100 && !it.folder && it.id.isNotEmpty()) {
                if (!loadingIds.contains(it.id)) {
                    loadingIds.add(it.id)
                }
            }
            queryFileProgress()
        }
        adapter.setFooterVisible(true)
        lifecycleScope.safeLaunch {
            viewModel.displayedFilesFlow.emit(
                adapter.data
            )
        }
        // Advances past the first page so the next loadMoreData starts at index 20.
        currentPage++

        binding?.recyclerView?.scrollToPosition(0)
    }

    /**
     * Opens the folder in a child list screen that carries the topic, the parent keyword and the
     * current page.
     */
    private fun openFolder(dirId: String, dirName: String) {
        trackEvent("TopicPageClick", mapOf("clickItem" to "openFolder", "folderId" to dirId))
        startFileListActivity(
            viewModel.currentTopicId,
            viewModel.keyword,
            dirId,
            dirName,
            viewModel.page
        )
    }


    private fun startFileListActivity(
        topicId: String,
        parentKeyword: String,
        folderId: String,
        folderName: String,
        topPage: Int
    ) {
        val activity = requireActivity()
        val intent = TopicFileListActivity.createIntent(
            activity, topicId, parentKeyword, folderId, folderName, topPage
        )
        // Goes through folderLauncher so the child screen's selection reaches onFolderResult.
        folderLauncher.launch(intent)
    }

    /**
     * Removes the row and its id, hides an empty list, and then cancels the upload according to
     * file size.
     */
    private fun removeFile(content: FileContent) {
        adapter.remove(content)
        loadingIds.remove(content.id)

        if (adapter.data.isEmpty()) {
            gone(binding?.recyclerView)
        }

        // For example, 6,000,000 bytes is above 5,242,880, so the server chunk upload is
        // cancelled; 1,000,000 bytes cancels the local job by name.
        if (content.size > maxFileSize) {
            uploadJobs.remove(content.fileName)
            lifecycleScope.safeLaunch {
                val sessionId = ClientInfoUtils.buildEncryptedPayload()
                val response = ApiClient.apiService.cancelFileChunk(
                    sessionId,
                    content.id
                )
                // The toast appears only when the server reports success.
                if (response.isCodeSuc) {
                    showToast("上传 ${content.fileName} 已取消")
                }
            }
        } else {
            cancelUpload(content.fileName)
        }
    }

    /**
     * The toast is shown even when no job is stored under that name.
     */
    private fun cancelUpload(fileName: String) {
        uploadJobs[fileName]?.cancel()
        showToast("上传 $fileName 已取消")
        uploadJobs.remove(fileName)
    }

    private fun loadMoreData() {
        AppLogger.log("loadMoreData")
        lifecycleScope.launch {
            // The bounds check runs inside the coroutine, before isLoadingMore is set. With 45
            // items and currentPage 2, start is 40 and end is min(60, 45) = 45, so 5 rows are
            // added; then 3*20 = 60 ≥ 45 stops further loads.
            if (currentPage * pageSize >= fileList.size) return@launch
            isLoadingMore = true

            val start = currentPage * pageSize
            val end = minOf(start + pageSize, fileList.size)
            val pageData = fileList.subList(start, end)

            adapter.addAll2(pageData)

            lifecycleScope.safeLaunch {
                viewModel.displayedFilesFlow.emit(
                    adapter.data
                )
            }
            lifecycleScope.safeLaunch {
                // Emits true on every appended page.
                viewModel.loadingFlow4.emit(true)
            }
            adapter.data.forEach {
                if (it.progress != 100 && !it.folder && it.id.isNotEmpty()) {
                    if (!loadingIds.contains(it.id)) {
                        loadingIds.add(it.id)
                    }
                }
                queryFileProgress()
            }
            currentPage++
            isLoadingMore = false
        }
    }

    /**
     * Collects each non-empty id once: unfinished non-folder rows, plus finished rows still
     * flagged isUploading. A folder at 50 is skipped; a file at 100 that is uploading is kept.
     */
    private fun collectUploadingIds(): List<String> {
        val ids = emptyList<String>().toMutableList()
        adapter.data.forEach { item ->
            when {
                item.id.isEmpty() -> return@forEach
                item.progress != 100 && !item.folder -> {
                    if (item.id !in ids) {
                        ids.add(item.id)
                    }
                }

                item.progress == 100 && item.isUploading -> {
                    if (item.id !in ids) {
                        ids.add(item.id)
                    }
                }
            }
        }
        return ids
    }

    // 轮询未完成文件的处理进度，每 3 秒一次
    private fun queryFileProgress() {
        // Cancelling first keeps a single poller, so every caller restarts polling from a fresh
        // loop.
        progressJob?.cancel()
        progressJob = lifecycleScope.launch {
            // The payload is built once per job and reused for every request in the loop.
            val sessionId = ClientInfoUtils.buildEncryptedPayload()
            while (isActive) {
                try {
                    val ids = collectUploadingIds()
                    // Polling ends by itself once no row is pending.
                    if (ids.isEmpty()) break

                    val response = ApiClient.apiService.getFileProgressBatch(
                        sessionId,
                        QueryProgressReq(ids)
                    )
                    // An unsuccessful response is skipped; the loop still waits 3 seconds and asks
                    // again.
                    if (response.isSuc) {
                        handleProgressResponse(response.data)
                    }
                    delay(3000)
                } catch (e: CancellationException) {
                    AppLogger.logError(e)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }
    }

    /**
     * The map holds file id → progress. A null map and ids without a shown row are ignored. 100
     * means finished, a negative value means failed, and anything else means still processing.
     */
    private fun handleProgressResponse(map: Map<String, Int>?) {
        map ?: return
        map.forEach { (fileId, progress) ->
            val item = adapter.data.find { it.id == fileId } ?: return@forEach
            val pos = adapter.data.indexOfFirst { it.id == item.id }
            when (progress) {
                100 -> {
                    if (item.updateTime.isNullOrEmpty()) {
                        item.updateTime = TimeUtils.currentDateString()
                    }
                    viewModel.refreshUploadStatus()
                    item.progress = progress
                    if (pos != -1) {
                        adapter.setItem(pos, item)
                        // A finished file is selected automatically once, and the selection is
                        // sent to the view model only when it was added here.
                        if (adapter.selectedFiles.find { it.id == item.id } == null) {
                            adapter.selectedFiles.add(item)
                            adapter.notifyItemChanged(pos)
                            viewModel.setFileContents(adapter.selectedFiles.toList())
                        }
                    }
                }

                in Int.MIN_VALUE..-1 -> {
                    ToastUtils.show(
                        "文件处理失败，请换个文件上传试试"
                    )
                    if (pos != -1) {
                        adapter.removeAt(pos)
                        if (adapter.data.isEmpty()) {
                            gone(binding?.recyclerView)
                        }
                    }
                }

                else -> {
                    // Restarts polling one second later, but only while the view exists. The
                    // restart cancels the current poller and begins a new loop with a new payload.
                    lifecycleScope.safeLaunch {
                        delay(1000)
                        if (view != null) queryFileProgress()
                    }
                    item.progress = progress
                    if (pos != -1) {
                        adapter.setItem(pos, item)
                    }
                }
            }
        }
    }

    private fun cancelProgressQuery() {
        progressJob?.cancel()
        progressJob = null
    }

    /**
     * lifecycleScope follows the fragment, not its view, so polling has to be stopped here or it
     * would outlive the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        cancelProgressQuery()
    }
}
