/*
 * Acts as a function object: each invoke returns DownloadManager.initOkHttpClient(false).
 */
package com.dalrarix.network.download

import okhttp3.OkHttpClient

/**
 * 创建不共享的下载用 okhttp 客户端
 */
internal object DownloadManagerNoShareClient : () -> OkHttpClient {
    override fun invoke(): OkHttpClient = DownloadManager.initOkHttpClient(false)
}
