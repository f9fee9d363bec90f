/*
 * Streams HTTP downloads into local files and reports each one as a flow of DownloadState values.
 * It also sends HEAD requests that read a file name or suffix from Content-Disposition. The two
 * OkHttp clients built by initOkHttpClient share one connection pool and cookie jar; defaultClient
 * adds ShareParamInterceptor and noShareClient leaves it out. Each download flow runs a blocking
 * call on Dispatchers.IO, passes the response body to saveToFile and forwards only rising
 * percentages as InProgress. It then emits Success, or turns a thrown error into Error. Only
 * downloadFile resumes with a Range header and retries, and it takes its resume offset from the
 * current length of the target file.
 */
package com.dalrarix.network.download

import android.util.Log
import com.dalrarix.network.base.CachedDns
import com.dalrarix.network.base.CookieStore
import com.dalrarix.network.interceptor.HeaderInterceptor
import com.dalrarix.network.interceptor.ShareParamInterceptor
import com.dalrarix.network.interceptor.UrlRewriteInterceptor
import com.dalrarix.network.params.SearchParams
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.retry
import okhttp3.ConnectionPool
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

object DownloadManager {
    private const val TAG = "DownloadDebug"

    // 复用连接池与 Cookie 存储
    private val customCookieJar = CookieStore()
    /**
     * Up to 10 idle connections are kept alive for 5 minutes; both clients are given this same
     * pool and the same customCookieJar instance.
     */
    private val connectionPool = ConnectionPool(10, 5, TimeUnit.MINUTES)

    /**
     * Built on first access and used by downloadFile; it keeps the ShareParamInterceptor.
     */
    internal val defaultClient by lazy {
        initOkHttpClient(true)
    }

    /**
     * Built on first access without ShareParamInterceptor; the HEAD lookups and the PDF, Word and
     * batch downloads use it.
     */
    internal val noShareClient by lazy {
        initOkHttpClient(false)
    }

    /**
     * Each call builds a new client, but connectionPool and customCookieJar are object fields, so
     * every client built here shares them. Application interceptors run in the order they are
     * added: logging, headers with noCache, the optional share parameters, then URL rewriting.
     */
    internal fun initOkHttpClient(share: Boolean = true): OkHttpClient {
        return OkHttpClient.Builder()
            .apply {
                dns(CachedDns.getInstance())
                connectTimeout(30, TimeUnit.SECONDS)
                readTimeout(30, TimeUnit.SECONDS)
                writeTimeout(30, TimeUnit.SECONDS)
                connectionPool(connectionPool)
                cookieJar(customCookieJar)
                addInterceptor(LoggingInterceptor)
                addInterceptor(
                    HeaderInterceptor(
                        noCache = true
                    )
                )
                if (share) {
                    addInterceptor(ShareParamInterceptor())
                }
                addInterceptor(UrlRewriteInterceptor())
            }.build()
    }

    /**
     * 解析 Content-Disposition 获取文件名
     */
    internal fun parseFileNameFromContentDisposition(contentDisposition: String): String {
        // Group 1 matches the form filename*=UTF-8''name and runs to the end of the header; group
        // 2 matches a plain filename with optional quotes and stops at a quote or semicolon. For
        // attachment; filename="report.pdf", group 1 is null and group 2 gives report.pdf.
        val pattern = "filename\\*=UTF-8''(.+)|filename=\"?([^\";]+)\"?"
        val matcher = Pattern.compile(pattern).matcher(contentDisposition)
        return if (matcher.find()) {
            val filename = matcher.group(1) ?: matcher.group(2)
            try {
                // Percent escapes such as %20 are decoded; a malformed escape makes decode throw,
                // and the result is then an empty string, the same as when nothing matches.
                URLDecoder.decode(filename, "UTF-8")
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * 解析 Content-Disposition 获取文件后缀名
     */
    internal fun parseFileSuffixFromContentDisposition(contentDisposition: String): String {
        val pattern = "filename\\*=UTF-8''(.+)|filename=\"?([^\";]+)\"?"
        val matcher = Pattern.compile(pattern).matcher(contentDisposition)

        return if (matcher.find()) {
            val filename = matcher.group(1) ?: matcher.group(2)
            // Unlike the name parser, a decode failure propagates here, and a header with no match
            // throws IOException, so callers get an exception rather than an empty result.
            val decodedFilename = URLDecoder.decode(filename, "UTF-8")
            // Keeps the text after the last dot: archive.tar.gz gives gz, and a name without a dot
            // gives an empty string.
            decodedFilename.substringAfterLast('.', "")
        } else {
            throw IOException("Filename not found in Content-Disposition")
        }
    }

    /**
     * 下载文件并保存到指定路径，支持进度监听
     * @param body ResponseBody
     * @param saveFile 保存文件
     * @param fallbackContentLength 当无法从响应头读取长度时使用的回退长度
     * @param append 是否以追加方式写入并启用断点续传起始定位
     * @param startOffset 断点起始偏移量
     * @param progressCallback 进度回调
     */
    private inline fun saveToFile(
        body: ResponseBody,
        saveFile: File,
        fallbackContentLength: Long = 0L,
        append: Boolean = false,
        startOffset: Long = 0L,
        progressCallback: (DownloadState.InProgress) -> Unit
    ) {
        // contentLength() is -1 when the length is unknown, and the fallback then applies.
        // totalLength adds startOffset because a resumed body holds only the remaining bytes: 400
        // bytes on disk plus a 600-byte body give 1000.
        val headerContentLength = body.contentLength()
        val contentLength = if (headerContentLength > 0L) headerContentLength else fallbackContentLength
        val totalLength = contentLength + startOffset
        var downloadedSinceStart = 0L
        var lastUpdateTime = System.currentTimeMillis()
        var lastDownloadedBytes = 0L
        var speed = 0f
        var lastReportedPercent = 0

        val parentDir = saveFile.parentFile
        // The mkdirs result is not checked, so a failure only surfaces when the file is opened.
        parentDir?.mkdirs()

        // A fresh write removes any earlier file; setLength(0) below also truncates it if the
        // delete did not happen.
        if (!append && saveFile.exists()) {
            saveFile.delete()
        }

        if (append && !saveFile.exists()) {
            // 目标文件不存在时退化为从0覆盖写
        }

        // Mode rw creates the file when it is absent. In append mode writing starts at the current
        // file length, the same value downloadFile used as its Range offset. An absent file has
        // length 0, so writing then begins at the start.
        RandomAccessFile(saveFile, "rw").apply {
            if (append) {
                seek(saveFile.length())
            } else {
                setLength(0L)
            }
        }.use { output ->
            body.byteStream().use { inputStream ->
                val buffer = ByteArray(65536)
                var bytesRead: Int

                // Reads 64 KiB chunks until end of stream; each chunk is written before progress
                // is computed.
                while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                    downloadedSinceStart += bytesRead

                    val currentTime = System.currentTimeMillis()
                    val timeDiff = currentTime - lastUpdateTime
                    var shouldEmit = false

                    // Speed is the bytes received in the last window of at least two seconds
                    // divided by its length: 3,000,000 bytes over 2.5 s give 1,200,000 bytes per
                    // second. Between windows the previous speed is reused.
                    if (timeDiff >= 2000) {
                        // 每2秒计算一次速度
                        val seconds = timeDiff / 1000f
                        if (seconds > 0f) {
                            speed = (downloadedSinceStart - lastDownloadedBytes) / seconds
                        }
                        lastUpdateTime = currentTime
                        lastDownloadedBytes = downloadedSinceStart
                        shouldEmit = true
                    }

                    val totalNow = startOffset + downloadedSinceStart
                    // The percentage covers the whole file, including bytes already on disk: 500
                    // of 1000 gives 50. With no known total it stays 0.
                    val progress = if (totalLength > 0L) {
                        ((totalNow.toFloat() / totalLength) * 100).toInt()
                    } else 0

                    // 若百分比增长或达到速度更新节奏，触发回调
                    if (progress > lastReportedPercent || shouldEmit) {
                        // The callback fires when the percentage rises or a speed window closes.
                        // Every caller in this object drops calls whose percentage has not risen,
                        // so speed-only calls never reach collectors.
                        lastReportedPercent = progress
                        // With no known total, the bytes written so far are reported as the total.
                        // Because saveToFile is inline, this lambda runs in the caller's flow
                        // builder, so it can call the suspending emit.
                        progressCallback(
                            DownloadState.InProgress(
                                progress,
                                totalNow,
                                if (totalLength > 0L) totalLength else totalNow,
                                speed
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * 文件下载Flow
     * @param url String
     * @param file File
     * @param supportsRange Boolean 是否尝试断点续传
     * @param knownContentLength String? 预知总长度（用于计算进度）
     * @return Flow<DownloadState>
     */
    fun downloadFile(
        url: String,
        file: File,
        supportsRange: Boolean = true,
        knownContentLength: String? = null,
        cookie: String? = null
    ) = flow<DownloadState> {
        // Thrown before any request is sent; the retry predicate below does not accept
        // IllegalArgumentException, so catch turns it into an Error state.
        if (url.isEmpty()) {
            throw IllegalArgumentException("fileUrl is empty")
        }

        // The retry below reruns this whole block up to 10 times on IOException or
        // CancellationException. Each rerun reads the file length again, so bytes written by an
        // earlier attempt become the new resume offset and are not fetched twice.
        val downloadedOffset = if (supportsRange && file.exists()) file.length() else 0L
        val builder = url.toHttpUrl().newRequest().addHeader("Service-Name", "download").apply {
            if (downloadedOffset > 0) {
                // Asks for an open-ended range from the offset: with 4096 bytes on disk the header
                // is bytes=4096-.
                addHeader("Range", "bytes=$downloadedOffset-")
            }
            // The page's session cookie, for files behind its login
            cookie?.let { addHeader("Cookie", it) }
        }

        // These three values assume the server honors the Range header; the when below resets them
        // if it answers otherwise.
        var resumed = supportsRange && downloadedOffset > 0
        var effectiveStartOffset = if (resumed) downloadedOffset else 0L
        var fallbackLength = if (resumed) (knownContentLength?.toLongOrNull() ?: 0L) else 0L

        // execute blocks, and flowOn moves this work to Dispatchers.IO. use closes the response
        // after the body is written or an exception is thrown.
        defaultClient.newCall(builder.build()).execute().use { response ->
            val code = response.code
            when {
                // 服务器支持断点续传
                code == 206 -> {
                    // A partial-content body continues the file, so the resume values set above
                    // are kept.
                    Log.d(TAG, "downloadFile: server supports resume (206)")
                }

                // 不支持续传或首次下载
                supportsRange || downloadedOffset <= 0 -> {
                    // On a non-206 answer the download restarts from byte 0. A partial file is
                    // deleted so that its old bytes do not end up before the full body.
                    resumed = false
                    effectiveStartOffset = 0L
                    fallbackLength = knownContentLength?.toLongOrNull() ?: 0L
                    if (downloadedOffset > 0) {
                        if (file.exists()) {
                            val deleted = file.delete()
                            Log.d(
                                TAG,
                                "downloadFile: 200 without Range. Cleared existing file. deleted=$deleted path=${file.absolutePath}"
                            )
                            if (!deleted) {
                                // Aborts rather than write a fresh body after stale bytes; being
                                // an IOException, this triggers a retry.
                                throw IOException("Failed to clear existing file for fresh download: ${file.absolutePath}")
                            }
                        } else {
                            Log.d(TAG, "downloadFile: 200 without Range. No existing file to clear.")
                        }
                    }
                }

                // 续传失败时中断
                else -> {
                    throw IOException("downloadFile failed: HTTP $code for $url")
                }
            }

            // Error statuses have already passed through the branch above, so any partial file is
            // gone and the retry this IOException triggers starts from byte 0.
            if (!response.isSuccessful) {
                Log.d(TAG, "downloadFile: Fail http${code}")
                if (supportsRange && downloadedOffset > 0) {
                    Log.d(TAG, "downloadFile: Resume failed, falling back to fresh download")
                    throw IOException("Resume download failed, needing fresh download")
                } else {
                    throw IOException("downloadFile failed: HTTP $code for $url")
                }
            } else {
                var lastEmittedProgress = -1
                // A null body skips writing, yet Success is still emitted below.
                response.body?.let { body ->
                    saveToFile(
                        body = body,
                        saveFile = file,
                        fallbackContentLength = fallbackLength,
                        append = resumed,
                        startOffset = effectiveStartOffset
                    ) { progress ->
                        if (progress.progress > lastEmittedProgress) {
                            // Only strictly rising percentages are emitted, so each value appears
                            // at most once per attempt; a retry resets this counter.
                            lastEmittedProgress = progress.progress
                            emit(progress)
                        }
                    }
                }

                // 发出完成状态
                emit(DownloadState.Success(file))
            }
        }
    }.retry(10) { cause ->
        // 自动重试最多10次
        (cause is IOException || cause is CancellationException)
    }.catch { e ->
        // 异常转换为 Error 状态
        emit(DownloadState.Error(e))
    }.flowOn(Dispatchers.IO)

    /**
     * 获取文件后缀
     */
    suspend fun fetchFileSuffix(fileUrl: String) = flow {
        // Sends a HEAD request through noShareClient and emits a single Result. It is success with
        // the suffix, or failure when the status is not 2xx, the header is missing (the empty
        // string matches nothing, so parsing throws) or the request fails; catch wraps that
        // exception.
        fileUrl.toHttpUrl().newRequest()
            .head()
            .addHeader("Service-Name", "head")
            .build()
            .execute(noShareClient)
            .use { headResponse ->
                if (!headResponse.isSuccessful) {
                    Log.d(TAG, "fetchFileSuffix: Fail http${headResponse.code}")
                    throw IOException(headResponse.message)
                }
                emit(
                    Result.success(
                        parseFileSuffixFromContentDisposition(
                            headResponse.headers["Content-Disposition"] ?: ""
                        )
                    )
                )
            }
    }.catch { e ->
        emit(Result.failure(e))
    }.flowOn(Dispatchers.IO)

    /**
     * 获取文件名
     */
    suspend fun fetchFileName(fileUrl: String): String {
        // Returns an empty string on a non-2xx status, on a missing or unparsable header and on
        // any exception, so callers cannot tell these cases apart.
        try {
            return withContext(Dispatchers.IO) {
                fileUrl.toHttpUrl().newRequest()
                    .head()
                    .addHeader("Service-Name", "head")
                    .build().execute(noShareClient).let { headResponse ->
                        if (!headResponse.isSuccessful) {
                            Log.d(TAG, "fetchFileName: Fail http${headResponse.code}")
                            // Leaves only the withContext block, whose value the outer return
                            // passes on.
                            return@withContext ""
                        }
                        parseFileNameFromContentDisposition(
                            headResponse.headers["Content-Disposition"] ?: ""
                        )
                    }
            }
        } catch (_: Exception) {

        }
        return ""
    }

    /**
     * Uses binary units: 1536f is at least 1024 but below 1048576, so it prints 1.50 KB/s, and
     * 2097152f prints 2.00 MB/s.
     */
    fun formatSpeed(bytesPerSecond: Float): String {
        return when {
            bytesPerSecond >= 1024 * 1024 -> "%.2f MB/s".format(bytesPerSecond / (1024 * 1024))
            bytesPerSecond >= 1024 -> "%.2f KB/s".format(bytesPerSecond / 1024)
            else -> "%.2f B/s".format(bytesPerSecond)
        }
    }

    /**
     * 下载PDF
     */
    suspend fun downloadPdf(url: String, save: File) = flow<DownloadState> {
        // 如果目标文件已存在，视为已完成并增加状态
        val exists = save.exists()
        // An existing target file is reported as finished and no request is sent.
        if (exists) {
            emit(DownloadState.Success(save))
            Log.d(TAG, "downloadPdf: ${save.absolutePath} exist")
            return@flow
        }

        // Adds is_download=true and format=pdf to the query before the request is built.
        val request = url.toHttpUrl().buildUpon {
            addQueryParameter("is_download", "true")
            addQueryParameter("format", "pdf")
        }.newRequest()
        noShareClient.newCall(request.build()).execute().use { response ->
            if (!response.isSuccessful) {
                Log.d(TAG, "downloadPdf: Fail http${response.code}")
                // This and any other failure reach catch, which deletes save before it emits
                // Error, so a failed attempt leaves no file for the existence check above.
                throw IOException(response.message)
            }

            var lastEmittedProgress = -1
            // append defaults to false, so saveToFile overwrites from byte 0 and takes progress
            // only from the body's own length.
            response.body?.let { body ->
                saveToFile(body, save, startOffset = 0) { progress ->
                    if (progress.progress > lastEmittedProgress) {
                        lastEmittedProgress = progress.progress
                        emit(progress)
                    }
                }
            }

            emit(DownloadState.Success(save))
        }
    }.catch { e ->
        save.delete()
        emit(DownloadState.Error(e))
    }.flowOn(Dispatchers.IO)

    /**
     * 下载Word
     */
    suspend fun downloadWord(params:SearchParams.ExportParams,save:File)= flow {
        // POSTs the export parameters as JSON and streams the response body into save. Unlike
        // downloadPdf, a failure leaves any partial file in place, and there is no retry.
        val request = Request.Builder().url("$SEARCH_URL_V1/export/doc")
            .post(
                GsonUtil.toJson(params).toRequestBody(MEDIA_JSON)
            )
            .addHeader("Service-Name", "export")
            .build()
        noShareClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Log.d(TAG, "downloadWord: Fail http${response.code}")
                throw IOException(response.message)
            }

            var lastEmittedProgress = -1
            response.body?.let { body ->
                saveToFile(body, save, startOffset = 0) { progress ->
                    if (progress.progress > lastEmittedProgress) {
                        lastEmittedProgress = progress.progress
                        emit(progress)
                    }
                }
            }

            emit(DownloadState.Success(save))
        }
    }.catch { e ->
        emit(DownloadState.Error(e))
    }.flowOn(Dispatchers.IO)

    /**
     * 批量下载文件
     */
    fun downLoadBatch(ids: List<String>, filename: String, file: File, contentLength: Long = 0L) = flow<DownloadState> {
        // The JSON body carries the ids and the requested filename. contentLength is used for
        // progress only when the response has no length; with neither, the percentage stays 0
        // until Success.
        val request = Request.Builder().url("$SEARCH_URL_V1/file/batch-download")
            .post(
                GsonUtil.toJson(mapOf("ids" to ids, "filename" to filename)).toRequestBody(MEDIA_JSON)
            )
            .addHeader("Service-Name", "download")
            .build()
        noShareClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                Log.d(TAG, "downLoadBatch: Fail http${response.code}")
                throw IOException(response.message)
            }

            var lastEmittedProgress = -1
            response.body?.let { body ->
                saveToFile(body, file, fallbackContentLength = contentLength) { progress ->
                    if (progress.progress > lastEmittedProgress) {
                        lastEmittedProgress = progress.progress
                        emit(progress)
                    }
                }
            }

            emit(DownloadState.Success(file))
        }
    }.catch { e ->
        emit(DownloadState.Error(e))
    }.flowOn(Dispatchers.IO)
}
