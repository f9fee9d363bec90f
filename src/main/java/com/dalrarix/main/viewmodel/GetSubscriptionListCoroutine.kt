/*
 * Fetches subscription data from one of two endpoints and emits its content, possibly null, to
 * subscriptionUsersFlow.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.client.ApiClient
import com.dalrarix.network.params.SubscriptionUserContentData
import com.dalrarix.network.response.BaseResponse

internal suspend fun getSubscriptionListCoroutine(viewModel: TopicViewModel, canShowFilter: Boolean, id: String?) {
  val result = if (!canShowFilter) {
    // Here a null id becomes an empty string; the filter branch passes id unchanged.
    ApiClient.service().getSubscriptionMembers(id ?: "")
  } else {
    ApiClient.service().getSubscriptionUserContent(id)
  }
  val content = result.data?.content
  viewModel.subscriptionUsersFlow.emit(content)
}
