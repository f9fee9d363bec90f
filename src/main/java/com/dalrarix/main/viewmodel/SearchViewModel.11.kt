package com.dalrarix.main.viewmodel

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.bean.SlideData
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.PdfResponse
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.ExecCodeH5Param
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.GenerateTableData
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.params.UpdateNodeRefData
import coroutine.safeLaunch
import files.FileUtils as ExportFileHelper
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class SearchViewModel : BaseViewModel() {

    // 当前展示的结果下标
    var displayMode: Int = 0

    var isFirstLoad: Boolean = false

    var hasLoadedData: Boolean = false

    var isInterrupted: Boolean = false

    var tempFile: File? = null

    var hasReceivedSpeedInfoText: Boolean = false

    var searchData: SearchParams.SearchData? = null

    var sessionId: String = ""

    var searchMode: String = "detail"

    var engineType: String = ""

    var searchScope: String = ""

    var answerId: String = ""

    var isNewSearch: Boolean = true

    var lastQuery: String = ""

    val queryData = MutableLiveData<SearchParams.QueryData>()

    private val searchIdLiveData = MutableLiveData<String>()

    val relatedQuestions = MutableLiveData<List<String>>()

    // 用于导出的回答文本
    val rawSearchResults = ArrayList<String>()

    val answerDone = MutableLiveData<Boolean>()

    val dismissFlag = MutableLiveData<Boolean>()

    val errorMessageLiveData = MutableLiveData<String>()

    var currentTitle: String = ""

    val peopleData = MutableLiveData<SearchParams.PeopleData>()

    val extensionLiveData = MutableLiveData<SearchParams.ExtensionData>()

    var searchType: String = ""

    // -1 开始，0 进行中，1 成功，2 失败
    val progressLiveData = MutableLiveData<Int>()

    /**
     * replay = 1 gives a late collector the last (title, mind map data) pair.
     */
    private val _eventFlow =
        MutableSharedFlow<Pair<String, String>>(replay = 1)    // 事件流

    val eventFlowReadOnly: SharedFlow<Pair<String, String>> = _eventFlow

    val generateTableFlowReadOnly: SharedFlow<GenerateTableData> = _generateTableFlow

    // 只读共享流（对外暴露）
    val titleFlowReadOnly: SharedFlow<String> = textFlow

    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = _consoleFlow

    var pendingCode: String = ""

    val showLoading = MutableLiveData<Boolean>()

    val _fileContentFlow = MutableSharedFlow<FileContent>()

    // 懒加载 Gson 实例
    private val gson by lazy { Gson() }

    var execCodeType: String = ""

    val execCodeFlowReadOnly: SharedFlow<ExecCodeResp> = _execCodeFlow

    private val _imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()

    val resultReadyFlowReadOnly: SharedFlow<Boolean> = _resultReadyFlow

    val searchIdFlow: SharedFlow<String> = _searchIdFlow

    val positionFlow = MutableSharedFlow<Int>()

    var currentEventSource: String = ""

    var reportTitle: String = ""

    var reportType: String = ""

    var shareUrl: String = ""

    val fileContentLiveData = MutableLiveData<FileContent>()

    /**
     * A CopyOnWriteArrayList iterator works on a snapshot, so requests can be added while the list
     * is being walked without a ConcurrentModificationException.
     */
    val pendingH5Requests = CopyOnWriteArrayList<BaseH5Req>()

    var mindMapUrlLiveData = MutableLiveData<String>()

    var currentSession: SearchSessionSnapshot? = null

    var markdownContent: String = ""

    val answerTextLiveData = MutableLiveData<String>()

    var selectedTab: String = ""

    private fun publishTableTerminal(
        session: SearchSessionSnapshot,
        finalStatus: GenerateStatus,
        error: InterruptReason?
    ) {
        // canPublish(session) is re-checked before each step, so a session that stops being
        // publishable partway through stops the rest of the sequence, including the interrupt
        // reason.
        viewModelScope.safeLaunch {
            // 生成状态更新
            if (!canPublish(session)) return@safeLaunch
            _expandedStateFlow.value = finalStatus
            // 匹配状态更新
            if (!canPublish(session)) return@safeLaunch
            _matchStateFlow.emit(true)
            if (!canPublish(session)) return@safeLaunch
            // 中断原因（如果有）
            if (error != null) {
                _stateFlowForReason.emit(error)
            }
        }
    }

    private suspend fun downloadAndSaveFile(
        url: String,
        searchParams: SearchParams.ExportParams
    ) {
        progressLiveData.value = -1

        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${searchParams.title.replace("://", "_").replace("/", "_")
                .replace("\n", "_")}${ExportFileHelper.fileSuffix()}"
        )

        val downloadFlow: Flow<DownloadState> = DownloadManager.downloadFile(
            apiUrl = url,
            dstFile = dstFile,
        )

        // LiveData.setValue is only allowed on the main thread, so this collect must run on it.
        downloadFlow.collect { state: DownloadState ->
            when (state) {
                is DownloadState.InProgress -> {
                    progressLiveData.value = 0
                    Log.d("~~~", "download in progress: ${state.progress}.")
                }

                is DownloadState.Success -> {
                    progressLiveData.value = 1
                    // tempFile is only replaced on success. After an error it keeps whatever file
                    // an earlier export left.
                    tempFile = dstFile
                    Log.d("~~~", "download finished.")
                }

                is DownloadState.Error -> {
                    progressLiveData.value = 2
                    Log.d("~~~", "download error: ${state.throwable}.")
                }
            }
        }
    }

    /**
     * This returns the backing list itself, so callers see later changes to it.
     */
    fun getSlideList(): List<SlideData> = _slideList

    private val _slideList = mutableListOf<SlideData>()

    /**
     * This is the same flow as downloadAndSaveFile, but the file gets
     * ExportFileHelper.urlFileSuffix(), so both can exist for one title.
     */
    private suspend fun downloadAndSaveFileForUrl(url: String, searchParams: SearchParams.ExportParams) {
        progressLiveData.value = -1

        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${searchParams.title.replace("://", "_").replace("/", "_")
                .replace("\n", "_")}${ExportFileHelper.urlFileSuffix()}"
        )

        val downloadFlow: Flow<DownloadState> = DownloadManager.downloadFile(
            apiUrl = url,
            dstFile = dstFile,
        )

        downloadFlow.collect { state: DownloadState ->
            when (state) {
                is DownloadState.InProgress -> {
                    progressLiveData.value = 0
                    Log.d("~~~", "download in progress: ${state.progress}.")
                }

                is DownloadState.Success -> {
                    progressLiveData.value = 1
                    tempFile = dstFile
                    Log.d("~~~", "download finished.")
                }

                is DownloadState.Error -> {
                    progressLiveData.value = 2
                    Log.d("~~~", "download error: ${state.throwable}.")
                }
            }
        }
    }

    var answerOverrideText: String = ""

    private val extraBoxes = mutableListOf<SearchParams.ExtraBox>()

    private val updateNodeRefs = mutableListOf<UpdateNodeRefData>()

    fun openMindMap(title: String, eid: String, sessionID: String) {
        launchRequest({ }) {
            val response: MindMappingResponse = searchRepository.getMindMap(title, sessionID, eid)
            // A null response body is sent as an empty string, so collectors always get a non-null
            // second value.
            _eventFlow.emit(Pair(title, response.data.orEmpty()))
        }
    }

    fun pptNum() {
        launchRequest({ }) {
            val response: PdfResponse = searchRepository.getPptNum(pptId)
            pptListener?.onPptNum(response.data)
        }
    }

    fun pptShare() {
        launchRequest({ }) {
            // URLEncoder uses form encoding, so "a b" becomes "a+b" and the path becomes
            // "/search/<id>?q=a+b&ppt=true".
            val query = URLEncoder.encode(searchQuery, StandardCharsets.UTF_8.toString())
            val path = "/search/$searchId?q=$query&ppt=true"
            val response: MindMappingResponse = searchRepository.getPptShareUrl(path, searchId)
            pptListener?.onPptShare(response.data ?: "")
        }
    }

    fun execCode(param: ExecCodeH5Param) {
        viewModelScope.launch {
            _execCodeFlow.emit(searchRepository.execCode(param))
        }
    }

    //导出
    private suspend fun exportHtml(exportSearchParams: SearchParams.ExportParams) {
        progressLiveData.value = -1     // -1 表示开始
        try {
            val outFile = File(
                ExportFileHelper.getExportDir(ViewModelLocator.sContext),
                "${
                    exportSearchParams.title.replace("://", "_")
                        .replace("/", "_").replace("\n", "_")
                }${ExportFileHelper.htmlSuffix()}"
            )

            // The md text is written as UTF-8. Any failure, including creating the file, reports 2
            // and leaves tempFile unchanged.
            outFile.writeText(exportSearchParams.md, StandardCharsets.UTF_8)
            progressLiveData.value =
                1     // 成功
            tempFile = outFile
            Log.d("~~~", "HTML export finished: ${outFile.absolutePath}")
        } catch (e: Exception) {
            progressLiveData.value =
                2 // 失败
            Log.e("~~~", "HTML export error: ${e.message}", e)
        }
    }

    val imageGroupFlow: SharedFlow<List<SearchParams.ImageGroup>> = _imageGroupsFlow

    fun getMindMapUrl(): MutableLiveData<String> = searchIdLiveData

    private fun setSearchResults(searchData: SearchParams.SearchData?) {
        // A null searchData leaves the earlier export text in place. Otherwise the list is cleared
        // and holds at most one entry.
        searchData ?: return
        rawSearchResults.clear()
        // displayMode picks which result is exported, so it must be a valid index into results.
        val searchResults = searchData.results?.get(displayMode)
        if (searchResults != null) {
            val exportAnswer = searchResults.strongResearchAnswer?.exportAnswer
            if (searchMode == "strong-research") {
                // In strong-research mode a missing exportAnswer still adds an empty string, so
                // the list keeps one entry.
                rawSearchResults.add(exportAnswer ?: "")
            } else {
                rawSearchResults.add(searchResults.answer)
            }
        }
    }

    //抓取并导出 PDF
    private suspend fun exportPdf(engine: String, url: String) {
        // Only "://" and "/" are replaced here. Newlines in engine stay in the file name.
        val dstFile = File(
            ExportFileHelper.getExportDir(ViewModelLocator.sContext),
            "${engine.replace("://", "_").replace("/", "_")}" +
                    ExportFileHelper.pdfSuffix()
        )

        // No -1 start value is posted here. The first progress value comes from the download
        // itself.
        DownloadManager.downloadPdf(url = url, dstFile = dstFile)
            .collect { state: DownloadState ->
                when (state) {
                    is DownloadState.InProgress -> {
                        progressLiveData.value = 0
                    }

                    is DownloadState.Success -> {
                        progressLiveData.value = 1
                        tempFile = dstFile
                    }

                    is DownloadState.Error -> {
                        progressLiveData.value = 2
                    }
                }
            }
    }

    /**
     * This returns the backing list itself, so callers see later changes to it.
     */
    fun getExtraBoxes(): List<SearchParams.ExtraBox> = extraBoxes
}
