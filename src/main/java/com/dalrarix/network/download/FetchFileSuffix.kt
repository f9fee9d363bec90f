/*
 * Emits exactly one Result: success with the suffix parsed from a HEAD response's
 * Content-Disposition header, or failure when the header is missing, unparsable, or the request
 * throws.
 */
package com.dalrarix.network.download

import api.ApiClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import retrofit2.Retrofit
import java.io.IOException

/** 仅发起 HEAD 请求读响应头，不下载正文，提取文件后缀 */
internal fun fetchFileSuffix(url: String): Flow<Result<String>> = flow {
    val retrofit = Retrofit.Builder()
        .client(DownloadManager.defaultClient)
        .baseUrl(ApiClient.url("https://app.example"))
        .build()
    val service = retrofit.create(DownloadService::class.java)
    val response = service.getFileHeader(url)

    response.headers()["Content-Disposition"]?.let { contentDisposition ->
        DownloadManager.parseFileSuffixFromContentDisposition(contentDisposition)?.let { fileName ->
            emit(Result.success(fileName))
            return@flow
        }
    }

    // Reached when the header is absent or the parser returns null, and catch turns this into the
    // failure Result.
    throw IOException("Content-Disposition not found")
}.catch { e -> emit(Result.failure(e)) }
