package com.dalrarix.main

import api.ApiClient
import com.dalrarix.network.interceptor.ClientInfoUtils
import com.dalrarix.network.model.PdfResponse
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
}
