/*
 * ViewModel for a PDF reader screen that holds the opened file's entry parameters, the server's
 * BookInfo for it, and shared flows that report highlight, shelf move-in and shelf move-out
 * results to the UI. queryBookInfoSync fetches the book by url and passes the response to
 * applyResponse, which sets bookInfo and fills in title and fileMeta. moveBookIn uses that lookup
 * to tell whether the file is already shelved. If it is not, it uploads the title, url, an icon
 * built from the cover that getPdfFirstCover renders, and fileMeta. recordPage and moveBookOut do
 * nothing until bookInfo is set.
 */
package com.dalrarix.main.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.viewModelScope
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.common.utils.BitmapUtils
import com.dalrarix.common.viewmodel.BaseViewModel
import com.dalrarix.network.event.track
import com.dalrarix.network.model.BookInfo
import com.dalrarix.network.model.BookshelfMoveInReq
import com.dalrarix.network.model.FileMeta
import com.dalrarix.network.model.PdfHighlightReq
import com.dalrarix.network.model.PdfPageRecordReq
import com.dalrarix.network.params.ModeStatusData
import com.dalrarix.network.response.BaseResponse
import com.vivlio.android.pdfium.PdfiumCore
import com.vivlio.android.pdfium.PdfDocument
import toast.ToastUtils
import coroutine.request
import api.ApiClient
import logging.AppLogger
import net.NetApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.text.DecimalFormat
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlin.math.max

class PdfViewModel : BaseViewModel() {

    /*** 进入参数 ***/
    var title = ""
    var url = ""
    var cachePath = ""
    var source = ""
    var cover: Bitmap? = null
    var base64 = ""
    /** The short link the reader shares (set once the server made it). */
    var shareUrl = ""

    /*** 书籍信息 ***/
    var bookInfo: BookInfo? = null
    var fileMeta: FileMeta? = null

    //PDF滑词返回
    private val _highlightState = MutableSharedFlow<String>(replay = 1)
    val highlightStates: SharedFlow<String> = _highlightState

    //书籍移入移出
    private val _moveResultState = MutableSharedFlow<Int>()
    val moveResultStates: SharedFlow<Int> = _moveResultState

    private val _removeResultState = MutableSharedFlow<Boolean>()
    val removeResultStates: SharedFlow<Boolean> = _removeResultState

    private val _modeState = MutableSharedFlow<ModeStatusData>(replay = 1)
    val modeStates: SharedFlow<ModeStatusData> = _modeState

    fun queryBookInfo(url: String) {
        viewModelScope.request {
            applyResponse(queryBookInfoSync(url))
        }
    }

    suspend fun queryBookInfoSync(url: String): BaseResponse<BookInfo> {
        val res = ApiClient.api.getBookByUrl(url)
        applyResponse(res)
        return res
    }

    fun queryPdfHighlight(id: String, index: Int, content: String, highlight: String?) {
        if (content.isEmpty()) return
        viewModelScope.request {
            val res = ApiClient.api.createPdfHighlight(PdfHighlightReq(id, index, content, highlight))
            if (res.isSuc()) {
                // A successful response with null data still emits, as an empty string.
                _highlightState.emit(res.data ?: "")
            }
        }
    }

    fun recordPage(page: Int, topicId: String?) {
        val id = bookInfo?.id
        // Page progress is only sent once a lookup or move-in has given the book a non-empty id.
        if (id.isNullOrEmpty()) return
        viewModelScope.request {
            ApiClient.api.updateBookPage(id, PdfPageRecordReq(page, topicId))
        }
    }

    /*** 获取 url/uri 信息/指定页的缓存图 ***/

    fun getFileSize(context: Context, uri: Uri): Pair<Long, String> {
        // Returns the byte count with a readable label, switching to MB at 1 MB. For example,
        // 1,572,864 bytes gives "1.5 MB" and 512,000 bytes gives "500.0 KB". A null cursor gives 0
        // with "File not found".
        return context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            cursor.moveToFirst()
            val bytes = cursor.getLong(sizeIndex)
            val mb = bytes / (1024.0 * 1024.0)
            bytes to if (mb >= 1) "${DecimalFormat("#.0").format(mb)} MB"
            else "${DecimalFormat("#.0").format(bytes / 1024.0)} KB"
        } ?: (0L to "File not found")
    }

    fun getPdfFirstCover(pdfiumCore: PdfiumCore, pdfDocument: PdfDocument, pageNum: Int) {
        viewModelScope.launch(Dispatchers.Default) {
            // Any failure during rendering leaves cover null, and moveBookIn then builds its icon
            // from that null cover.
            cover = try {
                val targetWidth = 800f
                // The page is opened before its size is read and before it is rendered.
                pdfiumCore.openPage(pdfDocument, pageNum) //跳转到具体页码

                val width = pdfiumCore.getPageWidth(pdfDocument, pageNum)
                val height = pdfiumCore.getPageHeight(pdfDocument, pageNum)
                // The scale is a whole-number divisor that brings the longer side to 800 or less.
                // For example, a 1700×2200 page gives ceil(2.75) = 3, so the bitmap is 566×733.
                val scale = ceil(max(width, height) / targetWidth).toInt()
                val calWidth = width / scale
                val calHeight = height / scale

                // RGB_565 stores two bytes per pixel and has no alpha channel.
                val bm = Bitmap.createBitmap(calWidth, calHeight, Bitmap.Config.RGB_565)
                pdfiumCore.renderPageBitmap(pdfDocument, bm, pageNum, 0, 0, calWidth, calHeight)
                bm
            } catch (e: CancellationException) {
                AppLogger.e(e)
                null
            } catch (e: Exception) {
                AppLogger.e(e)
                null
            }
        }
    }

    /*** 书籍移入移出 ***/

    fun moveBookIn() {
        track("addBook", mapOf("_id" to bookInfo?.id))
        viewModelScope.request(Dispatchers.Default) {
            // This lookup overwrites bookInfo, so a non-null result means the server already has
            // this url on the shelf.
            queryBookInfoSync(url)
            if (bookInfo != null) {
                _moveResultState.emit(2)
                return@request
            }
            val res = ApiClient.api.moveInBookshelf(BookshelfMoveInReq().apply {
                this.title = this@PdfViewModel.title
                this.url = this@PdfViewModel.url
                // The icon is encoded only when base64 is empty, and the result is saved back so
                // later calls reuse it.
                this.base64 = this@PdfViewModel.base64.ifEmpty {
                    BitmapUtils.createBase64Icon(cover).also { this@PdfViewModel.base64 = it }
                }
                this.fileMeta = this@PdfViewModel.fileMeta
            })
            if (res.isSuc()) {
                bookInfo = res.data
                fileMeta = res.data?.fileMeta
                _moveResultState.emit(1)
            } else if (NetApi.isUrlNotSupported(res.errCode)) {
                _moveResultState.emit(3)
            } else {
                ToastUtils.showShort(res.errMsg)
                _moveResultState.emit(0)
            }
        }
    }

    fun moveBookOut() {
        // The id is captured here, so the request still deletes this book even if bookInfo changes
        // while it runs.
        val info = bookInfo ?: return
        track("removeBook", mapOf("_id" to info.id))
        viewModelScope.request {
            val res = ApiClient.api.deleteBook(info.id)
            _removeResultState.emit(res.isCodeSuc())
            if (res.isCodeSuc()) {
                // The locally saved page record for the book is removed along with it.
                bookInfo?.let { AppPreferences.removePdfPageRecord(it.id) }
                bookInfo = null
                ToastUtils.showShort("该文档已从书架移出")
            } else {
                ToastUtils.showShort(res.errMsg)
            }
        }
    }

    private fun applyResponse(res: BaseResponse<BookInfo>) {
        // bookInfo is replaced even when data is null, which is how a failed lookup marks the file
        // as not shelved.
        bookInfo = res.data
        val title = res.data?.title
        if (!title.isNullOrEmpty()) {
            this.title = title
        }
        // A fileMeta already set by the caller takes priority over the server's copy.
        if (fileMeta == null) {
            fileMeta = res.data?.fileMeta
        }
        NetApi.isUrlNotSupported(res.errCode)
    }
}
