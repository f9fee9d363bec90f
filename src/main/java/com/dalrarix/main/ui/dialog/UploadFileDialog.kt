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
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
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

    private val rows = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
    private val pad = (16 * activity.resources.displayMetrics.density).toInt()
    private var picker: ActivityResultLauncher<Array<String>>? = null

    init {
        list.orEmpty().forEach { addRow(it.fileName) }
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(pad, pad, pad, pad)
            addView(TextView(activity).apply { text = "上传文件"; textSize = 17f })
            addView(rows)
            addView(TextView(activity).apply {
                text = "选择本地文件"
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, pad, 0, pad)
                setOnThrottledClick { pick() }
            })
        }
        setContentView(root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setOnDismissListener {
            picker?.unregister()
            onRefresh?.invoke()
        }
    }

    fun showDialog(): BaseDialog? = show()

    private fun addRow(name: String): TextView =
        TextView(activity).apply { text = name; setPadding(0, pad / 2, 0, pad / 2) }.also { rows.addView(it) }

    private fun pick() {
        val launcher = picker ?: activity.activityResultRegistry.register(
            "UploadFileDialog", ActivityResultContracts.OpenMultipleDocuments()
        ) { uris -> uris.forEach { upload(it) } }.also { picker = it }
        launcher.launch(arrayOf("application/*", "text/*"))
    }

    private fun upload(uri: Uri) {
        val resolver = activity.contentResolver
        val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        } ?: uri.lastPathSegment ?: "file"
        val row = addRow("$name  上传中…")
        activity.lifecycleScope.launch {
            val ok = runCatching {
                val file = File(activity.cacheDir, name)
                resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                val part = MultipartBody.Part.createFormData("file", name, file.asRequestBody(resolver.getType(uri)?.toMediaTypeOrNull()))
                val size = MultipartBody.Part.createFormData("size", file.length().toString())
                val dir = topic?.dirRootId.orEmpty()
                if (from == 2 && dir.isNotEmpty()) ApiClient.getService().uploadFilesToDir(part, size, dir).isSuc()
                else ApiClient.getService().uploadBookFile(part, size).isSuc()
            }.getOrDefault(false)
            row.text = "$name  ${if (ok) "已上传" else "上传失败"}"
            if (ok) onUploaded?.invoke()
        }
    }
}
