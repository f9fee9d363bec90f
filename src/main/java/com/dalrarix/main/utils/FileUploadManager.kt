package com.dalrarix.main.utils

import android.app.Activity
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.CreateChunkReq
import com.dalrarix.network.params.FileContent
import files.FileUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Picks a file, uploads it and follows the server's parsing until the file can be used.
 * Files up to [CHUNK_SIZE] go in one multipart request, larger ones in chunks (create, parts,
 * complete; see [ChunkedUploadJob]). BOOKSHELF puts the file on the bookshelf, every other mode
 * (BEAUTY_PPT) uploads it as a presentation source. Upload progress (0-100) and then the polled
 * parse progress go to onProgress; a finished parse calls onParseSuccess and onUploadComplete, a
 * failure onParseFailed and onUploadError. Error 4002 means no credit is left (onNoCredit /
 * onNoCreditLeft). Callbacks run on the main thread.
 */
class FileUploadManager(
    private val activity: FragmentActivity,
    private val uploadMode: UploadMode,
    private var onProgress: ((FileContent, Int) -> Unit)? = null,
    private val onParseSuccess: ((FileContent) -> Unit)? = null,
    private val onParseFailed: ((String, FileContent?) -> Unit)? = null,
    private val onNoCredit: (() -> Unit)? = null,
    private val onNoCreditLeft: (() -> Unit)? = null,
    private var onUploadComplete: ((FileContent, Int) -> Unit)? = null,
    private val onUploadStart: (() -> Unit)? = null,
    private var onUploadError: ((String, FileContent?) -> Unit)? = null,
    private val chatId: String? = null
) {
    enum class UploadMode { BOOKSHELF, BEAUTY_PPT }

    /** What a file was uploaded with; attachFileContent takes it for content uploaded earlier. */
    data class UploadParams(val uploadMode: UploadMode, val chatId: String?)

    /** Ids of uploads still sending bytes. */
    val uploadingFiles: MutableSet<String> = ConcurrentHashMap.newKeySet()
    private val files = LinkedHashMap<String, FileContent>()
    private val jobs = mutableListOf<Job>()
    private var onFileSelected: ((File) -> Unit)? = null
    private var picker: ActivityResultLauncher<Intent>? = null

    fun getUploadMode(): UploadMode = uploadMode
    fun getChatId(): String? = chatId
    fun getUploadParams(): UploadParams = UploadParams(uploadMode, chatId)
    fun getFileList(chatId: String): List<FileContent> =
        if (chatId == (this.chatId ?: "")) files.values.toList() else emptyList()
    fun getProgressCallback(): ((FileContent, Int) -> Unit)? = onProgress

    fun setOnProgressChanged(callback: ((FileContent, Int) -> Unit)?) { onProgress = callback }
    fun setOnUploadComplete(callback: ((FileContent, Int) -> Unit)?) { onUploadComplete = callback }
    fun setOnUploadError(callback: ((String, FileContent?) -> Unit)?) { onUploadError = callback }
    fun setOnFileSelected(callback: ((File) -> Unit)?) { onFileSelected = callback }

    /** Opens the system picker ("ppt" limits it to presentations) and uploads the picked file. */
    fun startUpload(type: String) {
        val launcher = picker ?: activity.activityResultRegistry.register(
            "FileUploadManager@${hashCode()}", ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val uri = result.data?.data
            if (result.resultCode != Activity.RESULT_OK || uri == null) return@register
            FileUtils.uriToFile(activity, uri)?.let { file ->
                onFileSelected?.invoke(file)
                upload(file)
            }
        }.also { picker = it }
        launcher.launch(Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            this.type = "*/*"
            if (type == "ppt") putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            ))
        })
    }

    fun upload(file: File) {
        if (!file.exists()) {
            onUploadError?.invoke("文件不存在", null)
            onParseFailed?.invoke("文件不存在", null)
            return
        }
        onUploadStart?.invoke()
        val uuid = UUID.randomUUID().toString()
        val extension = file.extension.lowercase()
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
        uploadingFiles.add(uuid)
        jobs += activity.lifecycleScope.launch(Dispatchers.IO) {
            try {
                if (file.length() > CHUNK_SIZE) {
                    ChunkedUploadJob(this@FileUploadManager, file, uuid, mimeType, extension).upload()
                } else {
                    uploadDirectly(file, mimeType, extension)
                    uploadingFiles.remove(uuid)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                uploadingFiles.remove(uuid)
                fail(0, e.message ?: "上传失败", null)
            }
        }
    }

    fun uploadFile(file: File) = upload(file)

    /** Follows content uploaded earlier (e.g. handed over by another dialog) as if uploaded here. */
    fun attachFileContent(id: String, content: FileContent, params: UploadParams) {
        files[id] = content
        if (params.uploadMode == uploadMode) jobs += activity.lifecycleScope.launch { watchParse(content, id) }
    }

    private suspend fun uploadDirectly(file: File, mimeType: String, extension: String) {
        var content = FileContent().apply {
            fileName = file.name; contentType = extension; size = file.length(); isUploading = true
        }
        val filePart = MultipartBody.Part.createFormData(
            "file", file.name, ProgressRequestBody(file, mimeType, UploadProgressListener(content, this))
        )
        val typePart = MultipartBody.Part.createFormData("type", extension)
        val fileId: String
        if (uploadMode == UploadMode.BOOKSHELF) {
            val resp = ApiClient.api.uploadBookFile(filePart, typePart)
            val book = resp.data
            if (!resp.isCodeSuc() || book == null) return fail(resp.errCode, resp.errMsg, content)
            fileId = book.fileMeta?._id?.takeIf { it.isNotEmpty() } ?: book.id
            content.id = book.id
        } else {
            val resp = ApiClient.api.uploadPresentationFile(filePart, typePart)
            val uploaded = resp.data
            if (!resp.isCodeSuc() || uploaded == null) return fail(resp.errCode, resp.errMsg, content)
            content = uploaded
            fileId = uploaded.id
        }
        content.isUploading = false
        watchParse(content, fileId)
    }

    /** Chunked upload onto the bookshelf. */
    suspend fun uploadBookshelfFile(file: File, fileUUid: String, contentType: String, fileType: String) {
        val token = ClientInfoUtils.getToken()
        val resp = ApiClient.api.uploadBookChunk(token, CreateChunkReq(contentType, fileType, file.name, file.length()))
        val book = resp.data
        if (!resp.isCodeSuc() || book == null) return fail(resp.errCode, resp.errMsg, null)
        val content = FileContent().apply {
            id = book.id; fileName = file.name; this.contentType = fileType; size = file.length(); isUploading = true
        }
        sendChunks(token, file, book.fileMeta?._id.orEmpty(), content)
    }

    /** Chunked upload as a presentation source. */
    suspend fun uploadOtherFile(file: File, fileUUid: String, contentType: String, fileType: String) {
        val token = ClientInfoUtils.getToken()
        val resp = ApiClient.api.uploadPresentationChunk(token, CreateChunkReq(contentType, fileType, file.name, file.length()))
        val content = resp.data
        if (!resp.isCodeSuc() || content == null) return fail(resp.errCode, resp.errMsg, null)
        content.isUploading = true
        sendChunks(token, file, content.id, content)
    }

    private suspend fun sendChunks(token: String, file: File, chunkId: String, content: FileContent) {
        val listener = UploadProgressListener(content, this)
        val refused = sendParts(token, file, chunkId) { sent -> listener.onProgress((sent * 100 / file.length()).toInt()) }
        if (refused != null) return fail(refused.first, refused.second, content)
        content.isUploading = false
        watchParse(content, chunkId)
    }

    /** Polls the parse progress every 2 s until it reaches 100 or fails. */
    private suspend fun watchParse(content: FileContent, fileId: String) {
        withContext(Dispatchers.Main) { files[content.id.ifEmpty { fileId }] = content }
        val token = ClientInfoUtils.getToken()
        while (currentCoroutineContext().isActive) {
            val resp = ApiClient.api.getFileProgressFull(token, fileId)
            val task = resp.data
            if (!resp.isCodeSuc() || task == null) return fail(resp.errCode, resp.errMsg.ifEmpty { "文件解析失败" }, content)
            content.progressTask = task
            content.progress = task.progress
            if (task.progress < 0) return fail(0, "文件解析失败，请换个文件试试", content)
            val finished = task.finish || task.progress >= 100
            withContext(Dispatchers.Main) {
                onProgress?.invoke(content, task.progress)
                if (finished) {
                    content.finish = true
                    onParseSuccess?.invoke(content)
                    onUploadComplete?.invoke(content, task.progress)
                }
            }
            if (finished) return
            delay(2000)
        }
    }

    private suspend fun fail(errCode: Int, message: String, content: FileContent?): Unit = withContext(Dispatchers.Main) {
        if (errCode == 4002) {
            onNoCredit?.invoke()
            onNoCreditLeft?.invoke()
        } else {
            val msg = message.ifEmpty { "上传失败，请稍后再试" }
            onParseFailed?.invoke(msg, content)
            onUploadError?.invoke(msg, content)
        }
        Unit
    }

    /** Stops every running upload and parse poll. */
    fun cancelUpload() {
        jobs.forEach { it.cancel() }
        jobs.clear()
        uploadingFiles.clear()
    }

    /** Cancels and forgets every file, ready for a new upload. */
    fun reset() {
        cancelUpload()
        files.clear()
    }

    /** Like [reset], and gives the file picker back; call when the owner goes away. */
    fun release() {
        reset()
        picker?.unregister()
        picker = null
    }

    companion object {
        /** Files above this size (5 MB) go in chunks of this size. */
        const val CHUNK_SIZE = 5 * 1024 * 1024L

        /**
         * Sends [file] to the chunk task [chunkId] in parts of [CHUNK_SIZE] (each with its byte range and number),
         * then completes the task; [onSent] hears the bytes sent after each part. The refusing answer's code and
         * message, or null when every step went through.
         */
        suspend fun sendParts(token: String, file: File, chunkId: String, onSent: (Long) -> Unit = {}): Pair<Int, String>? {
            val total = file.length()
            var start = 0L
            var part = 1
            file.inputStream().use { input ->
                while (start < total) {
                    val length = minOf(CHUNK_SIZE, total - start).toInt()
                    val bytes = ByteArray(length)
                    input.readNBytes(bytes, 0, length)
                    val resp = ApiClient.api.uploadFileChunkPart(
                        token,
                        "bytes $start-${start + length - 1}/$total",
                        MultipartBody.Part.createFormData("file", file.name, bytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())),
                        MultipartBody.Part.createFormData("partNum", part.toString()),
                        chunkId
                    )
                    if (!resp.isCodeSuc()) return resp.errCode to resp.errMsg
                    start += length
                    part++
                    onSent(start)
                }
            }
            val done = ApiClient.api.completeFileChunk(token, chunkId, part - 1)
            return if (done.isCodeSuc()) null else done.errCode to done.errMsg
        }
    }
}
