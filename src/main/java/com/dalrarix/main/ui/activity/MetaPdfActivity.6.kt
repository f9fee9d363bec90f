package com.dalrarix.main.ui.activity

import android.animation.ValueAnimator
import android.net.Uri
import android.os.Environment
import android.content.Intent
import android.webkit.CookieManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.isVisible
import com.dalrarix.framework.ext.setImageTintRes
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ColorIds
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.ui.dialog.BookOrUrlUploadDialog
import com.dalrarix.main.ui.dialog.TranslationDialog
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.main.viewmodel.TopicViewModel
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.model.PdfProtocol
import com.dalrarix.network.params.SystemUploadReq
import res.ColorRes as AppColors
import coroutine.launchSafely
import session.RequestInfo
import res.ColorRes
import res.StringRes
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import com.github.barteksc.pdfviewer.model.SearchRecordItem as SearchResultItem
import logging.AppLogger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener, PdfPageListener, PageChangeCallback {
    var cachedFileSize: Long = 0

    var lastTransText = ""

    var isBgDark = false

    val searchResults = CopyOnWriteArrayList<SearchResultItem>()
    
    val pageViewModel by viewModels<TopicViewModel>()

    lateinit var fileUri: Uri
    lateinit var pdfProtocol: PdfProtocol
    var isLoadingChat = false
    var currentPage2 = 0
    var selectedIndex = -1
    var bookUrl = ""
    var pendingText = ""
    var isFlagged = false

    fun clearSearch() {
        lastUrl = ""
        searchResults.clear()
        selectedIndex = -1
        getMBinding().run {
            pdfView.clearSearch()
            pdfView.setIsSearching(false)
            tvSearchCount.gone()
            tvSearchCount.setText("0/0")
            setNavButtonsEnabled(false)
        }
    }

    fun setNavButtonsEnabled(enabled: Boolean) {
        listOf(getMBinding().ivPre, getMBinding().ivNext).forEach {
            it.isEnabled = enabled
            it.setImageTintRes(if (enabled) ColorIds.iconEnabled else AppColors.iconDisabled)
        }
    }

    fun moveSearchSelection(forward: Boolean) {
        // After clearSearch the index is -1, so the previous and next buttons do nothing until a
        // result is selected.
        if (selectedIndex < 0 || selectedIndex >= searchResults.size) return
        val direction = if (forward) 1 else -1
        // Kotlin's % keeps the sign of the dividend, so stepping back from 0 gives -1, which is
        // then mapped to the last index. With 5 results, forward from 4 gives 0 and back from 0
        // gives 4.
        var newIndex = (selectedIndex + direction) % searchResults.size
        if (newIndex < 0) newIndex = searchResults.lastIndex
        // With a single result the new index equals the old one, so the jump and the counter
        // refresh are skipped.
        if (selectedIndex == newIndex) return
        selectedIndex = newIndex
        jumpToSearchResult(newIndex)
    }

    fun jumpToSearchResult(index: Int) {
        val item = searchResults.getOrNull(index) ?: return
        getMBinding().pdfView.apply {
            setSelectItemIndex(index)
            jumpTo(item.position)
        }
        // The counter is 1-based, so index 0 of 3 results shows "1/3".
        getMBinding().tvSearchCount.setText("${index + 1}/${searchResults.size}")
    }

    var isFirstLoad = false
    fun setBarsVisible(show: Boolean) {
        // The title bar's tag holds the last requested state. An untagged bar never matches, so
        // the first call always animates.
        if (getMBinding().titleBar.tag as? Boolean == show) return
        getMBinding().titleBar.animate().translationY(if (show) 0f else -44.dpToPx().toFloat())
        getMBinding().titleBar.tag = show
        if (!isLoadingChat) {
            getMBinding().clBottomBar.gone()
        } else {
            getMBinding().clBottomBar.gone()
        }
        // 同步调整 PPT 面板：随标题栏/底栏滑出
        getMBinding().clPptPanel.let { panel ->
            if (panel.root.tag as? Boolean == true) {
                // The PPT panel follows the bars only while its tag is true, and slides down by
                // its own height when hidden.
                panel.root.animate().translationY(if (show) 0f else panel.root.height.toFloat())
            }
        }
        // The bottom bar keeps its own tag, so its slide runs only when its state actually
        // changes, even if the title bar already moved.
        if (getMBinding().clBottomBar.tag as? Boolean == show) return
        // Bottom bar slide
        val bottomAnim = if (show) ValueAnimator.ofFloat(0.dpToPx().toFloat(), 0f) else ValueAnimator.ofFloat(0f, 150.dpToPx().toFloat())
        bottomAnim.setDuration(250)
        bottomAnim.addUpdateListener { onAnimationUpdate(this, it) }
        bottomAnim.start()
        getMBinding().clBottomBar.tag = show

        // Hiding the bars also closes the reader settings panel and resets its icon, so it never
        // stays open off screen.
        if (!show) {
            isFirstLoad = false
            getMBinding().ivBottomSetting.setImageTintRes(ColorRes.settingIdle)
            getMBinding().llReaderSetting.gone()
        }
    }

    fun downloadFile(file: File) {
        lifecycleScope.launch {
            var nowDownloadFile = pdfProtocol.previewUrl
            AppLogger.log("nowDownloadFile: $nowDownloadFile")
            // flowOn moves only the download upstream to IO. The collector still runs on the
            // lifecycleScope dispatcher and is cancelled when the activity is destroyed.
            DownloadManager.downloadFile(pdfProtocol.previewUrl, file)
                .flowOn(Dispatchers.IO)
                .collect(pdfLoadCollector(this@MetaPdfActivity, file))
        }
    }

    val fileLauncher: ActivityResultLauncher<Intent>

    var hasHtmlContent = false

    val allowedTypes: List<String>


    fun showTranslation(text: String) {
        if (text.isEmpty()) {
            showToast(ResourceUtils2.getString(StringRes.noTextSelected))
        } else {
            trackEvent("PDFPageClickTranslate", mapOf("text" to text, "_id" to pdfProtocol.id))
            TranslationDialog(text).show(supportFragmentManager)
        }
    }

    var lastUrl = ""

    fun openPdf() {
        // Internal files only trigger the storage permission request and never reach the download
        // or share paths.
        if (pdfProtocol.internalFile) {
            requestStoragePermission()
            return
        }
        val file = File(bookUrl)
        AppLogger.log("文件路径: ${file.absolutePath}")
        AppLogger.log("检查路径是否存在: ${file.exists()}")
        var nowDownloadFile = ""
        // An empty downloadUrl falls back to a static path built from fileMeta's id and type. A
        // value starting with "http" is used as is, and anything else is a relative path on the
        // files host.
        if (pdfProtocol.downloadUrl.isEmpty()) {
            nowDownloadFile =
                "https://static.reader.example/reader/document/${pdfProtocol.fileMeta?._id}.${pdfProtocol.fileMeta?.type}"
        } else if (pdfProtocol.downloadUrl.startsWith("http")) {
            nowDownloadFile = pdfProtocol.downloadUrl
        } else {
            nowDownloadFile = "https://files.reader.example"+pdfProtocol.downloadUrl
        }
        AppLogger.log("nowDownloadFile: $nowDownloadFile")
        when (pdfProtocol.type) {
            "ppt", "pptx" -> {
                ExportFileActivity.start(this, "", pdfProtocol.title, 2, nowDownloadFile)
            }

            "doc", "docx" -> {
                ExportFileActivity.start(this, "", pdfProtocol.title, 3, nowDownloadFile)
            }

            else -> {
                // A local copy is shared only when it exists and the flag stored under previewUrl
                // says it was fully written.
                if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {
                    shareFile(file)
                }
            }
        }
    }

    /**
     * 导出文件到系统 Downloads 目录下以包名命名的子目录：先解析文件名，再下载到该目录。
     */
    fun exportToDownloads(): Job = lifecycleScope.launchSafely {
        // This follows the same rule as openPdf, except that an empty downloadUrl falls back to
        // the id-based download API.
        val nowDownloadFile = if (pdfProtocol.downloadUrl.isEmpty()) {
            "https://files.reader.example/api/file/${pdfProtocol.id}/download"
        } else if (pdfProtocol.downloadUrl.startsWith("http")) {
            pdfProtocol.downloadUrl
        } else {
            "https://files.reader.example" + pdfProtocol.downloadUrl
        }
        AppLogger.log("nowDownloadFile: $nowDownloadFile")
        val title = pdfProtocol.title
        val fileName = async {
            FileNameResolver(this@MetaPdfActivity, title, nowDownloadFile)
        }.await()
        @Suppress("DEPRECATION")
        val downloadsRoot = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            ViewModelLocator.sContext.packageName
        )
        // The package-named folder is created before the target File is built inside it.
        if (!downloadsRoot.exists()) downloadsRoot.mkdirs()
        val cacheFile = File(downloadsRoot, fileName)
        showLoading(ResourceUtils2.getString(StringRes.exportLoading))
        DownloadManager.downloadFile(nowDownloadFile,cacheFile,false)
            .flowOn(Dispatchers.IO)
            .collect(ExportStateCollector(this@MetaPdfActivity, cacheFile))

    }

    val colorAdapter: ColorPickerAdapter

    /**
     * PPT 面板可见时，滚动条底部间距为 72dp，否则为 0。
     */
    fun refreshPptPanel() {
        (getMBinding().pdfView.scrollHandle as? DefaultScrollHandle)?.setBottomMargin(if (getMBinding().clPptPanel.root.isVisible()) 72.dpToPx().toFloat() else 0f)
    }

    fun updateSpeakIcon(isPlaying: Boolean) {
        getMBinding().ivSpeak.setImageTintRes(
            if (isPlaying) {
                if (isBgDark) ColorRes.speakPlayingDark else ColorIds.speakPlaying
            } else {
                ColorIds.speakIdle
            }
        )
    }

    /**
     * 读取该文件保存的 has_read_file_ 记录，非整数时为 0
     */
    val savedReadCount: Int
        get() = MmkvStore.get("${"has_read_file_"}${pdfProtocol.id}", 0) as? Int ?: 0

    /**
     * 已登录时写入 sid/uid/tid Cookie。
     */
    fun syncCookies() {
        val isLogin = LoginServiceProvider.isLogin()
        // Logged-out users get no login notice and no cookies.
        if (!isLogin) return
        if (hasHtmlContent) {
            notifyLoginSuccess()
        }
        val cm = CookieManager.getInstance()
        with(ViewModelLocator.sContext) {
            cm.setCookie(".reader.example", "sid=" + RequestInfo.sid(this))
            cm.setCookie(".reader.example", "uid=" + RequestInfo.uid(this))
            cm.setCookie(".reader.example", "tid=" + RequestInfo.tid(this))
        }
        // flush writes the new cookies to persistent storage, so they outlive the process.
        cm.flush()
    }

    fun showUploadDialog() {
        var bookUrlDialog = BookOrUrlUploadDialog(
            this,
            null,
            null,
            false,
            searchViewModel,
            systemReq = SystemUploadReq(pdfProtocol.id,pdfProtocol.title)
        )
        bookUrlDialog.show()
    }

    /**
     * 读取该文件保存的 reader_trans_mode_ 值，非整数时为 0
     */
    val currentPage: Int
        get() = MmkvStore.get("reader_trans_mode_${pdfProtocol.id}", 0) as? Int ?: 0

    /**
     * Windows-style line breaks become spaces so a multi-line selection reads as one line. Bare
     * "\n" is left unchanged.
     */
    fun getSelectedText(): String = getMBinding().pdfView.selection.replace("\r\n", " ")


}
