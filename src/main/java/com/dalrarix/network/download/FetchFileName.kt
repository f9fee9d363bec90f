/*
 * Returns the file name parsed from the Content-Disposition header of a HEAD request. It returns
 * an empty string when the header is absent or yields nothing, and request failures propagate to
 * the caller.
 */
package com.dalrarix.network.download

import api.ApiClient
import retrofit2.Retrofit

/** 仅发起 HEAD 请求读取响应头提取原始文件名，不下载正文 */
internal suspend fun fetchFileName(url: String): String {
    val retrofit = Retrofit.Builder()
        .client(DownloadManager.defaultClient)
        .baseUrl(ApiClient.url("https://app.example"))
        .build()
    val service = retrofit.create(DownloadService::class.java)
    val response = service.getFileHeader(url)
    response.headers()["Content-Disposition"]
        ?.let { DownloadManager.parseFileNameFromContentDisposition(it) }
        ?.let { return it }
    return ""
}
