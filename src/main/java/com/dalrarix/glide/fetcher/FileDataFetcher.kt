/*
 * Downloads a cover image into a "cover" folder under the app cache directory and gives Glide an
 * InputStream on the saved file. loadData makes sure the folder exists, and loadDataInner starts a
 * coroutine on the IO scope that collects the download states. On success the stream is opened and
 * kept so that cleanup can close it. On error the file is deleted and the download is retried
 * while the model's retry count allows. cancel cancels the whole scope.
 */
package com.dalrarix.glide.fetcher

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.Priority
import com.bumptech.glide.load.data.DataFetcher
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.network.download.DownloadManager
import com.dalrarix.network.download.DownloadState
import covermodel.CoverUrlModel
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class FileDataFetcher(private val model: CoverUrlModel) : DataFetcher<InputStream> {

    /**
     * Every download attempt, retries included, runs in this one scope, so a single cancel stops
     * all of them.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private var stream: InputStream? = null

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun cleanup() {
        stream?.close()
        stream = null
    }

    override fun cancel() {
        scope.cancel()
    }

    override fun getDataSource(): DataSource = DataSource.REMOTE

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        val parentFile = File(ViewModelLocator.context.cacheDir.toString() + "/cover")
        // The last exists() check covers another caller creating the folder after this mkdir
        // failed.
        if (!parentFile.exists() && parentFile.mkdir().not() && parentFile.exists().not()) {
            callback.onLoadFailed(IllegalStateException("make cover dir failed"))
            return
        }
        val saveFilePath = "${parentFile.absolutePath}/${model.fileName}"
        loadDataInner(File(saveFilePath), callback)
    }

    private fun loadDataInner(file: File, callback: DataFetcher.DataCallback<in InputStream>) {
        scope.launch {
            val flow = DownloadManager.downloadFile(model.url, file)
            // The launched coroutine's own scope is passed in, so emit can ignore states that
            // arrive after a cancel.
            flow.collect(DownloadStateCollector(this, callback, file, this@FileDataFetcher))
        }
    }

    private class DownloadStateCollector(
        private val scope: CoroutineScope,
        private val callback: DataFetcher.DataCallback<in InputStream>,
        private val file: File,
        private val fetcher: FileDataFetcher
    ) : FlowCollector<DownloadState> {
        override suspend fun emit(value: DownloadState) {
            if (scope.isActive.not()) return
            when (value) {
                is DownloadState.Success -> {
                    val input = FileInputStream(file)
                    fetcher.stream = input
                    callback.onDataReady(input)
                }
                is DownloadState.Error -> {
                    // Any partial file is removed before the download fails or is retried.
                    file.delete()
                    if (fetcher.model.retryCount <= 0) {
                        callback.onLoadFailed(IllegalStateException(value.throwable))
                    } else {
                        // wait before retrying the download, using up one retry
                        delay(2000)
                        // The count lives on the model, so a retryCount of 2 allows three attempts
                        // in total.
                        fetcher.model.retryCount--
                        fetcher.loadDataInner(file, callback)
                    }
                }
                else -> {}
            }
        }

    }
}
