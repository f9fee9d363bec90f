/*
 * Requests a knowledge-mistakes topic for the current result and shows a progress indicator while
 * the call is pending.
 */
package com.dalrarix.main.ui.fragment

import com.dalrarix.framework.ext.gone
import com.dalrarix.framework.ext.show
import com.dalrarix.main.databinding.ViewSearchInfoBinding
import com.dalrarix.network.params.KnowledgeMistakesData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import api.ApiClient
import toast.ToastUtils

class MistakeTopicLoader(
    private val binding: ViewSearchInfoBinding,
    private val fragment: SearchInfoFragment
) {
    suspend fun run(scope: CoroutineScope) {
        binding.layoutChangeMind.tvError.gone()
        binding.layoutChangeMind.pbError.show()
        // The view model's resultId is read at call time, so it must be set before run is invoked.
        val res =
            ApiClient.getApiService().createKnowledgeMistakes(getSearchViewModel(fragment).resultId)
        // The request suspends, so the scope may have been cancelled meanwhile; returning here
        // leaves the views untouched in their loading state.
        if (!scope.isActive) {
            return
        }
        binding.layoutChangeMind.tvError.show()
        binding.layoutChangeMind.pbError.gone()
        if (res.isSuc()) {
            // Stores an empty string when the response data or its topicId is null, and posts the
            // same value for observers.
            getSearchViewModel(fragment).mistakeTopicId = (res.data as KnowledgeMistakesData?)?.topicId ?: ""
            getSearchViewModel(fragment).contentLiveData
                .postValue(getSearchViewModel(fragment).mistakeTopicId)
        } else {
            ToastUtils.show(res.errMsg)
        }
    }
}
