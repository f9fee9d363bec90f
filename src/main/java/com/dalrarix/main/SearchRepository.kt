package com.dalrarix.main

import api.ApiClient
import com.dalrarix.main.viewmodel.SearchTask
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.MindMappingResponse
import com.dalrarix.network.model.PdfResponse
import com.dalrarix.network.params.SearchPptShareReq
import com.dalrarix.network.response.BaseResponse
import com.dalrarix.network.params.ExecCodeReq
import com.dalrarix.network.params.ExecCodeResp
import com.dalrarix.network.params.SearchParams

/**
 * The search page's server calls (api.ApiService): the extractions of a search result (people,
 * events), holidays, stopping a session or a research, the PPT count and code runs. A failed call
 * gives null.
 */
class SearchRepository {
    private val api get() = ApiClient.getApiService()

    /** People, organisations and events found in the result of [params] (its resultId). */
    suspend fun fetchPeopleData(params: SearchParams.SearchExtraParams?): SearchParams.PeopleData? {
        val id = params?.resultId?.takeIf { it.isNotEmpty() } ?: return null
        return api.getSearchEntities(id).takeIf { it.isSuc }?.data
    }

    suspend fun searchPeople(params: SearchParams.SearchExtraParams?): SearchParams.PeopleData? = fetchPeopleData(params)

    /** The events of the result of [params]. */
    suspend fun searchEvent(params: SearchParams.SearchExtraParams?): SearchParams.EventData? {
        val id = params?.resultId?.takeIf { it.isNotEmpty() } ?: return null
        val resp = api.getSearchEvents(id)
        return SearchParams.EventData().apply {
            errCode = if (resp.isSuc) 0 else -1
            data = resp.data
        }
    }

    /** The holidays of [year]. */
    suspend fun searchFestival(year: Int): List<SearchParams.HolidayInfo> =
        api.getFestivals(year).takeIf { it.isSuc }?.data.orEmpty()

    suspend fun sessionStop(sessionId: String) {
        if (sessionId.isNotEmpty()) api.stopSession(ClientInfoUtils.getToken(), sessionId)
    }

    suspend fun stopResearch(researchId: String) {
        if (researchId.isNotEmpty()) api.stopFixedPointResearch(ClientInfoUtils.getToken(), researchId)
    }

    /** How many PPT pages the result [searchId] has. */
    suspend fun getPptNum(searchId: String): PdfResponse = api.getResultPptNum(ClientInfoUtils.getToken(), searchId)

    suspend fun execCode(req: ExecCodeReq): ExecCodeResp? = api.executeCode(req).takeIf { it.isSuc }?.data

    /** The short answer of the result of [params]. */
    suspend fun searchAnswer(params: SearchParams.SearchExtraParams?): String? {
        val id = params?.resultId?.takeIf { it.isNotEmpty() } ?: return null
        return api.getSimpleAnswer(id).takeIf { it.isSuc }?.data
    }

    /** Recommended podcast episodes, as references. */
    suspend fun searchPostcard(): SearchParams.PodCastData = api.getPodcastRecommend(ClientInfoUtils.getToken())

    /** The mind map of the result [eid] (markdown). */
    suspend fun getMindMap(title: String, sessionId: String, eid: String): MindMappingResponse =
        api.getSearchMindMapping(eid).let { MindMappingResponse(it.data, it.errCode, it.errMsg, it.errCode, it.errMsg) }

    /** A share link for the PPT of search [searchId] opened at [path]. */
    suspend fun getPptShareUrl(path: String, searchId: String): MindMappingResponse =
        api.createSearchPptShare(searchId, SearchPptShareReq(path)).let { MindMappingResponse(it.data, it.errCode, it.errMsg, it.errCode, it.errMsg) }

    /** The saved search [searchId] with its results. */
    suspend fun fetchSearchData(searchId: String): BaseResponse<SearchParams.SearchData> = api.searchByHistory(searchId)

    /** How the PDF export [uuid] stands (2: done). */
    suspend fun fetchPdfStatus(uuid: String?): PdfResponse = api.getPdfExportStatus(ClientInfoUtils.getToken(), uuid.orEmpty())

    /** Starts a PDF export of an answer; data is its uuid. */
    suspend fun exportMindMap(params: SearchParams.ExportParams): MindMappingResponse =
        api.submitAiSearchPdfExport(ClientInfoUtils.getToken(), params)

    suspend fun getShareKey(searchId: String): BaseResponse<String> = api.getSessionShareKey(searchId)
    /** Where a search stream's events go, with the task and the stream they belong to (the search page sets it). */
    var onSearchEvent: ((task: SearchTask, data: String, call: StreamApi) -> Unit)? = null

    /** Opens the answer stream (GET /api/searchV2) of [params] for [task]; its events go to [onSearchEvent]. */
    fun searchStream(task: SearchTask, params: SearchParams.SearchStreamParams, isRegenerate: Boolean?, isFollowUp: Boolean?): StreamApi {
        val query = mapOf(
            "question" to params.question, "mode" to params.shouldUpdateRadio, "engineType" to params.searchType,
            "scope" to params.scopes, "imgId" to params.imgId, "imgCategory" to params.imgCategory, "pptId" to params.pptId,
            "regenerate" to isRegenerate, "followUp" to isFollowUp,
        ).filterValues { it != null && it != "" }.mapValues { it.value!! }
        val call = StreamApi("/api/searchV2").withParams(query)
        call.withOnDataReceive { data, api -> onSearchEvent?.invoke(task, data, api) }
        return call.restart()
    }
}
