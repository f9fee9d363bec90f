/*
 * A full-screen, non-cancelable dialog that shows one upload or parse job as an icon, a title and
 * a progress bar, and hands the finished item to SearchViewModel when it closes. Each non-null
 * constructor argument starts its own flow: a local file is sent in one multipart request or,
 * above 5 MB, as sequential chunks; a URL is added and its parse progress polled; a bookshelf
 * entry has its server-side processing polled; a system upload request creates a topic. Network
 * work runs in activity.lifecycleScope or in IO coroutines, and each result is drawn through
 * updateBookProgress, updateUrlProgress or updateFileProgress. Polling repeats until progress
 * reaches 100 or turns negative. The close button sets rejectUpload and cancels recorded jobs, and
 * the dismiss listener publishes an item only when its progress is 100 and the user did not close.
 */
package com.dalrarix.main.ui.dialog

import toast.ToastUtils
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.utils.ProgressRequestBody
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.BaseFlatResponse
import com.dalrarix.network.model.BookshelfResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.UrlReq
import com.dalrarix.network.response.BaseResponse
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import api.ApiClient
import api.ApiService
import com.dalrarix.network.params.CreateChunkReq
import res.StringRes
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.visible
import com.dalrarix.main.databinding.DialogPptUploadMainBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.main.viewmodel.SearchViewModel
import com.dalrarix.network.model.AddUrlLocalData
import com.dalrarix.network.model.FileMeta
import com.dalrarix.network.params.QueryProgressReq
import com.dalrarix.network.params.SystemUploadReq
import com.dalrarix.network.params.TopicResp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import res.R
import java.io.IOException
import java.net.URLConnection

/**
 * file, url, bookContent and fileEntity each start a flow in initView. build() picks which
 * ViewModel field to fill by testing url first, then file and bookshelfContent, then fileEntity.
 * parentId is sent only with direct uploads, and isClickUpload decides whether a created topic
 * sets isManualTurnOnLiveStreamLiveData.
 */
class BookOrUrlUploadDialog(
    activity: FragmentActivity,
    private var file: File?,
    private var url: String?,
    private var showProgress: Boolean = false,
    private val mViewModel: SearchViewModel,
    private var bookContent: BookshelfResp.Content? = null,
    private var parentId: String? = null,
    private var isClickUpload: Boolean = false,
    private var fileEntity: SystemUploadReq? = null
) : BaseDialogBuilder.Builder<BookOrUrlUploadDialog>(activity) {
    /** 陈列 书架文件相关数据 */
    private var bookshelfContent: BookshelfResp.Content? = null

    /** 陈列 URL 相关数据（如：单链接） */
    private var urlLocalData: AddUrlLocalData? = null

    /** 陈列 话题文件相关数据 */
    private var topicFileContent: FileContent? = null

    /** 后台返回的进度数量少于提交的文件数量 */
    private var onlyOneCanUploadTopic = false

    /** 陈列 新版话题 */
    internal var topicResp: TopicResp? = null

    /** 用户关闭弹窗，取消上传 */
    private var rejectUpload = false

    /**
     * 存储已提交上传的文件
     * (Key 文件名) -> (Value 上传 Job)
     */
    private val currentFileJobs = mutableMapOf<String, Job>()

    /** 监听话题文件进度的 Job */
    private var fileContentJob: Job? = null

    /** 需要查询后台处理进度的书架文件 id */
    var bookshelfFileIds = ArrayList<String>()

    // 5MB，超过则分片上传
    val splitUploadFileSize = 5 * 1024 * 1024L

    /**
     * Property initializers and init blocks run in declaration order, so this binding must stay
     * above the init block; initView reads it immediately.
     */
    private val binding = DialogPptUploadMainBinding.inflate(LayoutInflater.from(context))

    /**
     * Network work starts at construction, before show(); build()'s onShow then triggers another
     * poll.
     */
    init {
        initView()
    }

    /**
     * Several flows can start together if several constructor arguments are non-null, and they all
     * draw into the same views.
     */
    private fun initView() {
        setContentView(binding.root)
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        setWindowAnimations(BaseDialog.AnimAction.SCALE)
        setGravity(Gravity.CENTER)
        // With back press and outside touch disabled, ivClose is the only user path that sets
        // rejectUpload; the other dismissals come from completion or error handling.
        setCancelable(false)

        // Start order is file upload, URL add, bookshelf polling, then system topic import.
        file?.let { uploadFile(it) }
        url?.let { bindUrl(it) }
        bookContent?.let {
            bookshelfContent = it
            // The id is seeded so the poller has something to query; it returns at once on an
            // empty list.
            bookshelfFileIds.add(it.id)
            this.queryUploadingBookFileProgress()
        }
        fileEntity?.let { uploadSystemTopicFile(it) }

        if (showProgress) {
            binding.tvLoadingText.text = ""
        }

        // rejectUpload is set first so running pollers and the update methods stop acting. The job
        // values are copied to a list because each direct upload's finally block removes its own
        // entry from the same map.
        binding.ivClose.setOnThrottledClick {
            rejectUpload = true
            currentFileJobs.values.toList().forEach { it.cancel() }
            dismiss()
        }

        // Runs until the dismiss listener cancels fileContentJob. An emission that is not
        // uploading and is below 100 starts a server poll, and each such emission can start
        // another independent poll loop.
        fileContentJob = activity.lifecycleScope.launch {
            mViewModel.fileContentFlow.collect { value ->
                if (value == null || rejectUpload) return@collect
                updateFileProgress(value, value.progress)
                if (!value.isUploading && value.progress != 100) {
                    queryUploadFileProgress(value.id)
                }
            }
        }
    }

    /**
     * A missing file only shows a toast; the dialog stays open.
     */
    private fun uploadFile(file: File) {
        binding.tvLoadingText.text = ""
        if (!file.exists()) {
            ToastUtils.show(ResourceUtils2.getString(R.string.home_cannot_find_file_array))
            return
        }

        // Strictly greater: 5,242,880 bytes goes direct, while 5,242,881 bytes goes in chunks.
        if (file.length() > splitUploadFileSize) {
            uploadLargeFileInChunks(file)
            return
        }
        uploadFileDirectly(file)
    }

    /**
     * Shows the generic icon (empty extension) until the link's type is known. On failure it
     * toasts and leaves the dialog open; on success urlLocalData is stored and polling starts with
     * its fileId.
     */
    private fun bindUrl(url: String) {
        val icon = TopicHelper.getFileIcon("", false)
        binding.ivType.background = icon

        activity.lifecycleScope.launch {
            val result = ApiClient.apiService().addUrlToLocalFromMeeting(url)
            if (!result.isSuc()) {
                ToastUtils.show(result.message ?: "")
                return@launch
            }
            val data = result.data ?: return@launch
            urlLocalData = data
            queryTopicUrlParseProgress(data.fileId)
        }
    }

    private fun getMimeTypeAndExtension(file: File): Pair<String,String> {
        val extension = file.name.substringAfterLast('.', "")
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        return Pair(mimeType,extension)
    }

    /**
     * Lowercases the extension before the lookup, then tries a guess from the whole name. Only the
     * direct upload body uses this method.
     */
    private fun mimeTypeOf(file: File): String {
        val ext = file.name.substringAfterLast('.', "").lowercase()

        // 1. 从扩展名推断（最高优先级）
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)?.let { return it }

        // 2. 从文件名推断（兜底）
        URLConnection.guessContentTypeFromName(file.name)?.let { return it }

        // 3. 实在不知道
        return "*/*"
    }

    /**
     * Stops when no ids are left, after a short batch answer, or after the user closes. Each
     * response entry updates bookshelfContent; progress 100 clears the list, and a negative
     * progress toasts, clears and dismisses. Any ids still listed cause another round after 3 s.
     */
    private fun queryUploadingBookFileProgress() {
        if (bookshelfFileIds.isEmpty() || onlyOneCanUploadTopic || rejectUpload) {
            return
        }

        activity.lifecycleScope.launch {
            /*更新后台处理 的文件 进度*/
            val token = ClientInfoUtils.buildEncryptedPayload()
            val api = ApiClient.apiService()
            val resp = api.getBookProgressBatch(
                token, QueryProgressReq(bookshelfFileIds)
            )
            if (!resp.isSuc()) {
                return@launch
            }
            // A short answer marks onlyOneCanUploadTopic and dismisses, which makes the dismiss
            // listener request a bookshelf refresh. With ids [a, b] and one entry back, the ids
            // stay but every later call returns at the guard; with ids [a] and no entries, the
            // list is cleared.
            if ((resp.data?.size ?: 0) < bookshelfFileIds.size) {
                onlyOneCanUploadTopic = true
                if (bookshelfFileIds.size == 1) {
                    bookshelfFileIds.clear()
                }
                dismiss()
            }

            /*遍历最新 进度*/
            resp.data?.forEach { item ->
                bookshelfContent?.let { content ->
                    content.isUploading = false
                    // Progress 100 clears the whole id list, not only the matching id, so no
                    // further round is scheduled.
                    if (item.progress == 100) {
                        bookshelfFileIds.clear()
                    } else if (item.progress < 0) {
                        ToastUtils.show("文件处理失败，请换个文件上传试试")
                        bookshelfFileIds.clear()
                        dismiss()
                    }
                    // updateBookProgress replaces bookshelfContent with this item, so with several
                    // entries the last one is what the dismiss listener publishes.
                    this@BookOrUrlUploadDialog.updateBookProgress(item,item.progress)
                }
            }

            //如果列表中还有正在处理的书架文件，就 循环请求至文件处理状态 更新完毕
            if (bookshelfFileIds.isNotEmpty()) {
                // Each round launches a fresh coroutine in lifecycleScope, so the loop also ends
                // when that scope is cancelled.
                delay(3000)
                this@BookOrUrlUploadDialog.queryUploadingBookFileProgress()
            }
        }
    }

    /** 查询 url 解析进度 */
    private fun queryTopicUrlParseProgress(id: String) {
        // The guard runs inside the coroutine, so a call with an empty fileId (onShow before the
        // link was added) does nothing. A negative progress toasts and dismisses; below 100 the
        // same id is queried again 3 s later.
        activity.lifecycleScope.launch {
            if (rejectUpload || id.isEmpty()) return@launch
            val resp = ApiClient.apiService().queryTopicPageParseFileProgress(id)
            if (!resp.isSuc()) return@launch
            resp.data?.let { data ->
                if (data.progress < 0) {
                    ToastUtils.show("url 解析不了，请删除")
                    this@BookOrUrlUploadDialog.dismiss()
                    return@launch
                }
                updateUrlProgress(data, data.progress)
                if (data.progress != 100) {
                    delay(3000)
                    this@BookOrUrlUploadDialog.queryTopicUrlParseProgress(data.fileId)
                }
            }
        }
    }

    /** 查询文件处理进度 */
    private fun queryUploadFileProgress(id: String) {
        // Same loop as the URL poll, for a topic file id; every 3 s until 100, or a toast and
        // dismiss when progress is negative.
        activity.lifecycleScope.launch {
            if (rejectUpload || id.isEmpty()) return@launch
            val resp = ApiClient.apiService().queryUploadStatus(id)
            if (!resp.isSuc()) return@launch
            resp.data?.let { data ->
                if (data.progress < 0) {
                    ToastUtils.show("文件解析不了，请重新上传")
                    this@BookOrUrlUploadDialog.dismiss()
                    return@launch
                }
                updateFileProgress(data, data.progress)
                if (data.progress != 100) {
                    delay(3000)
                    this@BookOrUrlUploadDialog.queryUploadFileProgress(data.id)
                }
            }
        }
    }

    /** 更新 url 进度状态 */
    private fun updateUrlProgress(data: AddUrlLocalData, progress: Int) {
        // At 100 the progress is stored on data so the dismiss listener's progress == 100 check
        // passes. With rejectUpload set it returns before the icon and title are updated.
        urlLocalData = data
        val extension = data.fileMeta?.type ?: ""
        val icon = TopicHelper.getFileIcon(extension, false)

        if (progress == 100) {
            binding.progressBar.gone()
            if (rejectUpload) return
            data.progress = progress
            urlLocalData = data
            dismiss()
        } else {
            binding.progressBar.visible()
            binding.progressBar.progress = progress
        }

        binding.ivType.background = icon
        if (data.title.isEmpty()) {
            binding.tvTitle.text = ""
        } else {
            binding.tvTitle.text = data.title
        }
    }

    /** 更新 书架文件 进度状态 */
    private fun updateBookProgress(item: BookshelfResp.Content,progress: Int) {
        var extension = ""
        // Keeps a known size when the server item replaces the current one. When bookshelfContent
        // is null, null != 0L is true, so item.size becomes 0.
        if (bookshelfContent?.size != 0L) {
            item.size = bookshelfContent?.size ?: 0
        }

        // Replaced before the 100 check, so the dismiss triggered below already sees this item.
        bookshelfContent = item
        // 上传中 ：isUploading true
        // 后台处理中 ： isUploading false
        if (item.isUploading) {
            binding.tvLoadingText.text = ""
        } else {
            binding.tvLoadingText.text = ""
        }

        extension = item.fileMeta?.type ?: ""
        val icon = TopicHelper.getFileIcon(extension, false)

        if (item.progress == 100) {
            binding.progressBar.gone()
            if (rejectUpload) return
            dismiss()
        } else {
            binding.progressBar.visible()
            binding.progressBar.progress = progress
        }

        binding.ivType.background = icon
        if (item.title.isEmpty()) {
            binding.tvTitle.text = ""
        } else {
            binding.tvTitle.text = item.title
        }
    }

    /**
     * Public entry point that shows the dialog.
     */
    fun showDialog() = show()

    /** 更新 话题文件 进度 */
    fun updateFileProgress(item: FileContent, progress: Int) {
        topicFileContent = item
        if (item.isUploading) {
            binding.tvLoadingText.text = ""
        } else {
            binding.tvLoadingText.text = ""
        }

        val extension = item.contentType
        val icon = TopicHelper.getFileIcon(extension, false)

        // Progress 100 with isUploading true keeps the bar visible and the dialog open until a
        // later value reports isUploading false.
        if (progress == 100 && !item.isUploading) {
            binding.progressBar.gone()
            if (rejectUpload) return
            item.progress = 100

            topicFileContent = item
            dismiss()
        } else {
            binding.progressBar.visible()
            binding.progressBar.progress = progress
        }

        binding.ivType.background = icon
        if (item.fileName.isEmpty()) {
            binding.tvTitle.text = ""
        } else {
            binding.tvTitle.text = item.fileName
        }
    }

    /**
     * A placeholder with an empty id and isUploading true is drawn first. The upload runs on
     * Dispatchers.IO, not lifecycleScope, and is recorded under the file name so the close button
     * can cancel it; a second file with the same name overwrites the entry.
     */
    private fun uploadFileDirectly(file: File) {
        val originalName = file.name
        val (type,extension) = this.getMimeTypeAndExtension(file)

        val fileList = BookshelfResp.Content().run {
            this.title = file.name
            this.progress = 0
            this.fileMeta = FileMeta().apply { this.type=extension }
            this.id = ""
            this.isUploading = true
            this
        }

        updateBookProgress( fileList,-1)

        // 创建并记录当前的上传 Job
        val uploadJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                // 明确 MIME 类型，确保与后台的类型判断一致
                val fileMimeType = activity?.let { mimeTypeOf(file) } ?: ""
                // Each callback hops into lifecycleScope, which runs on the main thread, before
                // touching views. The same fileList object is reused so the title and icon stay.
                val requestFile = ProgressRequestBody(
                    file,
                    fileMimeType
                ) { progress ->
                    activity.lifecycleScope.launch {
                        updateBookProgress(fileList, progress)
                    }
                }

                val filePart = MultipartBody.Part.createFormData(
                    "file", file.name, requestFile
                )

                val typePart = MultipartBody.Part.createFormData(
                    "type",null, extension.toRequestBody("".toMediaTypeOrNull())
                )

                // The parentId part is left out when parentId is null or empty; the upload call
                // accepts a null part.
                val parentIdPart = if (parentId.isNullOrEmpty()) {
                    null
                } else {
                    MultipartBody.Part.createFormData(
                        "parentId",null, parentId!!.toRequestBody("".toMediaTypeOrNull())
                    )
                }
                val resp = ApiClient.apiService().uploadLocalBookFile(filePart, typePart, parentIdPart)

                // Server failure toasts the server message or a default text and dismisses, on the
                // main thread.
                if (!resp.isSuc()) {
                    withContext(Dispatchers.Main){
                        ToastUtils.show(resp.message ?: "上传失败")
                        this@BookOrUrlUploadDialog.dismiss()
                    }

                    return@launch
                }

                // A successful response without data ends quietly and leaves the dialog open.
                val bookContent = resp.data ?: return@launch

                // Skips empty ids and ids already present, so the poll list holds no duplicates.
                if (bookContent.id.isNotEmpty() && !bookshelfFileIds.contains(bookContent.id)) {
                    bookshelfFileIds.add(bookContent.id)
                }

                // The view update and the LiveData value assignment both need the main thread.
                withContext(Dispatchers.Main) {
                    updateBookProgress(bookContent, 100)
                    mViewModel.isManualTurnOnLiveStreamLiveData.value = true
                }

                // 查询后台处理状态
                queryUploadingBookFileProgress()
            } catch (e: Exception) {
                // Errors toast without dismissing. After a close-button cancel, withContext throws
                // on the cancelled job, so cancellation shows no toast.
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message ?: "上传失败")
                }
            } finally {
                // Runs on every outcome, so the map holds only direct uploads still in progress.
                currentFileJobs.remove(originalName)
            }
        }

        currentFileJobs[originalName] = uploadJob
    }

    /**
     * The token is built once and reused for init, every chunk and completion. The outer IO job
     * draws a placeholder, then launches a Main child that does the work; that child inherits the
     * recorded job, so the close button's cancel reaches it.
     */
    private fun uploadLargeFileInChunks(file: File) {
        val token = ClientInfoUtils.buildEncryptedPayload()

        val uploadJob = CoroutineScope(Dispatchers.IO).launch {
            val (mimeType, extension) = getMimeTypeAndExtension(file)

            // 初始化状态
            val fileContent = BookshelfResp.Content().run {
                this.title = file.name
                this.progress = 0
                this.fileMeta = FileMeta().apply { this.type=extension }
                this.id = ""
                this.isUploading = true
                this
            }

            val uploadContent = FileContent().apply {
                this.fileName = file.name
                this.contentType = mimeType
                this.progress = 0
                this.isUploading = true
            }

            withContext(Dispatchers.Main) {
                updateBookProgress(fileContent,-1)
            }

            launch(Dispatchers.Main) {
                val api = ApiClient.apiService()
                val originalName = file.name
                val fileLength = file.length()

                try {
                    // Step 1: 初始化上传
                    val initResp = api.uploadInit(token, originalName, fileLength)
                    // An init failure toasts but does not dismiss.
                    if (!initResp.isSuc()) {
                        ToastUtils.show(initResp.message ?: "初始化失败")
                        return@launch
                    }

                    // fileId is the session id taken from the init response's fileMeta._id, or
                    // empty if that is missing.
                    val fileId = initResp.data!!.fileId
                    // 已上传的字节数
                    var uploaded = initResp.data!!.uploadedSize
                    // The chunk size equals the threshold, so a 12,582,912-byte file goes as
                    // 5,242,880 + 5,242,880 + 2,097,152 bytes.
                    val chunkSize = splitUploadFileSize.toInt()

                    // Step 2: 顺序上传每个分片
                    withContext(Dispatchers.IO) {
                        // Reads the file sequentially on IO. uploadInit always reports 0 bytes
                        // uploaded, so reading starts at offset 0 with chunk index 0.
                        file.inputStream().use { fis ->
                            fis.skip(uploaded)
                            // One buffer is reused; each upload call is awaited before the next
                            // read refills it. The byte count limits the short last chunk to the
                            // bytes actually read.
                            val chunk = ByteArray(chunkSize)
                            var chunkIndex = (uploaded / chunkSize).toInt()
                            var bytesRead = fis.read(chunk)
                            while (bytesRead != -1) {
                                val requestBody = chunk.toRequestBody(mimeType.toMediaTypeOrNull(), 0, bytesRead)
                                val part = MultipartBody.Part.createFormData("chunk", originalName, requestBody)
                                val resp = api.uploadChunk(token, fileId, chunkIndex, part)
                                if (!resp.isSuc()) {
                                    // Thrown as IOException so the catch below shows -1, toasts
                                    // and dismisses.
                                    throw IOException(resp.message ?: "分片上传失败，请稍后重试")
                                }

                                // 更新上传进度
                                uploaded += bytesRead
                                chunkIndex++
                                val progress = (uploaded * 100 / fileLength).toInt()
                                // Integer progress for the 12,582,912-byte example: 41 after chunk
                                // one, 83 after chunk two, then 100. fileContent.progress stays 0,
                                // so reaching 100 here does not dismiss; the processing poll
                                // decides that.
                                withContext(Dispatchers.Main) {
                                    updateBookProgress(fileContent, progress)
                                }
                                bytesRead = fis.read(chunk)
                            }
                        }
                    }

                    // Step 3: 合并
                    val complete = api.uploadComplete(token, fileId, extension)
                    // A completion failure sets the bar to -1 and toasts, but leaves the dialog
                    // open.
                    if (!complete.isSuc()) {
                        updateBookProgress(fileContent, -1)
                        ToastUtils.show(complete.message ?: "上传失败")
                        return@launch
                    }

                    // Step 4: 查询后台处理进度
                    complete.data?.let {
                        // The created book's id joins the poll list before processing polling
                        // starts.
                        if (it.id.isNotEmpty() && !bookshelfFileIds.contains(it.id)) {
                            bookshelfFileIds.add(it.id)
                        }
                    }
                    queryUploadingBookFileProgress()
                } catch (e: Exception) {
                    // Cancellation is rethrown so closing the dialog is not reported as an upload
                    // error.
                    if (e is CancellationException) throw e
                    updateBookProgress(fileContent, -1)
                    ToastUtils.show(e.message ?: "上传失败")
                    this@BookOrUrlUploadDialog.dismiss()
                }
            }
        }

        // 将 Job 记录到 currentFileJobs 中
        currentFileJobs[file.name] = uploadJob
    }

    /**
     * getNewTopicId also stores the imported file in topicFileContent. The pair is published on
     * dismissal only after that file reaches 100 through updateFileProgress; a failed request or
     * missing data toasts and dismisses.
     */
    private fun uploadSystemTopicFile(req: SystemUploadReq) {

        activity.lifecycleScope.launch {
            val result = ApiClient.apiService().getNewTopicId(req)

            if (!result.isSuc()) {
                ToastUtils.show(result.message ?: "")
                this@BookOrUrlUploadDialog.dismiss()
                return@launch
            }

            if (result.data == null) {
                ToastUtils.show(result.message ?: "")
                this@BookOrUrlUploadDialog.dismiss()
                return@launch
            }
            // 先设置提交的topic
            topicResp = result.data

            // 认为 已提交 ，更改 isManualTurnOnLiveStream 值
            if (isClickUpload) {
                this@BookOrUrlUploadDialog.mViewModel.isManualTurnOnLiveStreamLiveData.value = true
            }
        }
    }

    /**
     * onShow repeats the URL and bookshelf polls. The dismiss listener stops the flow collector
     * and then publishes by branch: a non-empty url wins even if file is also set.
     */
    override fun build(): BaseDialogBuilder {
        val builder = super.buildDialog()
        builder.setOnShow {
            if (!url.isNullOrEmpty()) {
                // If the add request has not answered yet, the fileId is empty and this poll
                // returns at once.
                queryTopicUrlParseProgress(urlLocalData?.fileId ?: "")
            }

            if (file != null) {
                this@BookOrUrlUploadDialog.queryUploadingBookFileProgress()
            }
        }
        builder.setOnDismissListener {
            fileContentJob?.cancel()
            if (!url.isNullOrEmpty()){
                // Published only at progress 100 and without a user close; otherwise null is
                // pushed so observers see no link.
                val urlIsCanUse = urlLocalData != null && urlLocalData!!.progress == 100
                if (urlIsCanUse && !rejectUpload) {
                    mViewModel.addUrlLiveData.value = urlLocalData
                }else {
                    mViewModel.addUrlLiveData.value = null
                }
            }else if (file==null && bookshelfContent==null) {
                if (fileEntity != null && topicFileContent != null && topicFileContent!!.progress == 100) {

                    mViewModel.topicFlow.value = Pair(topicResp, topicFileContent)

                }
            } else {
                // Covers both the local-file and bookshelf-entry flows, since both store their
                // result in bookshelfContent.
                val bookIsCanUse = bookshelfContent != null && bookshelfContent?.progress == 100
                if (bookIsCanUse && !rejectUpload) {
                    // #往搜索框，推送 书架文件 - 带到 对话搜索框 开始对话
                    mViewModel.bookshelfContent.value = bookshelfContent
                }else {
                    mViewModel.bookshelfContent.value = null
                }
            }

            // Set only after a batch progress answer had fewer entries than the ids sent.
            if (onlyOneCanUploadTopic) {
                mViewModel.refreshBookshelfLiveData.value = true
            }
        }
        return builder
    }

    /**
     * Another way to add a link: it draws progress 0 and polls parse progress every 1 s through
     * callSubmitFileId. On failure, error code 4002 or the network-error hint marks upload
     * complete in the ViewModel instead of showing a toast; the dialog dismisses in both cases.
     */
    private suspend fun addUrlToLocal(url: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().addBookByUrl(
            clientJson, UrlReq(url)
        )
        if (resp.isSuc) {
            // 保存url数据
            val urlData = resp.data ?: return
            setUrlLocalData(urlData)
            // 开始上传进度
            callUpdateUrlProgress(urlData, 0)
            callSubmitFileId(urlData.fileId)
        } else {
            if (resp.errCode == 4002 || resp.errMsg == ResourceUtils2.getString(StringRes.networkErrorHint)) {
                searchViewModelOf().uploadCompleteLiveData().setValue(true)
            } else {
                val msg = (resp.errMsg.takeIf { it.isNotEmpty() }) ?: "上传失败"
                ToastUtils.show(msg)
            }
            dismissDialog()
        }
    }

    /**
     * 查询文件处理进度
     */
    private suspend fun queryTopicFileProgress(id: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().getFileProgress(clientJson, id)

        // Null data counts as 0, so polling continues without a view update. Each repeat waits 1 s
        // and launches a new coroutine through callSubmitUrl; a failed response ends the loop.
        if (resp.isSuc) {
            val progress = resp.data ?: 0
            val oldFile = fileContentOf()
            oldFile?.apply { resp.data?.let { updateFileProgress(oldFile, it) } }
            if (progress != 100) {
                // 继续等待 1 秒
                delay(1000)
                callSubmitUrl(id)
            }
        }
    }

    /**
     * 查询链接是否解析成功
     */
    private suspend fun queryUploadProgress(id: String) {
        val clientJson = ClientInfoUtils.buildEncryptedPayload()
        val resp = ApiClient.apiService().getFileProgress(clientJson, id)

        // Same 1 s loop for link data, repeating through callSubmitFileId until the returned
        // integer is 100 or a request fails.
        if (resp.isSuc) {
            val progress = resp.data ?: 0
            val overUrlData = urlDataOf()
            overUrlData?.apply { resp.data?.let { callUpdateUrlProgress(overUrlData, it) } }
            if (progress != 100) {
                // 继续等待 1 秒
                delay(1000)
                callSubmitFileId(id)
            }
        }
    }

    /**
     * Marks the content as uploading and draws it with a -1 bar value.
     */
    private suspend fun markFileUploading(fileContent: BookshelfResp.Content) {
        fileContent.isUploading = true
        callUpdateBookProgress(fileContent, -1)
    }

    /**
     * Does nothing unless an upload job is still registered under fileKey; otherwise it reports as
     * addUrlToLocal does and dismisses.
     */
    private suspend fun uploadFileDirectlyError(
        fileKey: String, resp: BaseResponse<BookshelfResp.Content>
    ) {
        val job = uploadJobsOf()[fileKey]
        if (job == null) {
            return
        }
        if (resp.errCode == 4002 || resp.errMsg == ResourceUtils2.getString(StringRes.networkErrorHint)) {
            searchViewModelOf().uploadCompleteLiveData().setValue(true)
        } else {
            val msg = (resp.errMsg.takeIf { it.isNotEmpty() })
                ?: "上传文件失败，请稍后再试"
            ToastUtils.show(msg)
        }
        dismissDialog()
    }

    /**
     * Cancellation gets a per-file toast, other errors show their message, and the dialog
     * dismisses either way.
     */
    private suspend fun uploadFileDirectlyCancel(e: Exception, fileKey: String) {
        if (e is CancellationException) {
            // 协程被取消时的特定处理逻辑
            ToastUtils.show("上传 $fileKey 已取消")
        } else {
            // 其他异常的处理逻辑
            ToastUtils.show("上传文件时出错：${e.message}")
        }
        dismissDialog()
    }

    /**
     * The holder's element is read when this is called, so the current content object is drawn.
     */
    private suspend fun uploadChunksMark(fileContent: Ref.ObjectRef<BookshelfResp.Content>) {
        callUpdateBookProgress(fileContent.element, -1)
    }

    private suspend fun uploadChunksMarkUploading(fileContent: BookshelfResp.Content) {
        fileContent.isUploading = true
        callUpdateBookProgress(fileContent, -1)
    }

    // 分片上传失败时提示错误
    private suspend fun uploadChunksError(file: File, resp: BaseFlatResponse) {
        // Shows the error message only while a job is registered for this file name.
        val job = uploadJobsOf()[file.name]
        if (job == null) {
            return
        }
        ToastUtils.show(resp.errMsg)
    }

    // ---- the dialog's own state under the names its steps use ----
    private fun setUrlLocalData(data: AddUrlLocalData) { urlLocalData = data }
    /**
     * These accessors read live dialog state at call time, so they reflect changes made after the
     * helpers start.
     */
    private fun urlDataOf(): AddUrlLocalData? = urlLocalData
    private fun fileContentOf(): FileContent? = topicFileContent
    private fun uploadJobsOf(): MutableMap<String, Job> = currentFileJobs
    private fun searchViewModelOf(): SearchViewModel = mViewModel
    /** Progress updates are shown until the user closes the dialog. */
    private fun autoStartOf(): Boolean = !rejectUpload
    /**
     * These delegate unchanged to the dialog and update methods.
     */
    private fun dismissDialog() = dismiss()
    private fun callUpdateUrlProgress(data: AddUrlLocalData, progress: Int) = updateUrlProgress(data, progress)
    private fun callUpdateBookProgress(content: BookshelfResp.Content, progress: Int) = updateBookProgress(content, progress)
    /** Polls the parse progress of the added link [id]. */
    private fun callSubmitFileId(id: String) { activity.lifecycleScope.launch { queryUploadProgress(id) } }
    /** Polls the processing progress of the topic file [id]. */
    internal fun callSubmitUrl(id: String) { activity.lifecycleScope.launch { queryTopicFileProgress(id) } }

    // ---- the server calls of this dialog, on the bookshelf and file endpoints ----
    private val BaseResponse<*>.message: String? get() = errMsg.ifEmpty { msg }.ifEmpty { null }
    /**
     * Falls back from errMsg to msg and then to null, so callers' ?: default text appears only
     * when both are empty.
     */
    private val BaseFlatResponse.message: String? get() = errMsg.ifEmpty { msg }.ifEmpty { null }

    /** Adds the link [url] to the bookshelf. */
    private suspend fun ApiService.addUrlToLocalFromMeeting(url: String): BaseResponse<AddUrlLocalData> =
        addBookByUrl(ClientInfoUtils.buildEncryptedPayload(), UrlReq(url))

    /** The parse progress of the added link's file [fileId], on the link data shown. */
    private suspend fun ApiService.queryTopicPageParseFileProgress(fileId: String): BaseResponse<AddUrlLocalData?> {
        // Reuses urlLocalData when the fileId matches, keeping its title and meta; otherwise it
        // returns a bare object with only the fileId. The returned integer is written into it, so
        // urlLocalData changes in place, and data is null on failure so callers stop.
        val resp = getFileProgress(ClientInfoUtils.buildEncryptedPayload(), fileId)
        val data = (urlLocalData?.takeIf { it.fileId == fileId } ?: AddUrlLocalData().apply { this.fileId = fileId })
            .apply { resp.data?.let { progress = it } }
        return BaseResponse(data.takeIf { resp.isSuc }, resp.errCode, resp.errMsg)
    }

    /** The processing progress of the topic file [id], on the file shown. */
    private suspend fun ApiService.queryUploadStatus(id: String): BaseResponse<FileContent?> {
        // Same shape for topic files: the shown topicFileContent is reused when the id matches and
        // its progress is overwritten in place.
        val resp = getFileProgress(ClientInfoUtils.buildEncryptedPayload(), id)
        val data = (topicFileContent?.takeIf { it.id == id } ?: FileContent().apply { this.id = id })
            .apply { resp.data?.let { progress = it } }
        return BaseResponse(data.takeIf { resp.isSuc }, resp.errCode, resp.errMsg)
    }

    /** One-request upload onto the bookshelf; the parentId part (if any) picks the group. */
    private suspend fun ApiService.uploadLocalBookFile(
        file: MultipartBody.Part, type: MultipartBody.Part, parentId: MultipartBody.Part?
    ): BaseResponse<BookshelfResp.Content> = uploadBookFile(file, type, parentId)

    /** A chunked bookshelf upload under way: the chunk id, bytes already sent, and the book. */
    private class ChunkSession(val fileId: String, val uploadedSize: Long, val total: Long, val book: BookshelfResp.Content)
    private val chunkSessions = mutableMapOf<String, ChunkSession>()

    /**
     * Every session starts with 0 bytes uploaded and the full length. It is registered in
     * chunkSessions so uploadChunk can read the total and uploadComplete can return the book; an
     * absent fileMeta._id gives an empty id.
     */
    private suspend fun ApiService.uploadInit(token: String, name: String, length: Long): BaseResponse<ChunkSession?> {
        val ext = name.substringAfterLast('.', "")
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: "*/*"
        val resp = uploadBookChunk(token, CreateChunkReq(mime, ext, name, length))
        val session = resp.data?.let { ChunkSession(it.fileMeta?._id.orEmpty(), 0L, length, it) }
        session?.let { chunkSessions[it.fileId] = it }
        return BaseResponse(session.takeIf { resp.isSuc }, resp.errCode, resp.errMsg)
    }

    /**
     * For chunk index 1 of 12,582,912 bytes: start 5,242,880 and length 5,242,880, so the range is
     * "bytes 5242880-10485759/12582912" with partNum 2. A non-positive content length counts as 1
     * byte, and a missing session gives a total of 0.
     */
    private suspend fun ApiService.uploadChunk(token: String, fileId: String, chunkIndex: Int, part: MultipartBody.Part): BaseFlatResponse {
        val total = chunkSessions[fileId]?.total ?: 0L
        val start = chunkIndex * splitUploadFileSize
        val end = start + (part.body.contentLength().takeIf { it > 0 } ?: 1L) - 1
        val partNum = MultipartBody.Part.createFormData("partNum", (chunkIndex + 1).toString())
        return uploadFileChunkPart(token, "bytes $start-$end/$total", part, partNum, fileId)
    }

    /** Joins the chunks; the answer carries the book that was created. */
    private suspend fun ApiService.uploadComplete(token: String, fileId: String, extension: String): BaseResponse<BookshelfResp.Content?> {
        // Removing the session ends it. The part count rounds up: (12,582,912 + 5,242,879) /
        // 5,242,880 = 3. A missing session sends 1 part and returns no book. The book returned is
        // the one from init, given only when isCodeSuc holds.
        val session = chunkSessions.remove(fileId)
        val parts = session?.let { ((it.total + splitUploadFileSize - 1) / splitUploadFileSize).toInt() } ?: 1
        val resp = completeFileChunk(token, fileId, parts)
        return BaseResponse(session?.book?.takeIf { resp.isCodeSuc }, resp.errCode, resp.errMsg)
    }

    /** Imports a system file into a new topic; the topic comes back, the imported file is kept. */
    private suspend fun ApiService.getNewTopicId(req: SystemUploadReq): BaseResponse<TopicResp?> {
        // Storing the file here lets the flow collector and pollers match it by id later.
        val resp = uploadSystemFile(req)
        resp.data?.file?.let { topicFileContent = it }
        return BaseResponse(resp.data?.topic, resp.errCode, resp.errMsg)
    }

    inner class FileContentCollector : FlowCollector<FileContent> {
        /**
         * Draws emissions only until the user closes; unlike the init collector, it never starts a
         * server poll.
         */
        override suspend fun emit(value: FileContent) {
            if (autoStartOf()) {
                updateFileProgress(value, value.progress)
            }
        }
    }

    // 监听上传进度
    inner class ChunkUploadProgressListener(
        private val fileContent: Ref.ObjectRef<BookshelfResp.Content>
    ) : ProgressRequestBody.ProgressListener {
        /**
         * Reads fileContent.element on each callback, so a content swapped into the holder after
         * creation is the one drawn.
         */
        override fun onProgress(progress: Int) {
            // 切换到主线程更新 UI
            ResourceUtils2.post {
                callUpdateBookProgress(fileContent.element, progress)
            }
        }
    }
}
