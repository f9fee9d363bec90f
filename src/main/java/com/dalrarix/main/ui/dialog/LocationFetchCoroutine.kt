/*
 * Suspend helper that fetches the user's location and shows its province in the address view,
 * leaving everything unchanged if the request fails.
 */
package com.dalrarix.main.ui.dialog

import com.dalrarix.main.databinding.FragmentSendTopicMomentBinding
import api.ApiClient

private suspend fun locationFetchCoroutine(fragment: SendTopicMomentFragment, binding: FragmentSendTopicMomentBinding) {
    val response = ApiClient.apiService.getMyLocation()
    if (response.isSuc) {
        // A missing data object or province is stored as an empty string, so the address view is
        // cleared rather than left stale.
        fragment.address = response.data?.province ?: ""
        binding.tvAddress.text = fragment.address
    }
}
