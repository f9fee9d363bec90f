package com.dalrarix.main.viewmodel

import com.dalrarix.network.client.ApiClient
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun uploadTopicCoverCoroutine(viewModel: TopicViewModel, file: File, target: String, id: String) {
  // Sent with a wildcard image type, so the file's real format is not checked.
  val requestFile = file.asRequestBody("image/*".toMediaType())
  // Multipart field is named "file" and keeps the file's own name.
  val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
  viewModel.stringResponseFlow.emit(ApiClient.service().uploadCoverImage(target, id, body))
}
