/*
 * The sheet is built in code as a column of status rows above the action buttons. Local files are
 * picked through a result launcher that is registered on first use and unregistered on dismiss.
 * Each chosen document is copied into cacheDir and sent by one of three upload paths. Its row text
 * then changes from uploading to uploaded or failed. Web addresses are offered only when from is 2
 * and follow the same row pattern.
 */
package com.dalrarix.main.ui.dialog

import android.net.Uri
import android.provider.OpenableColumns
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.TopicResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.dalrarix.main.utils.FileUploadManager
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.params.CreateChunkReq
import com.dalrarix.network.params.UploadUrlReq
import com.dalrarix.common.dialog.DialogType
import com.dalrarix.common.dialog.EditDialog
import toast.ToastUtils
import java.io.File

/**
 * 上传文件: picks local documents and uploads them, into the knowledge base [topic] (its root
 * folder) when [from] is 2, else onto the bookshelf. [list] are files already on their way, shown
 * first. [onUploaded] runs after each upload that went through, [onRefresh] when the sheet closes.
 */
class UploadFileDialog(
    activity: FragmentActivity,
    private val from: Int,
    private val topic: TopicResp? = null,
    list: List<FileContent>? = null,
    private val onUploaded: (() -> Unit)? = null,
    private val onRefresh: (() -> Unit)? = null,
) : BaseDialogBuilder.Builder<UploadFileDialog>(activity) {

    /**
     * addRow appends here, so rows appear in the order items were passed in, picked or entered.
     */
    private val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val pad = (16 * activity.resources.displayMetrics.density).toInt()
    /**
     * Null until the first pick; later picks in the same sheet reuse this registration.
     */
    private var picker: ActivityResultLauncher<Array<String>>? = null

    init {
        list.orEmpty().forEach { addRow(it.fileName) }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply { text = "上传文件"; textSize = 17f })
            addView(rows)
            addView(action("选择本地文件") { pick() })
            if (from == 2) addView(action("添加网址") { askUrl() })
        }
        setContentView(root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        // Releasing the launcher frees its fixed key so a later sheet can register again; then the
        // caller is told to reload.
        setOnDismissListener {
            picker?.unregister()
            onRefresh?.invoke()
        }
    }

    fun showDialog(): BaseDialog? = show()

    private fun action(label: String, onClick: () -> Unit): TextView = TextView(activity).apply {
        text = label
        textSize = 16f
        gravity = Gravity.CENTER
        setPadding(0, pad, 0, pad)
        setOnThrottledClick { onClick() }
    }

    /** 添加网址: a web page the knowledge base reads (an address starting with http). */
    private fun askUrl() {
        EditDialog(activity, DialogType.UploadUrl).setTitle("上传网址").setHint("https://www.example.com")
            .setOnConfirm { dialog, url ->
                dialog.dismiss()
                // Only the prefix is checked, so both http and https addresses pass. Any other
                // text shows a toast and adds no row.
                if (!url.startsWith("http")) return@setOnConfirm ToastUtils.show("请输入正确的网址")
                val row = addRow("$url  上传中…")
                activity.lifecycleScope.launch {
                    // A thrown error and an unsuccessful reply both count as failure. Without a
                    // topic, an empty id is sent.
                    val ok = runCatching { ApiClient.getService().uploadKnowledgeUrl(ClientInfoUtils.getToken(), UploadUrlReq(url), topic?.id.orEmpty()).isSuc() }.getOrDefault(false)
                    row.text = "$url  ${if (ok) "已上传" else "上传失败"}"
                    if (ok) onUploaded?.invoke()
                }
            }.build().show()
    }

    private fun addRow(name: String): TextView =
        TextView(activity).apply { text = name; setPadding(0, pad / 2, 0, pad / 2) }.also { rows.addView(it) }

    private fun pick() {
        // The launcher is registered straight on the registry under a key because the activity has
        // already started by now, which the lifecycle-bound registerForActivityResult does not
        // allow. Each returned uri is uploaded separately.
        val launcher = picker ?: activity.activityResultRegistry.register(
            "UploadFileDialog", ActivityResultContracts.OpenMultipleDocuments()
        ) { uris -> uris.forEach { upload(it) } }.also { picker = it }
        // Only application and text MIME types can be picked; images, for example, are filtered
        // out.
        launcher.launch(arrayOf("application/*", "text/*"))
    }

    /** A file above 5 MB goes into the folder [dir] in parts of 5 MB: the chunk task, then its parts (FileUploadManager). */
    private suspend fun uploadInChunks(file: File, dir: String, type: String): Boolean {
        val token = ClientInfoUtils.getToken()
        // A reply without a task means failure. sendParts returning null counts as success.
        val task = ApiClient.getService().uploadFileChunk(token, CreateChunkReq(type, file.extension, file.name, file.length()), dir).data ?: return false
        return FileUploadManager.sendParts(token, file, task.id) == null
    }

    private fun upload(uri: Uri) {
        val resolver = activity.contentResolver
        // The provider's display name is used first, then the uri's last path segment, then
        // "file".
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        val row = addRow("$name  上传中…")
        activity.lifecycleScope.launch {
            val ok = runCatching {
                // Taking only the last path part keeps the copy directly in cacheDir. Two picks
                // with the same name share one cache file.
                val file = File(activity.cacheDir, File(name).name)
                withContext(Dispatchers.IO) {
                    // The copy runs on the IO dispatcher. A null input stream skips it.
                    resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                }
                val part = MultipartBody.Part.createFormData("file", name, file.asRequestBody(resolver.getType(uri)?.toMediaTypeOrNull()))
                val size = MultipartBody.Part.createFormData("size", file.length().toString())
                val dir = topic?.dirRootId.orEmpty()
                // The upload path is chosen in this order. Knowledge base with a root folder and
                // more bytes than CHUNK_SIZE goes in chunks (a 12 MB file against 5 MB chunks, for
                // example). Knowledge base with a root folder otherwise goes in one request to
                // that folder. Everything else, including from 2 with no dir, goes to the
                // bookshelf.
                if (from == 2 && dir.isNotEmpty() && file.length() > FileUploadManager.CHUNK_SIZE) uploadInChunks(file, dir, resolver.getType(uri).orEmpty())
                else if (from == 2 && dir.isNotEmpty()) ApiClient.getService().uploadFilesToDir(part, size, dir).isSuc()
                else ApiClient.getService().uploadBookFile(part, size).isSuc()
            }.getOrDefault(false)
            // lifecycleScope runs on the main dispatcher and only the copy switched to IO, so the
            // row can be updated here.
            row.text = "$name  ${if (ok) "已上传" else "上传失败"}"
            if (ok) onUploaded?.invoke()
        }
    }
}
