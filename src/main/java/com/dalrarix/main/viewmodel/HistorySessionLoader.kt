/*
 * Loads the saved search for the current uuid and replays it into the model. A null result is
 * reported on the event flow as the engine and domain pair. A strong-research-only load passes the
 * data to applyStrongResearch. Otherwise image state, search type, scope and engine filters are
 * set before searchByHistory runs.
 */
package com.dalrarix.main.viewmodel

internal class HistorySessionLoader(
    private val engineType: String,
    private val languageDomain: String,
    private val model: SearchViewModel,
    private val onlyNewStrongResearch: Boolean,
) {
    suspend fun run() {
        // Only pdf and scholar scope the fetch by languageDomain; every other engine fetches with
        // scope "all".
        val scope = if (engineType == "pdf" || engineType == "scholar") {
            languageDomain
        } else {
            "all"
        }
        val result = model.searchRepository.fetchSearchData(
            uuid = model.getCurrentUuid(),
            scope = scope,
            modelType = engineType,
        )
        val data = result
        if (data == null) {
            model.getEventFlow().emit(engineType to languageDomain)
            return
        }

        if (onlyNewStrongResearch) {
            model.applyStrongResearch(data)
            return
        }

        // Image info is copied only for image engines, but the id, ids and category below are set
        // for every result.
        if (data.engineType == "image" || data.engineType == "ImageSearch") {
            model.getImageGroupsFlow()?.setImgInfo(data.imgInfo)
        }
        model.getImageGroupsFlow()?.setImgId(data.imgId)
        model.getImageGroupsFlow()?.setImgIds(data.metadata?.imgIds)
        model.getImageGroupsFlow()?.setImgCategory(data.imgCategory)

        model.setSearchType(engineType)
        model.putParam(scope)

        when (engineType) {
            "pdf" -> model.parseSourceInfo(languageDomain)
            "scholar" -> model.applyFilterParams(languageDomain)
            else -> {}
        }

        model.searchByHistory(data)
    }
}
