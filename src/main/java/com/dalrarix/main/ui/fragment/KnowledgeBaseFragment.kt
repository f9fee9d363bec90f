/*
 * Shows one directory's files and folders as a paged list and lets the user open, rename, create,
 * delete and upload items, while polling the server for each uploaded file's processing progress.
 * Flows from the shared view model drive the loading state, the empty view, the dialogs and list
 * refreshes. The full list lives in allFiles and reaches the adapter pageSize items at a time
 * through loadInitialData and loadMoreData. Uploads pick a path by size: small files go in one
 * multipart request, larger ones are created on the server, sent in maxFileSize chunks and then
 * completed. Each upload's job sits in uploadJobs under its file name, and unfinished ids collect
 * in processingIds, which queryFileProgress re-polls every three seconds until it is empty.
 */
package com.dalrarix.main.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.base.BaseBindingFragment
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setSafeClickListener
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.adapter.FileListAdapter
import com.dalrarix.main.bean.TopicFolder
import com.dalrarix.main.databinding.FragmentKnowledgeBaseBinding
import com.dalrarix.main.editor.EditorActivity
import com.dalrarix.main.ui.activity.FileListActivity
import com.dalrarix.main.ui.dialog.ChooseImgDialog
import com.dalrarix.main.utils.PdfOpener
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.main.utils.TimeUtils
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.CreateChunkReq
import com.dalrarix.network.params.CreateTopicFolderReq
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.RenameFileReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import coroutine.launchSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLogger
import api.ApiClient
import session.RequestInfo
import toast.ToastUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import res.StringRes
import files.FileUtils
import theme.ThemeManager
import java.io.File
import java.io.FileInputStream
import java.net.URLConnection

class KnowledgeBaseFragment   : BaseBindingFragment<FragmentKnowledgeBaseBinding>() {
    /**
     * Number of pages already moved from allFiles into the adapter; page n covers indices
     * n*pageSize until (n+1)*pageSize. After loadInitialData it is 1, so the next loadMoreData
     * takes indices 20 to 39.
     */
    var currentPage = 0
    /**
     * Scoped to the host activity, so every fragment of that activity asking the same provider
     * gets this instance; lazy, so requireActivity() runs only on first use, after the fragment is
     * attached.
     */
    val viewModel: TopicViewModel by lazy {
        ViewModelProvider(requireActivity()).get(TopicViewModel::class.java)
    }

    /**
     * Copied from isLoadingFlow and also set inside loadMoreData; the scroll listener checks it so
     * that reaching the bottom does not start a second page load.
     */
    var isLoading = false
    /**
     * Filled from the fragment arguments in initData; used as the view model's root id, as the
     * parent for createFolder and inside the mini program path.
     */
    var dirId = ""
    /**
     * Files strictly larger than this take the chunked path, and the same value is the chunk size:
     * a 12 MiB file goes up as parts of 5, 5 and 2 MiB.
     */
    val maxFileSize: Long = 5L * 1024 * 1024 // 5MB
    private val pageSize = 20  // 每页20条数据
    /**
     * Current selection as reported by the adapter; renameFile acts on its first element and the
     * sendingFlow collector checks whether it is empty.
     */
    var fileContents: List<FileContent> = mutableListOf()
    /**
     * Running upload coroutines keyed by file name, so deleteFile and cancelUpload can find and
     * cancel them from a list row.
     */
    val uploadJobs = mutableMapOf<String, Job>()
    /**
     * Registered as a field because registerForActivityResult must be called before the fragment
     * reaches STARTED; the result callback does nothing, and the launcher is only handed to
     * toSearchInfo.
     */
    private val searchLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {

    }

    /**
     * Selection changes are stored locally and pushed to the view model, taps go to onItemClick,
     * and the stop action goes to deleteFile, which both removes the row and cancels its upload.
     */
    val adapter: FileListAdapter = FileListAdapter().apply {
        setOnSelectionChanged {
            fileContents = it
            lifecycleScope.launchSafely {
                viewModel.setSelectedIds(it)
            }
        }
        setOnItemClick {
            onItemClick(it)
        }
        setOnStopClick {
            deleteFile(it)
        }
    }
    /**
     * Source list that loadInitialData and loadMoreData slice into pages; the adapter only ever
     * holds the pages loaded so far.
     */
    val allFiles = arrayListOf<FileContent>()
    /**
     * Ids whose server-side processing is still being polled. An id leaves when progress reaches
     * 100, when it turns negative, or when its row is deleted.
     */
    val processingIds = arrayListOf<String>()

    /**
     * The root id is pushed on every resume, but refreshTopic runs only once isFirstLoad() is
     * false, so only a return to this fragment triggers a reload here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.setDirRootId(dirId)
        if (!isFirstLoad()) {
            viewModel.refreshTopic()
        }
    }

    override fun initData() {
        dirId = arguments?.getString("", "").toString()
        lifecycleScope.launchSafely {
            // Each collector runs in its own coroutine because collect suspends for as long as the
            // flow is active.
            viewModel.isLoadingFlow.collect {
                isLoading = it
            }
        }
        lifecycleScope.launchSafely {
            // A true value closes the loading indicator, such as the one createFolder shows.
            viewModel.stoppedFlow.collect {
                if (it) {
                    dismissLoading()
                }
            }
        }

        lifecycleScope.launchSafely {
            // Only the empty case is handled here; the upload and createFolder paths bring the
            // list back by showing recyclerView and hiding llEmpty.
            viewModel.fileContentsFlow3.collect {
                if (it.isEmpty()) {
                    binding?.llEmpty?.show()
                    binding?.recyclerView?.gone()
                }
            }
        }

        lifecycleScope.launchSafely {
            viewModel.enabledFlow.collect(CreateFolderDialogCollector(this@KnowledgeBaseFragment))
        }

        lifecycleScope.launchSafely {
            viewModel.sendingFlow.collect {
                // The emitted value is ignored: every emission checks the selection first, and
                // RenameDialogCollector is only reached when at least one file is selected.
                if (fileContents.isEmpty()) {
                    ToastUtils.showToast("没有可操作的文件")
                } else {
                    RenameDialogCollector(this@KnowledgeBaseFragment).emit(true)
                }
            }
        }
        lifecycleScope.launchSafely {
            // Covers lists too short to scroll, where onScrolled never reports the bottom: a
            // visible, non-empty list that cannot scroll further down loads the next page.
            viewModel.loadingFlow.collect {
                binding?.recyclerView?.let {
                    if (it.isVisible && adapter.data.isNotEmpty()) {
                        if (it.canScrollVertically(1).not()) {
                            loadMoreData()
                        }
                    }
                }
            }
        }
        lifecycleScope.launchSafely {
            viewModel.changeCoverFlow.collect(FileDeletedCollector(this@KnowledgeBaseFragment))
        }
        lifecycleScope.launchSafely {
            viewModel.knowledgeFlow2.collect(KnowledgeListCollector(this@KnowledgeBaseFragment))
        }
    }

    override fun initView(
        view: View,
        savedInstanceState: Bundle?
    ) {
        binding?.apply {
            // Tapping the background drops the whole selection and redraws every row.
            rootView.setSafeClickListener {
                lifecycleScope.launchSafely {
                    if (adapter.selectedFiles.isNotEmpty()) {
                        adapter.selectedFiles.clear()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
            llEmpty.setSafeClickListener {
                showActionDialog()
            }
            recyclerView.adapter = adapter

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // canScrollVertically(1) is false once the last row is fully shown, so the
                    // next page loads on reaching the bottom unless a load is already marked as
                    // running.
                    if (!recyclerView.canScrollVertically(1) && !isLoading) {
                        loadMoreData()
                    }
                }
            })
        }
    }

    /**
     * Routes a tap in order: folders open a nested list, rows with a sessionId open the search
     * result detail, isPro files open the editor (read-only while isPastFirstPage is false), and
     * everything else opens the file reader with the current keyword.
     */
    private fun onItemClick(fileContent: FileContent) {
        if (fileContent.folder) {
            openFolder(fileContent.id, fileContent.fileName)
        } else {
            if (!fileContent.sessionId.isNullOrEmpty()) {
                trackEvent(key = "TopicPageClick", value = mapOf("clickItem" to "toSearchResult", "sessionId" to fileContent.sessionId, "question" to fileContent.fileName))
                activity?.let {
                    MainServiceProvider.toSearchInfo(
                        activity = it,
                        launcher = searchLauncher,
                        base = Search.Base(
                            title = fileContent.fileName,
                            sessionId = fileContent.sessionId ?: "",
                            engineType = "knowledge_base",
                            mode = "detail"
                        )
                    )
                }
            } else {
                if (fileContent.isPro) {
                    trackEvent(key = "TopicPageClick", value = mapOf("clickItem" to "clickEditArticle", "fileId" to fileContent.id, "isReadonly" to !viewModel.isPastFirstPage))
                    activity?.let { EditorActivity.open(it, fileContent.id, !viewModel.isPastFirstPage) }
                } else {
                    trackEvent(key = "TopicPageClick", value = mapOf("clickItem" to "toFileRead", "fileContent" to Gson().toJson(fileContent)))
                    activity?.let { PdfOpener.openFileContent(it, fileContent, viewModel.keyword) }
                }
            }
        }
    }

    /**
     * Hands the nested list the current topic, keyword, page, folder list and download permission
     * so it opens in the same context as this one.
     */
    private fun openFolder(fileId: String, fileName: String) {
        trackEvent(key = "TopicPageClick", value = mapOf("clickItem" to "openFolder", "folderId" to fileId))
        activity?.let {
            FileListActivity.start2(
                it,
                viewModel.currentTopicId,
                viewModel.keyword,
                fileId,
                fileName,
                viewModel.page,
                viewModel.topicId2,
                folders, viewModel.canDownload(),
                false
            )
        }
    }

    // 加载第一页数据
    fun loadInitialData() {
        // Shows the first pageSize items, passes the total count to the adapter through
        // setPosition, starts polling for unfinished files and emits the shown data to
        // fileContentsFlow3 so the empty-view collector sees it. With 45 files, 20 are shown and
        // currentPage becomes 1.
        AppLogger.log("loadInitialData:pageSize=$pageSize currentPage=${currentPage}podcastListData=${allFiles.size} ")
        val firstPageData = allFiles.take(pageSize)
        adapter.setPosition(allFiles.size)
        adapter.addAll2(firstPageData)
        for (fileContent in adapter.data) {
            // Tracks only unfinished, non-folder rows that already have a server id, and skips ids
            // already present so that processingIds holds no duplicates.
            if (fileContent.progress != 100 && !fileContent.folder && fileContent.id.isNotEmpty() && !processingIds.contains(fileContent.id)) {
                processingIds.add(fileContent.id)
            }
            // queryFileProgress launches its own coroutine and returns at once; it reads
            // processingIds when that coroutine runs.
            queryFileProgress()
        }
        // The footer shows as soon as the first page has been handed to the adapter.
        adapter.setFooterVisible(true)
        lifecycleScope.launchSafely {
            viewModel.fileContentsFlow3.emit(adapter.data)
        }
        currentPage++
    }

    // 分页加载下一页数据
    private fun loadMoreData() {
        AppLogger.log("loadMoreData")

        lifecycleScope.launch {
            // 如果当前页已经超出了所有数据的范围，停止加载
            if (currentPage * pageSize >= allFiles.size) {
                return@launch  // 没有更多数据
            }

            isLoading = true
            // With 45 files and currentPage 2, start is 40 and end is min(60, 45) = 45, so five
            // rows are added; on the next call 3*20 = 60 >= 45 returns early.
            val startIndex = currentPage * pageSize
            val endIndex = (startIndex + pageSize).coerceAtMost(allFiles.size)
            val nextPageData = allFiles.subList(startIndex, endIndex)
            adapter.addAll2(nextPageData)
            lifecycleScope.launchSafely {
                // After 200 ms isLoadingFlow is cleared, and its collector copies that value into
                // isLoading.
                delay(200)
                viewModel.isLoadingFlow.value = false
            }
            lifecycleScope.launchSafely {
                delay(300)
                LoadMoreCoroutine(this@KnowledgeBaseFragment)()
            }
            // 遍历adapter中的文件
            for (fileContent in adapter.data) {
                // Same filter as loadInitialData, applied across every loaded row, so newly added
                // pages join the polling.
                if (fileContent.progress != 100 && !fileContent.folder && fileContent.id.isNotEmpty() && !processingIds.contains(fileContent.id)) {
                    processingIds.add(fileContent.id)
                }
                queryFileProgress()
            }
            currentPage++
            isLoading = false
        }
    }

    var folders = listOf<TopicFolder>()

    /**
     * A multi-selection arrives in clipData and a single pick in data; each uri is turned into a
     * File and uploaded. Any other result code is ignored, and because the try wraps the whole
     * loop, an exception logs and skips the remaining picks of that batch.
     */
    private val pickFileLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                try {
                    if (data?.clipData != null) {
                        val clipData = data.clipData!!
                        for (i in 0 until clipData.itemCount) {
                            val uri = clipData.getItemAt(i).uri
                            val file = activity?.let { FileUtils.getFileFromUri(it, uri) }
                            file?.let { uploadFile(it) }
                        }
                    } else if (data?.data != null) {
                        val uri = data.data!!
                        val file = activity?.let { FileUtils.getFileFromUri(it, uri) }
                        file?.let { uploadFile(it) }
                    }
                } catch (e: Exception) {
                    AppLogger.logException(e)
                }
            }
        }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "application/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            // With multiple selection allowed, several picks come back in clipData, which
            // pickFileLauncher handles first.
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

            // 允许选择云端文件
            putExtra(Intent.EXTRA_LOCAL_ONLY, false)

            val mimeTypes = arrayOf(
                "application/pdf",                    // PDF 文档
                "application/msword",                 // Word 文档 (*.doc)
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",  // Word 文档 (*.docx)
                "application/vnd.ms-excel",          // Excel 文件 (*.xls)
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",  // Excel 文件 (*.xlsx)
                "application/vnd.ms-powerpoint",     // PowerPoint 文档 (*.ppt)
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",  // PowerPoint 文档 (*.pptx)
                "text/plain",                        // 纯文本文件 (*.txt)
                "text/csv",                          // CSV 文件 (*.csv)
                "text/html",                         // HTML 文件
                "text/markdown",                     // Markdown 文件
                "application/epub+zip",              // EPUB 文件 (*.epub)
                "application/x-mobipocket-ebook",    // Mobi 文件 (*.mobi)
                "application/vnd.amazon.ebook",      // AZW 文件 (*.azw)
                "application/vnd.oasis.opendocument.text",  // ODT 文件 (*.odt)
                "application/vnd.oasis.opendocument.spreadsheet",  // ODS 文件 (*.ods)
                "application/vnd.oasis.opendocument.presentation"  // ODP 文件 (*.odp)
            )
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }

        pickFileLauncher.launch(intent)
    }

    // 显示操作选择对话框
    fun showActionDialog() {
        activity?.let {
            // One dialog button starts the mini program flow and the other opens the system file
            // picker.
            ChooseImgDialog(it, onWechatClick = { openMiniProgram() }, onPhoneClick = { openFilePicker() }).show()
        }
    }

    /**
     * Removes the row and its polling id and shows the empty view if nothing is left. Files above
     * maxFileSize used the chunked path, whose record exists on the server before any part is
     * sent, so that job is cancelled and the topic refreshed; smaller files only have their direct
     * upload cancelled.
     */
    private fun deleteFile(fileContent: FileContent) {
        adapter.remove3(fileContent)
        processingIds.remove(fileContent.id)
        if (adapter.data.isEmpty()) {
            binding?.llEmpty?.show()
            binding?.recyclerView?.gone()
        }
        if (fileContent.size > maxFileSize) {
            // remove returns the stored job, if any, so cancelling and dropping the entry happen
            // in one step.
            uploadJobs.remove(fileContent.fileName)?.cancel()
            lifecycleScope.launchSafely {
                viewModel.refreshTopic()
            }
        } else {
            cancelUpload(fileContent.fileName)
        }
    }

    // 取消直接上传的任务
    private fun cancelUpload(fileName: String) {
        // Cancelling also runs the finally block of uploadFileDirectly, which removes the same
        // entry; removing it again here has no further effect.
        uploadJobs[fileName]?.cancel()
        toast("" + fileName + "")
        uploadJobs.remove(fileName)
    }

    // 两个列表的文件 id 是否逐一相同
    fun isSameFiles(oldList: List<FileContent>, newList: List<FileContent>): Boolean {
        // Compares ids position by position, so [a, b] against [b, a] is false, while two empty
        // lists count as the same.
        if (oldList.size != newList.size) {
            return false
        }
        return oldList.zip(newList).all { (oldItem, newItem) -> oldItem.id == newItem.id }
    }

    /**
     * Starts a mini program through the WXAPI SDK. Its path carries the user id immediately
     * followed by the sign, a platform;version;channel value, the current dirId and fixed type and
     * source markers.
     */
    private fun openMiniProgram() {
        activity?.let {
            val api = WXAPIFactory.createWXAPI(it, "")
            val req = WXLaunchMiniProgram.Req()
            req.userName = ""
            val utoken: String = RequestInfo.getUid()
            val sign: String = RequestInfo.getSign()
            val getQRCodeParam = "/pages/ChooseMessageFile?uid=${utoken}${sign}&dalrarixApp=android;"+ ThemeManager.getVersionName()+";"+ThemeManager.getChannel()+"&type=file&dirId=${dirId}&uf=topic"

            req.path = getQRCodeParam
            // Targets the release build of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 正式版
            api.sendReq(req)
        }
    }

    /**
     * Finds the row by file name (the first match wins), sets its progress, then puts the passed
     * object at that row's index so the adapter redraws it.
     */
    fun updateFileProgress(fileContent: FileContent, chunkProgress: Int) {
        adapter.data.firstOrNull{it.fileName == fileContent.fileName }?.apply {
            progress = chunkProgress  // 更新进度
            val index = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }  // 找到文件的位置
            if (index != -1) {
                adapter.setItem(index, fileContent)  // 更新列表中的该文件
            }
        }
        AppLogger.log("$chunkProgress%")
    }


    private fun uploadFile(file: File) {
        // A file of exactly maxFileSize still goes up directly; only sizes strictly greater use
        // chunks. A missing file only shows a toast.
        if (file.exists()) {
            val fileLength = file.length()
            if (fileLength > maxFileSize) {
                uploadFileInChunks(file)
            } else {
                uploadFileDirectly(file)
            }
        } else {
            ToastUtils.showToast(ResourceUtils2.getString(StringRes.file_not_exist))
        }
    }

    // 文件小于5m，调用直接的上传方法
    private fun uploadFileDirectly(file: File) {
        // Kept as the uploadJobs key so the finally block removes the same entry that was stored
        // under this name.
        val fileName = file.name
        val (mimeType, extension) = resolveMimeType(file)

        // Create FileContent to track upload progress
        val fileContent = FileContent().apply {
            this.fileName = file.name
            userName =  UserServiceProvider.getUserInfo()?.userName
            size = file.length()
            isUploading = true
            progress = 0
            this.contentType = mimeType
            this.id = ""
        }
        adapter.insert(0, fileContent)  // 将文件插入到第一位
        binding?.recyclerView?.scrollToPosition(0)
        binding?.recyclerView?.show()
        binding?.llEmpty?.gone()
        // Runs in its own IO scope, not lifecycleScope, so leaving the screen does not stop it;
        // only cancellation through uploadJobs does.
        val job = CoroutineScope(Dispatchers.IO).launchSafely {
            try {
                // The content type falls back to empty when the fragment is detached; the callback
                // receives this row's object so transfer progress is reported against it.
                val requestBody = ProgressRequestBody(
                    file,
                    if (activity == null) ""
                    else  getMimeType(file),
                    FileActionCallback(this@KnowledgeBaseFragment, fileContent)
                )
                val multipart = MultipartBody.Part.createFormData("file", file.name, requestBody)
                // The file extension is sent as a separate plain form field named type.
                val typeBody = MultipartBody.Part.createFormData(
                    "type",
                    null,
                    extension.toRequestBody("".toMediaTypeOrNull())
                )

                val response = ApiClient.apiService.uploadFilesToDir(multipart, typeBody, viewModel.topicTitle)
                if (response.isSuc) {
                    // A null data field ends the job without touching the row; an empty list makes
                    // fileList[0] throw, which the catch below reports as an upload failure.
                    val fileList: List<FileContent> = response.data ?: return@launchSafely
                    val file = fileList[0]?: return@launchSafely
                    // Server fields are copied into the object already in the adapter, and
                    // progress is reset to 0 so that the processing poll takes over from the
                    // transfer progress.
                    fileContent.apply {
                        isUploading = false
                        progress = 0
                        this.id = file.id
                        this.size = file.size
                        this.contentType = file.contentType
                        this.createTime = file.createTime
                        this.updateTime = file.updateTime
                        this.folder = file.folder
                        this.teamFile = file.teamFile
                    }
                    withContext(Dispatchers.Main) {
                        val index = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
                        if (index != -1) adapter.setItem(index, fileContent)
                        binding?.recyclerView?.scrollToPosition(0)
                        // The new id is added on the main thread, matching the other places that
                        // touch processingIds.
                        if (file.id.isNotEmpty() && !processingIds.contains(file.id)) {
                            processingIds.add(file.id)
                        }
                    }
                    // Polling is started only after the id has been registered above, because
                    // withContext returns only when that block is done.
                    queryFileProgress()
                } else {
                    withContext(Dispatchers.Main) {
                        // Handle error
                        toast("上传失败: ${response.errMsg}")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    toast("上传失败: ${e.message}")
                }
            } finally {
                // Runs on success, failure and cancellation alike, so a finished job never stays
                // in uploadJobs.
                uploadJobs.remove(fileName)
            }
        }
        // launchSafely returns right away, so the job is stored while the upload is still running.
        uploadJobs[fileName] = job
    }

    private fun resolveMimeType(file: File): Pair<String, String> {
        val extension = file.extension
        val mimeType = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(extension) ?: "*/*"
        return mimeType to extension
    }

    private fun getMimeType(file: File): String {
        val extension = file.extension.lowercase()

        // 尝试通过 MimeTypeMap 获取 MIME 类型
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)

        // 如果 MimeTypeMap 没有找到对应的 MIME 类型，则尝试用文件名来获取
        return mimeType ?: URLConnection.guessContentTypeFromName(file.name) ?: "*/*"  // 默认返回通用的类型
    }

    /**
     * First asks the server to create the file and get its id, then inserts a row, sends the file
     * in maxFileSize parts with a byte range and part number, updates progress after each part,
     * and calls the completion endpoint once progress reaches 100.
     */
    private fun uploadFileInChunks(file: File) {
        // One encrypted payload is built per upload and reused for the create, part and complete
        // calls.
        val api = ClientInfoUtils.buildEncryptedPayload()
        val job = CoroutineScope(Dispatchers.IO).launchSafely {
            // 先调用创建文件切片的接口
            val (mimeType, extension) = resolveMimeType(file)
            val response = ApiClient.apiService.uploadFileChunk(api, CreateChunkReq(contentType = mimeType, type = extension, name = file.name, size = file.length()), viewModel.topicTitle)
            // 创建文件
            if (response.isCodeSuc) {
                val chunkResponse = response.data ?: return@launchSafely
                val fileContent = FileContent()
                fileContent.fileName = file.name
                fileContent.userName =  UserServiceProvider.getUserInfo()?.userName
                fileContent.contentType = mimeType
                fileContent.size = file.length()
                fileContent.isUploading = true
                fileContent.progress = 0
                fileContent.id = chunkResponse.id
                withContext(Dispatchers.Main) {
                    adapter.insert(0, fileContent)  // 将文件插入到第一位
                }

                val fileSize = file.length()
                val fileId = chunkResponse.id
                // 上传文件切片
                var uploadedSize = 0L
                var partNumber = 1  // 初始分片号
                FileInputStream(file).use { fis ->
                    // 检查文件是否已经被手动取消
                    if (adapter.data.indexOfFirst { it.fileName == fileContent.fileName } == -1) {
                        return@launchSafely // 文件已被取消
                    }

                    while (uploadedSize < fileSize) {
                        // For 12582912 bytes the parts cover 0 to 5242879, 5242880 to 10485759 and
                        // 10485760 to 12582911, the last being 2097152 bytes; the first range
                        // reads "bytes 0-5242879/12582912".
                        val chunkSize = minOf(maxFileSize, fileSize - uploadedSize)
                        val chunkBuffer = ByteArray(chunkSize.toInt())
                        fis.read(chunkBuffer, 0, chunkSize.toInt())

                        // 将切片数据包装为 RequestBody 上传
                        val chunkRequestBody = chunkBuffer.toRequestBody("application/octet-stream".toMediaTypeOrNull())
                        val chunkMultipart = MultipartBody.Part.createFormData("file", file.name, chunkRequestBody)
                        val partNumBody = MultipartBody.Part.createFormData("partNum", null, partNumber.toString().toRequestBody("".toMediaTypeOrNull()))
                        val range = "bytes $uploadedSize-${uploadedSize + chunkSize - 1}/$fileSize"

                        // 调用上传切片接口
                        val chunkUploadResponse = ApiClient.apiService.uploadFileChunkPart(api, range, chunkMultipart, partNumBody, fileId)

                        // 检查上传切片的响应
                        if (chunkUploadResponse.isCodeSuc) {
                            uploadedSize += chunkSize
                            partNumber++

                            // 更新上传进度
                            val progress = ((uploadedSize.toDouble() / fileSize) * 100).toInt()

                            fileContent.progress = progress
                            withContext(Dispatchers.Main) {
                                updateFileProgress(fileContent, chunkProgress = fileContent.progress)
                            }

                            // 都上传完成之后，调用结束的接口
                            if (progress == 100) {
                                // Checked again before completing, so a row removed during the
                                // last part is not finalized.
                                if (adapter.data.indexOfFirst { it.fileName == fileContent.fileName } == -1) {
                                    return@launchSafely
                                }
                                // partNumber was incremented after each part, so partNumber-1 is
                                // the number of parts sent, 3 in the 12 MiB example.
                                val updateResponse = ApiClient.apiService.completeFileChunk(api, fileId, partNumber-1)
                                if (updateResponse.isCodeSuc) {
                                    withContext(Dispatchers.Main) {
                                        // Progress goes back to 0, and the row is replaced by the
                                        // object returned by the create call.
                                        updateFileProgress(fileContent, 0)
                                        val index = adapter.data.indexOfFirst { it.fileName == fileContent.fileName }
                                        if (index != -1) adapter.setItem(index, chunkResponse)
                                    }
                                }
                            }
                        } else {
                            // 切片上传失败，处理异常
                            withContext(Dispatchers.Main) {
                                toast("上传文件失败，请稍后再试")
                                // 从列表中移除加载中的文件
                                adapter.data.firstOrNull { it.fileName == file.name }?.let { deleteFile(it) }
                            }
                            break
                        }
                    }
                }
            } else if (response.errCode == 4002 || response.errMsg == ResourceUtils2.getString(StringRes.error_4002)) {
                lifecycleScope.launchSafely {
                    toast(ResourceUtils2.getString(StringRes.error_4002))
                }
            } else {
                toast(if (response.errMsg.isEmpty()) "上传文件失败，请稍后再试" else response.errMsg)
            }
        }
        // Stored under the file name so deleteFile and cancelUpload can find it.
        uploadJobs[file.name] = job
    }

    /**
     * Collects unfinished ids, sends one batch request and applies each returned progress to its
     * row. A value of 100 stamps a missing updateTime, stops tracking and refreshes the topic; a
     * negative value stops tracking, shows a toast and removes the row. A failed response ends
     * polling without a retry.
     */
    fun queryFileProgress() {
        // 调用API查询文件处理进度：100 表示解析完成，小于 0 表示解析失败
        lifecycleScope.launchSafely {
            val api = ClientInfoUtils.buildEncryptedPayload()
            for (fileContent in adapter.data) {
                if (fileContent.progress != 100 && !fileContent.folder && fileContent.id.isNotEmpty() && !processingIds.contains(fileContent.id)) {
                    processingIds.add(fileContent.id)
                }
                // Also tracks rows whose transfer shows 100 while isUploading is still set.
                if (fileContent.progress == 100 && fileContent.isUploading && fileContent.id.isNotEmpty() && !processingIds.contains(fileContent.id)) {
                    processingIds.add(fileContent.id)
                }
            }
            // Nothing to poll, so no request is sent and the polling chain ends here.
            if (processingIds.isEmpty()) {
                return@launchSafely
            }
            val response = ApiClient.apiService.getFileProgressBatch(api, QueryProgressReq(processingIds))
            if (response.isSuc) {
                val progressMap = response.data
                if (progressMap != null) {
                    // 更新文件进度
                    for (entry in progressMap) {
                        val fileId = entry.key
                        val progress = entry.value
                        val fileContent = adapter.data.firstOrNull { it.id == fileId }
                        if (fileContent != null) {
                            if (progress == 100) {  // 处理完成
                                if (fileContent.updateTime.isNullOrEmpty()) {
                                    fileContent.updateTime = TimeUtils.currentTime()
                                }
                                processingIds.remove(fileContent.id)
                                // Refreshing after each completed file reloads the topic as soon
                                // as the server reports it done.
                                viewModel.refreshTopic()
                            } else if (progress < 0) { // 处理失败
                                processingIds.remove(fileContent.id)
                            }
                            fileContent.progress = progress

                            val index = adapter.data.indexOfFirst{it.id == fileContent.id }  // 找到文件的位置
                            if (index != -1) {
                                adapter.setItem(index, fileContent)  // 更新列表中的该文件
                            }

                            // Removal happens after setItem, so a failed row is briefly redrawn
                            // with its negative progress before it is dropped.
                            if (progress < 0 && index != -1) {
                                ToastUtils.showToast("文件处理失败，请换个文件上传试试")
                                adapter.removeAt(index)  // 从列表中移除该文件
                                if (adapter.data.isEmpty()) {
                                    binding?.llEmpty?.show()
                                    binding?.recyclerView?.gone()
                                }
                            }
                        }
                    }
                }
                // 如果还有未完成的上传任务，继续查询
                if (processingIds.isNotEmpty()) {
                    delay(3000)  // 等待3秒再查询
                    // Each call launches a new coroutine and returns, so repeated polling does not
                    // nest calls on the stack.
                    queryFileProgress()
                }
            }
        }
    }


    companion object {
        /**
         * Stores the root id in the arguments, which initData reads back into dirId; both sides
         * must use the same key.
         */
        fun newInstance(dirRootId: String): KnowledgeBaseFragment {
            val fragment = KnowledgeBaseFragment()
            val bundle = Bundle()
            bundle.putString("", dirRootId)
            fragment.arguments = bundle
            return fragment
        }
    }

    // 创建文件夹
    fun createFolder(folderName: String) {
        // The loading indicator is dismissed in both branches below; on success the new folder
        // goes to the top of the list and the empty view is hidden.
        showLoading()
        lifecycleScope.launchSafely {
            val response = ApiClient.apiService.createFileFolder(dirId, CreateTopicFolderReq(folderName))
            if (response.isCodeSuc) {
                dismissLoading()
                response.data?.let {result->
                    binding?.llEmpty?.gone()
                    binding?.recyclerView?.show()
                    adapter.insert(0, result)  // 将新创建的文件夹插入到列表第一位
                    binding?.recyclerView?.scrollToPosition(0)  // 滚动到顶部
                }
            } else {
                dismissLoading()
                ToastUtils.showToast(response.errMsg)
            }
        }
    }

    // 重命名文件
    fun renameFile(newName: String) {
        lifecycleScope.launchSafely {
            // Acts on the first selected file only; this throws if nothing is selected, which the
            // sendingFlow collector checks before the rename dialog is reached.
            val fileContent = fileContents[0]
            val response = ApiClient.apiService.renameFile(fileContent.id, RenameFileReq(newName))
            if (response.isCodeSuc) {
                val updatedFile = response.data
                if (updatedFile != null) {
                    // 找到要更新的文件在 fileList 中的位置
                    val index = adapter.data.indexOfFirst { it.id == fileContent.id }
                    if (index != -1) {
                        // 更新 fileList 中的文件名为服务端返回的新文件名
                        ToastUtils.showToast("")
                        // The row is replaced by the server's returned object, then the selection
                        // is cleared both in the adapter and locally.
                        adapter.setItem(index, updatedFile)
                        adapter.selectedFiles.clear()
                        fileContents = mutableListOf()
                    }
                    // The loading indicator is dismissed only when the rename succeeded and
                    // returned data.
                    dismissLoading()
                }
            } else {
                ToastUtils.showToast(response.errMsg)
            }
        }
    }
}
