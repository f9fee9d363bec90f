/*
 * Downloads a file from a URL into the app's download directory inside a dialog, shows its
 * progress, and lets the user share the finished file. The init block builds the view and then
 * launches a coroutine on the activity's lifecycle scope. That coroutine resolves the target file
 * and collects the download flow through DownloadStateCollector, which drives the progress bar,
 * the title and the share link. savedFile is the state they share: the coroutine writes it and
 * shareFile reads it.
 */
package com.dalrarix.main.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.databinding.DialogDownloadMusicBinding
import com.dalrarix.main.utils.TopicHelper
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import coroutine.launchTask
import theme.ThemeManager
import logging.AppLogger
import res.StringRes
import files.FileUtils
import toast.ToastUtils
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn

/**
 * filename is resolved inside the download directory. A null coverUrl is treated as empty when the
 * icon is picked.
 */
class DownloadMusicDialog(
    activity: FragmentActivity,
    val filename:String = "",
    val url: String = "",
    val coverUrl: String? = "",
    val mimeType: String = "",
    val callback: ((String, String) -> Unit)? = null): BaseDialogBuilder.Builder<EditUrlDialog>(activity) {


    /**
     * Held as a field so that both the init block and the nested collector can reach the views.
     */
    private val binding = DialogDownloadMusicBinding.inflate(LayoutInflater.from(getContext()))
    /**
     * Stays null until resolveDownloadFile accepts the name, and stays null if the name is
     * rejected.
     */
    private var savedFile:File? = null

    init {
        setView(binding.root)
        // Uses 80% of the screen width, so a 1080 px screen gives an 864 px dialog.
        setWidth((ThemeManager.getScreenWidth() *0.8f).toInt())
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setAnimStyle(android.R.style.Animation_Toast)

        binding.ivClose.setOnThrottledClick {
            dismiss()
        }

        binding.tvInfo.setOnThrottledClick {
            shareFile()
        }

        binding.ivType.background = TopicHelper.getFileIcon(coverUrl?:"", false)

        activity.lifecycleScope.launchTask {
            savedFile = resolveDownloadFile(filename)
            // A rejected name only shows a toast, and no download is started.
            if (savedFile == null) {
                ToastUtils.showToast(ResourceUtils2.getString(StringRes.download_error))
            }
            savedFile?.let { file ->
                DownloadManager.downloadFile(url, file)
                    .flowOn(Dispatchers.Main)
                    .collect(DownloadStateCollector(activity, this@DownloadMusicDialog))
            }
        }
    }

    /**
     * Each UI update is posted to the main dispatcher on the activity's lifecycle scope, so
     * updates stop once that scope is cancelled.
     */
    private class DownloadStateCollector(private val activity: FragmentActivity,private val dialog:DownloadMusicDialog) :
        FlowCollector<DownloadState> {
        override suspend fun emit(value: DownloadState) {
            when (value) {
                is DownloadState.InProgress -> {
                    AppLogger.i("progress:" + value.progress)
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        dialog.binding.progressBar.progress = value.progress
                    }
                }

                is DownloadState.Success -> {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        dialog.binding.tvTitle.text = dialog.filename
                        dialog.binding.tvInfo.show()
                    }
                }

                is DownloadState.Error -> {
                    // Messages containing "Response" get the generic error text. Any other message
                    // is shown as is, and a null or empty message falls back to the generic text.
                    if (value.throwable.message?.contains("Response") == true) {
                        ToastUtils.showToast(ResourceUtils2.getString(StringRes.download_error))
                    } else {
                        ToastUtils.showToast((value.throwable.message ?: "").let {
                            it.ifEmpty { ResourceUtils2.getString(StringRes.download_error) }
                        })
                    }
                }
                // Waiting, paused or cancelled: the bar keeps its last progress.
                else -> Unit
            }
        }
    }

    /**
     * Accepts the name only if its canonical path lies under the directory's canonical path plus a
     * separator. For example, "song.mp3" resolves to dir/song.mp3, but "../x.mp3" resolves outside
     * and returns null. The trailing separator keeps a sibling such as "Download2" from matching
     * the prefix "Download". An empty name resolves to the directory itself and is rejected.
     */
    private fun resolveDownloadFile(name: String): File? {
        val dir = File("${FileUtils.getDownloadDir(ViewModelLocator.context)}")
        val file = File(dir, name)
        val base = dir.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return if (file.canonicalPath.startsWith(base)) file else null
    }

    private fun getFileUri(context: Context, file: File?): Uri? {
        if (file == null || !file.exists()) return null

        // FileProvider throws when the file lies outside the provider's configured paths or the
        // authority is unknown. That failure becomes a null URI.
        val uri = try {
            FileProvider.getUriForFile(
                context,
                "com.dalrarix.fileProvider",
                file
            )
        } catch (e: Exception) {
            return null
        }
        // Grants read access on the URI to one fixed package, in addition to whatever the share
        // intent grants.
        context.grantUriPermission("com.tencent.mm" , uri ,
            Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return uri
    }

    private fun shareFile() {
        // Each failure has its own toast: no resolved file, no URI, or no app able to handle the
        // chooser.
        savedFile?.let { file ->
            getFileUri(activity, file)?.let { uri ->
                val intent = ShareCompat.IntentBuilder(activity)
                    .setStream(uri)
                    .setType(mimeType)
                    .createChooserIntent()
                // startActivity throws when no activity can handle the intent. The catch turns
                // that into a toast.
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    ToastUtils.showToast("没有软件可以打开您的文件")
                }
            } ?: ToastUtils.showToast("文件打开失败")
        } ?: ToastUtils.showToast("还未下载完成，请稍等")
    }

}
