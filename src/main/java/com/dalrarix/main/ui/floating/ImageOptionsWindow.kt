package com.dalrarix.main.ui.floating

import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.dalrarix.common.provider.LoginServiceProvider
import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.utils.QuoteUtils
import com.dalrarix.network.event.trackEvent
import com.dalrarix.network.params.CategoryReq
import com.dalrarix.network.params.CategoryResp
import com.dalrarix.network.params.ImageCategory
import com.dalrarix.network.params.SearchParams
import com.dalrarix.network.response.BaseResponse
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import api.ApiClient

class ImageOptionsWindow {

    private suspend fun copyActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "copy"))
    }

    private suspend fun moreActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "more"))
    }

    private suspend fun sendActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "send"))
    }

    private suspend fun simpleActionLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "simple"))
    }

    private suspend fun searchLimitLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to false))
    }

    private suspend fun normalAnswerLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "clickNormalAnswer", "isLogin" to false))
    }

    private suspend fun advanceSearchLimitLogger() {
        trackEvent("ImageOptionsWindow", mapOf("item" to "searchLimit", "isLogin" to false))
    }

    private suspend fun imageSearchUpload(imageFile: File) {
        val requestFile = imageFile.asRequestBody("image/*".toMediaTypeOrNull())
        val body = MultipartBody.Part.createFormData("file", imageFile.name, requestFile)

        val baseResponse: BaseResponse = ApiClient.apiService.uploadImage(body)

        if (LoginServiceProvider.isLogin()) {
            loadAdvanceUsage()
        } else {
            // When logged out, usage comes from a local counter that defaults to 1, with the total
            // fixed at 1.
            val searchAdvanceCount = MmkvStore.get("searchAdvanceCount", 1) as Int
            val usage = SearchParams.AdvanceUsage()
            usage.total = 1
            usage.count = searchAdvanceCount
            advanceUsage = usage
        }
        // Later values from the flow overwrite the usage set above, so both branches only provide
        // a starting value.
        lifecycleOwner.lifecycleScope.launch {
            solveViewModel.advanceUsageFlow.collect { usage ->
                        advanceUsage = usage
            }
        }

        // Formats data with a template, so a null data field yields the text "null", not an empty
        // string.
        imageId = "${baseResponse.data}"

        if (baseResponse.isSuc() && !imageId.isNullOrEmpty()) {
            val categoryReq = CategoryReq(imageId)
            val categoryResp: BaseResponse = ApiClient.apiService.getImageCategories(categoryReq)
            binding?.llLoading.gone()

            if (categoryResp.isSuc()) {
                categoryResp.data?.let {
                    it as CategoryResp
                    it.categories?.let { it1 ->
                        categoriesOf = it1 as ArrayList<ImageCategory>
                    }
                }

                var item = categoriesOf.filter { it.name == "解题" }
                if (item.isNotEmpty()) {
                    val imageCategory = ImageCategory()
                    imageCategory.category = item[0].category
                    imageCategory.name = "解题·深度推理"
                    imageCategory.engineType = item[0].engineType
                    imageCategory.iconUrl = item[0].iconUrl
                    // Inserting at index 1 places the copy second in the list, wherever the
                    // original sits. The list holds at least the matched item, so the index is in
                    // range: a list of three becomes four.
                    categoriesOf.add(1, imageCategory)
                }

                // Matches on the exact display name. Only the first match is removed.
                item = categoriesOf.filter { it.name == "以图搜图" }
                if (item.isNotEmpty()) {
                    categoriesOf.remove(item[0])
                }
                categoryAdapter.setData(categoriesOf)

                // Falls back to an empty query when the binding or input text is absent.
                query = binding?.etInput?.text?.trim()?.toString() ?: ""
            }
        }
    }

    private class ReferIdComparator : Comparator<SearchParams.ReferenceItem> {
        override fun compare(first: SearchParams.ReferenceItem, second: SearchParams.ReferenceItem): Int {
            // compareValues orders a null refer_id, or a missing display, before any non-null id.
            return compareValues(first.display?.refer_id, second.display?.refer_id)
        }
    }

    private object GsonFactory : () -> Gson {
        override fun invoke(): Gson = Gson()
    }

    private suspend fun doSearchCoroutine(query: String, category: ImageCategory?) {
        // engineType is null when no category is given.
        val searchParams: SearchParams.SearchIDParams = SearchParams.SearchIDParams(query, "concise", "", "web", "all", null,
            engineType = category?.category, graphId = imageId)

        QuoteUtils.setSourceType("FloatingWindow")

        this.loading = false
        solveViewModel.setListener(searchDetail)
        solveViewModel.submitSearchId(searchParams)
    }
}
