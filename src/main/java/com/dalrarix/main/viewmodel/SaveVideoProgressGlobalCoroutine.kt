/*
 * Sends a file's playback position to the server, printing rather than rethrowing any exception
 * from the call.
 */
package com.dalrarix.main.viewmodel

import com.dalrarix.network.client.ApiClient
import com.dalrarix.network.params.VideoProgressReq

internal suspend fun saveVideoProgressGlobalCoroutine(fileId: String, position: Int) {
  try {
    ApiClient.service().updateFileVideoProgress(fileId, VideoProgressReq(position))
  } catch (e: Exception) {
    e.printStackTrace()
  }
}
