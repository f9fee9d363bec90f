/*
 * Loads a file's saved video progress and emits it to the count flow only for a successful call
 * with positive progress.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.client.ApiClient

internal suspend fun getVideoProgressCoroutine(viewModel: TopicViewModel, fileId: String) {
  val result = ApiClient.service().getFileVideoProgress(fileId)
  val progress = result.data
  if (result.isSuc() && progress != null && progress > 0) {
    viewModel.getCountFlow().emit(progress)
  }
}
