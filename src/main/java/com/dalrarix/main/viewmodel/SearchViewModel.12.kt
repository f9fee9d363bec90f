package com.dalrarix.main.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.dalrarix.common.model.BaseH5Req
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.base.InterruptReason
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.params.CalendarData
import com.dalrarix.network.params.CommonDataBean
import com.dalrarix.network.params.ConsoleMessage
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.IpData
import com.dalrarix.network.params.SearchParams
import java.util.concurrent.CopyOnWriteArrayList
import java.util.regex.Pattern
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import logging.AppLogger

class SearchViewModel : BaseViewModel() {

    private var activeRequest: StreamApi? = null
    private var currentRequest: ReplayContext? = null
    private var activeApi: StreamApi? = null
    private val requestLock = Any()


    @Volatile
    private var generation: Long = 0L

    var referenceItems: List<SearchParams.ReferenceItem>? = null
    var currentSearchData: SearchParams.SearchData? = null
    var previousSearchData: SearchParams.SearchData? = null
    var replayFlag = false

    var searchText = ""
    var query = ""
    var answerModel = ""
    var searchFlag = false
    var enabled = true
    val extraParams = mutableMapOf<String, String>()

    var category = ""

    var sessionId = ""
    private var stateHolder: TableRequestContext? = null
    private var currentAnswer = ""
    var needScroll = true

    val queryLiveData = MutableLiveData<SearchParams.QueryData>()

    val answerLinksData = MutableLiveData<List<String>>()

    val searchDataLiveData = MutableLiveData<SearchParams.SearchData>()
    var pendingQuery : String = ""

    var lastSearchId : String = ""

    val progressLiveData = MutableLiveData<Int>()
    var answerText = ""
    val strongResearchSteps : MutableList<SearchParams.StrongResearchStep> = mutableListOf()


    /**
     * Replay of 1 gives a new collector the most recent text.
     */
    private val textFlow = MutableSharedFlow<String>(1)
    val textFlowReadOnly: SharedFlow<String> = textFlow

    val boolFlow = MutableSharedFlow<Boolean>(1)
    val boolFlowReadOnly: SharedFlow<Boolean> = boolFlow
    val generateApiFlow = MutableSharedFlow<InterruptReason>(1)
    val events = generateState
    val consoleFlowReadOnly: SharedFlow<List<ConsoleMessage>> = consoleFlow


    val gson: Gson by lazy { Gson() }

    private val ipDataFlow = MutableSharedFlow<CommonDataBean<IpData>>(1)

    private val calendarDataFlow = MutableSharedFlow<CommonDataBean<CalendarData>>(1)

    var holidayInfo = MutableLiveData<List<SearchParams.HolidayInfo>>()

    /**
     * No replay or buffer: a list emitted while nothing collects is dropped.
     */
    val imageGroupsFlow = MutableSharedFlow<List<SearchParams.ImageGroup>>()
    val imageGroupFlow: SharedFlow<List<SearchParams.ImageGroup>> = imageGroupsFlow
    val coverFlow = MutableSharedFlow<SearchParams.CoverInfo?>(replay = 1)
    var answerBuilder = ""

    private var answerDone = MutableLiveData<Boolean>()

    val exportFileContent = MutableLiveData<FileContent>()
    val h5RequestFlow2: SharedFlow<List<BaseH5Req>> = h5RequestFlow
    /**
     * Iteration works on a snapshot and does not throw when another thread adds a request.
     */
    val h5Requests = CopyOnWriteArrayList<BaseH5Req>()

    var exportPending = false
    var errorMessage: MutableLiveData<String> = MutableLiveData()
    var feedbackText: MutableLiveData<String> = MutableLiveData()
    val contentLiveData = MutableLiveData<String>()


    fun stripCitation(input: String): String {
        // The reluctant `.*?` removes each marker on its own: "a[[1]]b[[2]]c" gives "abc", while a
        // greedy match would also drop "b". Markers broken across a line stay, since `.` does not
        // match a newline.
        return Regex("""\[\[.*?]]""").replace(input, "")
    }

    data class ReplayContext(
        val generation: Long,
        val api: StreamApi?,
        val owner: ReplayOwnerSnapshot
    )

    data class ReplayOwnerSnapshot(
        val queryId: String,
        val mainViewModel: SearchView?,
        val mainQueryId: String,
        val mainSearchId: String,
        val mainFragmentIndex: Int,
        val allowGeneratedIds: Boolean = false
    )

    data class TableRequestContext(
        val generation: Long,
        val resultId: String,
        val queryId: String,
        val mainViewModel: SearchView?,
        val mainQueryId: String,
        val mainSearchId: String,
        val mainFragmentIndex: Int,
        val headers: List<String>
    )


    fun refreshAfterEdit(index:Int): Job = viewModelScope.launch{
        searchRepository.fetchSearchData(
            searchView!!.searchId).apply{
            // An out-of-range index skips the answer update, but the cover and the three panels
            // below still load.
            data?.results?.getOrNull(index)?.let { result->
                // Point static asset links at the file host
                val realAns = replaceCitations(result.answer ,referenceItemsFlow.value).replace(Regex("assets\\.example"),"files.example")
                errorMessageLiveData.postValue(result.question)
                // Cleared first so this list holds only the current answer, unlike the lists
                // appended to below.
                appendTextList.clear()
                appendTextList.add(realAns)
                AppLogger.log("appendTextList=$appendTextList, item.answer=${result.answer}")
                answerList.add(result.answer)
                formattedTextList.add(
                    formatTextWithDefaults(
                        result.answer,
                        referenceItemsFlow.value
                    )
                )
                textList.add(result.answer)
                answerStringBuilder.append(result.answer)
                answerDoneLive.postValue(true)
                viewModelScope.launch{
                    // DOT_MATCHES_ALL lets a block body span lines, and the reluctant group stops
                    // at the first closing fence, so each block is emitted separately and without
                    // its fences.
                    val tableRegex = Regex("```minder\\n(.*?)\\n```",RegexOption.DOT_MATCHES_ALL)
                    val matches = tableRegex.findAll(result.answer)
                    for (match in matches){
                        BusinessDataEmitter.emit(BusinessData.minderMap , match.groupValues[1])
                    }
                }
            }

            // Emitted even when null; replay = 1 lets a later collector get it.
            coverFlow.emit(data?.coverInfo)

            loadPanLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

            loadReferenceLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

            loadOfficialLiveData(
                SearchParams.SearchExtraParams(
                    searchText
                )
            )

        }
    }

    fun exportPdfStatus(title:String? , uuid:String?) {
        launchUI({ _, _ -> }) {
            searchRepository.fetchPdfStatus(uuid).apply {
                // Only status 2 takes this path; any other value, null included, goes to
                // sendSearchEvent.
                when(data){
                    2->{
                        searchWithCoroutine(title , uuid)
                    }
                    else->{
                        sendSearchEvent(title,uuid)
                    }
                }
            }
        }
    }

    fun exportPdfSubmit( exportParams: SearchParams.ExportParams){
        // Set synchronously before the request starts; `.value` requires the main thread.
        progressLiveData.value = -1
        launchUI({ _, _ -> }) {
            searchRepository.exportMindMap(exportParams).apply {
                // A null or empty result sends no event, so progress stays at -1.
                if((data?.length?:0)>0){
                    sendSearchEvent(exportParams.title,data ?: "")
                }
            }
        }
    }



    fun replaceCitations(
        text: String,
        referenceItems: List<SearchParams.ReferenceItem>?,
        o: Int? = null,
        b: Boolean = false
    ): String {
        val newCite = normalizeCitationText(text)
        // With no references the text is still normalized, but the [[n]] markers are left in
        // place.
        if (referenceItems.isNullOrEmpty()) return newCite
        val pattern2 = Pattern.compile("\\[\\[(\\d+)]]")

        // 将替换后的文本返回
        return Regex("""\[\[(\d+)]]"""+"(" + "\\[\\[(\\d+)]]" + ")*").replace(newCite , ReferenceHtmlBuilder(pattern2,referenceItems,this,o,b))
    }


}
