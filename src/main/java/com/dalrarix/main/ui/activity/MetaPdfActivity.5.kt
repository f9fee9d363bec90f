package com.dalrarix.main.ui.activity

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import api.ApiClient
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.base.BaseMvvmActivity
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.databinding.ActivityMetaPdfBinding
import com.dalrarix.main.utils.TimerLogUtils
import com.dalrarix.main.viewmodel.PdfViewModel
import com.dalrarix.network.model.ModeStatus
import com.dalrarix.network.model.PdfProtocol
import coroutine.safeLaunch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.sample
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.AppLogger
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener as PageChangeCallback
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener as PdfLoadListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener as PdfPageListener
import files.FileUtils
import java.io.File

class MetaPdfActivity : BaseMvvmActivity<ActivityMetaPdfBinding, PdfViewModel>(), PdfLoadListener, PdfPageListener, PageChangeCallback {
    private var downloadStartTime: Long = 0
    private var isFirstLoad = false
    private var isDownloading = false
    private var isDownloading2 = false
    private var cachedFileSize: Long = 0  // 缓存的文件大小
    private var originIndex: Int = 0
    private var fileUri: Uri? = null
    private lateinit var pdfProtocol: PdfProtocol
    private var currentPage: Int = 0
    private var currentPage2: Int = 0
    private var job: Job? = null
    private var bookId: String = ""
    private var bookUrl: String = ""
    private val saveRecordFlow = MutableSharedFlow<Unit>()
    private var selectedText: String = ""
    private var selectedTitle: String = ""
    private var fontSize: String? = null
    private var bgColor: String? = null

    private val appViewModelInternal by lazy {
        getAppViewModel()
    }

    private val colorAdapter: ColorPickerAdapter
    private val sizeAdapter: ReaderSizeAdapter
    private val tabItems: List<Pair<String, Boolean>>
    private val allowedTypes: List<String>

    fun startInitData() {
        // indexOfFirst and indexOf give -1 when bgColor or fontSize is null or not in the list.
        // The indices are set before the data.
        colorAdapter.setSelectedIndex(tabItems.indexOfFirst { it.first == bgColor })
        sizeAdapter.setSelectedSize(allowedTypes.indexOf(fontSize))
        colorAdapter.setDataWithDefaults(tabItems)
        sizeAdapter.setDataWithDefaults(allowedTypes)

        mBinding.run {
            tvTitle.text = pdfProtocol.title
            // Internal files show their title in place of a URL.
            tvUrl.text = if (pdfProtocol.internalFile) pdfProtocol.title else pdfProtocol.url
            if (pdfProtocol.internalFile) {
                clLock.gone()
            }
        }
        getSearchViewModel().getSearchResultLive().observe(this) {
            it?.run {
                // A missing id becomes an empty string, and missing content falls back to the
                // file's own content.
                val id = first?.id ?: ""
                val cont = second ?: pdfProtocol.fileContent
                TopicChatActivity.start4(this@MetaPdfActivity, id, content = cont)
            }
        }
        lifecycleScope.safeLaunch {
            getPageViewModel().changeCoverFlow.collect(CopyMoveResultCollector)
        }
        lifecycleScope.safeLaunch {
            appViewModelInternal.membershipFlow.collect(MembershipCollector(this@MetaPdfActivity))
        }
        lifecycleScope.safeLaunch {
            //输入框状态
            appViewModelInternal.searchTextFlow.debounce(500)
                .collect(SearchTextCollector(this@MetaPdfActivity))
        }
        lifecycleScope.launch {
            mViewModel.highlightStates
                .collect(PdfPageEmitter(this@MetaPdfActivity))
        }
        lifecycleScope.safeLaunch {
            //更新已读状态
            pdfProtocol.fileMeta?.run {
                _id?.let {
                    // Marked as read only when logged in. A missing fileMeta or _id skips the
                    // call.
                    if (LoginServiceProvider.isLogin()) {
                        ApiClient.getApiService().markDocumentRead(it)
                    }
                }
            }
        }
        //更新本地下载路径
        if (pdfProtocol.previewUrl.isNotEmpty()) {
            mBinding.clDownload.show()
            val fileName = pdfProtocol.title.replace(Regex("[/\\\\:\"*?<>|\\n\\s+]"), "_")  // 替换无效字符、换行符和空白字符
                .replace(Regex("[\\p{So}\\p{Cn}]"), "")       // 移除 emoji 字符（表情）
                .take(30)                                           // 最多截取前 30 个字符
            // The local file is named by id, not by title, so the same document always maps to one
            // path.
            val fileName2 = pdfProtocol.id + ".pdf"
            val path = FileUtils.getFileDir(ViewModelLocator.sContext)
            bookUrl = "$path/$fileName2"
            val file = File(bookUrl)
            AppLogger.log("文件路径: ${file.absolutePath}")
            AppLogger.log("检查路径是否存在: ${file.exists()}")
            // 开始记录下载开始时间
            downloadStartTime = System.currentTimeMillis()
            if (pdfProtocol.internalFile) {
                // If the stored size for this id differs from cachedFileSize, the old copy is
                // deleted. The downloaded flag is cleared and the new size is stored before
                // downloading again.
                if (cachedFileSize != AppPreferences.getPdfSize(pdfProtocol.id)) {
                    if (file.exists()) {
                        file.delete()
                        AppLogger.log("File size changed, deleted old file: $path")
                    }
                    // The flag is cleared before the download starts, so a download that does not
                    // complete leaves the file marked as not downloaded.
                    MmkvStore.put(pdfProtocol.previewUrl, false)
                    AppPreferences.setPdfSize(pdfProtocol.id, cachedFileSize)
                    AppLogger.log("start downloadFile (file size changed): path=$path filename=$fileName2")
                    // 重置计时
                    TimerLogUtils.reset()
                    TimerLogUtils.logStep("start downloadFile")
                    downloadFile(file)
                } else {

                    // 检查文件是否已经下载
                    if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {

                        openDownloadedFile(file)

                        AppLogger.log("start loadPdf :path=$path filename=$fileName2")

                    } else {
                        AppLogger.log("start downloadFile :path=$path filename=$fileName2")
                        // 重置计时
                        TimerLogUtils.reset()
                        TimerLogUtils.logStep("start downloadFile")

                        downloadFile(file)
                    }
                }
            } else {
                // 检查文件是否已经下载
                if (file.exists() && MmkvStore.get(pdfProtocol.previewUrl, false) as Boolean) {

                    openDownloadedFile(file)

                    AppLogger.log("start loadPdf :path=$path filename=$fileName2")

                } else {
                    AppLogger.log("start downloadFile :path=$path filename=$fileName2")
                    // 重置计时
                    TimerLogUtils.reset()
                    TimerLogUtils.logStep("start downloadFile")

                    downloadFile(file)
                }
            }
        }

        if (isReaderShown()) {
            if (getCurrentPage() != 0) {
                isDownloading = true
            }
            showReaderPage()
        }
        lifecycleScope.launch {
            appViewModelInternal.flowUser.collect(UserLoadObserver(this@MetaPdfActivity))
        }

        lifecycleScope.launch {
            mViewModel.moveResultStates.collect(ViewModelStatusCollector(this@MetaPdfActivity))
        }


        // 查询书籍信息
        if (isLoggedIn()==true) {
            mViewModel.queryBookInfo(pdfProtocol.bookUrl)

        }
        lifecycleScope.launch {
            // sample(100) passes at most one save per 100 ms window, dropping the rest.
            saveRecordFlow.sample(100).collect(SaveRecordCollector(this@MetaPdfActivity))
        }

        lifecycleScope.safeLaunch {
            getPageViewModel().changeCoverFlow.collect(FileOperationCollector(this@MetaPdfActivity))
        }
        lifecycleScope.safeLaunch {
            appViewModelInternal.panelFlow
                .collect(PanelStateCollector(this@MetaPdfActivity))
        }
        if (pdfProtocol.internalFile) {
            // 每 5 秒轮询一次文件处理状态，直到处理完成
            lifecycleScope.safeLaunch {
                while (isActive) {
                    // Checked before each request, so a status that is already finished never
                    // triggers a network call. A failed response sets the status to null, which
                    // keeps the loop polling every 5 seconds. The loop ends when lifecycleScope is
                    // cancelled.
                    if (pdfProtocol.fileStatus?.finish == true) break
                    val res = ApiClient.getApiService().getModeStatus(pdfProtocol.id)
                    pdfProtocol.fileStatus = if (res.isSuc) res.data else null
                    updateFileStatusViews()
                    delay(5_000)
                }
            }
        } else {
            // External files get a status with every mode on and finish set to true, so they never
            // enter the polling loop.
            pdfProtocol.fileStatus = ModeStatus().apply {
                readMode = true
                pptMode = true
                finish = true
            }
        }
    }


}
