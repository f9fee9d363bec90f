/*
 * Holds the descriptive and link fields of one document, and turns them into share links, a query
 * address and a PptData. Each companion wrap overload takes one kind of source record (search
 * reference, bookshelf entry, added-URL record, topic file, learning document or last-read
 * record). It copies that record's fields, mostly from a nested file meta, into a fresh instance,
 * and fills gaps with empty strings, false, 0 or 1. The last-read overload chooses between the
 * topic-file and learning-document overloads, then overwrites sourceType. shareUrl, circleShareUrl
 * and queryUrl are recomputed on every read, so they reflect fields changed after wrapping.
 */
package com.dalrarix.network.model

import com.dalrarix.framework.ext.urlEncode
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.LearnParams
import com.dalrarix.network.params.PptData
import com.dalrarix.network.params.SearchParams
import java.io.Serializable

/**
 * Implements java.io.Serializable, so an instance can be written whole through Java serialization
 * together with its non-transient fields.
 */
class PdfProtocol : Serializable {
    var id = "" //文件id
    var from = "" //界面来源 search slide bookshelf topic
    var title = ""
    var author: String = ""
    var source: String = ""
    var type: String = ""
    var publishDate = ""
    /**
     * Defaults to 1, but the topic-file wrap stores 0 when the file has no lastPage, so 0 is a
     * possible value.
     */
    var page = 1 //书架最后阅读的页码
    var url: String = ""
    var previewUrl = "" //原始文档预览地址 (直接访问)
    var downloadUrl = "" //原始文档下载地址 (直接访问)
    var bookUrl: String = ""
    var filePath: String = ""
    /**
     * Decides whether queryUrl strips the files host, and in the search and learning wraps whether
     * bookUrl is the file's own url or a public preview link.
     */
    var internalFile = false //是否是内部文档
    var recordId = ""
    var fileMeta: FileMeta? = null
    var summary = ""
    var highlightText = "" //原文高亮片段
    var fileStatus: ModeStatus? = null
    var fileContent: FileContent? = null
    var topicId: String? = null
    /**
     * Only the added-URL wrap sets this; every other path leaves it at 0.
     */
    var totalPage: Int = 0 //文档总页数
    var sourceId = ""
    /**
     * Both the default and every wrap fallback are 1; only the last-read wrap sets other values.
     */
    var sourceType: Int = 1

    private fun genShareUrl(isPdfWebview: Boolean): String {
        // For the pdf-webview form, '?' and '&' are written percent-encoded, so the whole query
        // stays escaped inside the path. Field values are urlEncoded only once, with an encoded '&'
        // escaped once more in that form, and _id and type are appended without encoding.
        val querySeparator = if (isPdfWebview) "%3F" else "?"
        val paramSeparator = if (isPdfWebview) "%26" else "&"
        // Worked case: if urlEncode turns "A&B" into "A%26B", the webview form sends "A%252526B"?
        // No: it becomes "A%2526B", so the '&' stays encoded after one more level of decoding.
        val enc: (String) -> String = { if (isPdfWebview) it.urlEncode.replace("%26", "%2526") else it.urlEncode }

        val builder = StringBuilder()
        builder.append(if (isPdfWebview) "/pdf-webview" else "/bookshelf")
        // Only this first parameter uses querySeparator; every later one is joined with
        // paramSeparator, so url must stay first.
        builder.append("${querySeparator}url=${enc(url)}")
        builder.append("${paramSeparator}downloadUrl=${enc(downloadUrl)}")
        // The literal text "undefined" is sent as the snippet value in both forms.
        builder.append("${paramSeparator}snippet=undefined")
        builder.append("${paramSeparator}title=${enc(title)}")
        builder.append("${paramSeparator}_id=$id")
        builder.append("${paramSeparator}author=${enc(author)}")
        builder.append("${paramSeparator}publishDate=${enc(publishDate)}")
        builder.append("${paramSeparator}tag=${enc(source)}")
        builder.append("${paramSeparator}type=$type")
        builder.append("${paramSeparator}internalFile=$internalFile")
        // These two parameters appear only in the pdf-webview form; the bookshelf form ends at
        // internalFile.
        if (isPdfWebview) { //进入pdf-webview 需要补充的参数
            builder.append("${paramSeparator}file_path=${enc(filePath)}")
            builder.append("${paramSeparator}isNative=false")
        }

        return builder.toString()
    }

    /**
     * Each read rebuilds the string, giving for example "/pdf-webview%3Furl=..." here and
     * "/bookshelf?url=..." for circleShareUrl.
     */
    val shareUrl get() = genShareUrl(true) // 分享链接 (pdf-webview)
    val circleShareUrl get() = genShareUrl(false) // 朋友圈分享链接 (bookshelf)
    /**
     * For internal files, the fixed files host prefix is removed to leave a path. removePrefix
     * returns previewUrl unchanged when it does not start with that prefix, and external files
     * always get the full previewUrl.
     */
    val queryUrl get() = if (internalFile) previewUrl.removePrefix("https://files.reader.example") else previewUrl

    /**
     * An empty author is replaced by a fixed placeholder and the cover thumbnail link is built
     * from id. The date comes from fileMeta.publish_date, not the publishDate field, so it is
     * empty whenever fileMeta is null even if publishDate is set. The instance itself is passed
     * along as pdfProtocol.
     */
    fun asPptData() = PptData(
        id,
        title,
        author.takeIf { it.isNotEmpty() } ?: "作者未知",
        "https://reader.example/api/document/$id/cover/thumbnail",
        summary,
        sourceUrl = url,
        shareUrl = circleShareUrl,
        date = fileMeta?.publish_date.orEmpty(),
        sourceId = sourceId,
        sourceType = sourceType,
        pdfProtocol = this@PdfProtocol
        ,
    )

    companion object {
        //参数 从搜索结果引用的文档数据
        fun wrap(item: SearchParams.ReferenceItem, fromPpt: Boolean = false): PdfProtocol {
            return PdfProtocol().apply {
                // Prefers a non-empty docId and falls back to the file meta _id; when both are
                // missing, id is "".
                this.id = if (!item.docId.isNullOrEmpty()) item.docId.orEmpty() else item.file_meta?._id.orEmpty()
                this.from = if (fromPpt) "slide" else "search"
                this.title = item.title.orEmpty()
                this.author = item.getAuthorWrapper()
                this.source = item.file_meta?.source.orEmpty()
                this.type = item.file_meta?.type.orEmpty()
                this.publishDate =
                    when {
                        // Precedence is file meta publish_date, then the item's publish_date, each
                        // used only when non-empty. After that comes item.date, taken as is, so
                        // null becomes "".
                        item.file_meta?.publish_date?.isNotEmpty() == true -> item.file_meta?.publish_date
                        item.publish_date?.isNotEmpty() == true -> item.publish_date
                        else -> item.date
                    }.orEmpty()
                this.page = item.page
                this.url = item.file_meta?.url.orEmpty()
                this.previewUrl = item.file_meta?.previewUrlWrapper.orEmpty()
                this.downloadUrl = item.file_meta?.downloadUrl.orEmpty()
                // When file_meta is null the comparison is false, so the public branch runs with
                // an empty _id and yields a fileName of just ".pdf".
                this.bookUrl = when (item.file_meta?.internalFile == true) {
                    true -> item.file_meta?.url.orEmpty()
                    false -> "https://files.reader.example" + "/api/public-file/preview?fileName=" + item.file_meta?._id.orEmpty() + ".pdf"

                }
                this.internalFile = item.file_meta?.internalFile ?: false
                this.filePath = item.file_meta?.file_path.orEmpty()
                // A copy is made only when file_meta exists. An empty author is replaced by
                // getAuthorWrapper(), while a null author stays null.
                this.fileMeta = item.file_meta?.run {
                    FileMeta().also {
                        it._id = _id
                        it.file_path = file_path.orEmpty()
                        it.type = type
                        it.url = url.orEmpty()
                        it.source = source
                        it.author = author?.let { a -> if (a.isEmpty()) item.getAuthorWrapper() else a }
                        it.publish_date = publish_date
                        it.internalFile = internalFile
                    }
                }
            }
        }

        //参数 从书架BookshelfResp.Content封装的Pdf协议
        fun wrap(item: BookshelfResp.Content): PdfProtocol {
            return PdfProtocol().apply {
                // recordId below is set from the same _id, so for bookshelf entries it equals id.
                this.id = item.fileMeta?._id.orEmpty()
                this.from = "bookshelf"
                this.title = item.title
                this.author = item.fileMeta?.author.orEmpty()
                this.source = item.fileMeta?.source.orEmpty()
                this.type = item.fileMeta?.type.orEmpty()
                this.publishDate = item.fileMeta?.publish_date.orEmpty()
                this.page = item.lastPage
                this.url = item.fileMeta?.url.orEmpty()
                this.previewUrl = item.fileMeta?.previewUrlWrapper.orEmpty()
                this.downloadUrl = item.fileMeta?.downloadUrl.orEmpty()
                // The bookshelf entry's own url is used directly, with no internal/public choice
                // as in the search wrap.
                this.bookUrl = item.url
                this.internalFile = item.fileMeta?.internalFile ?: false
                this.filePath = item.fileMeta?.file_path.orEmpty()
                this.recordId = item.fileMeta?._id.orEmpty()
                this.fileMeta = item.fileMeta
                this.summary = item.fileMeta?.summary.orEmpty()
                this.sourceId = item.fileMeta?.chapterSourceId.orEmpty()
                this.sourceType = item.fileMeta?.chapterSourceType ?: 1
            }
        }

        //添加url链接返回的数据处理后封装的Pdf协议
        fun wrap(item: AddUrlLocalData): PdfProtocol {
            // Unlike the bookshelf wrap, this leaves from and sourceId empty but fills totalPage.
            return PdfProtocol().apply {
                this.id = item.fileMeta?._id.orEmpty()
                this.title = item.title
                this.author = item.fileMeta?.author.orEmpty()
                this.source = item.fileMeta?.source.orEmpty()
                this.type = item.fileMeta?.type.orEmpty()
                this.publishDate = item.fileMeta?.publish_date.orEmpty()
                this.page = item.lastPage
                this.url = item.fileMeta?.url.orEmpty()
                this.previewUrl = item.fileMeta?.previewUrlWrapper.orEmpty()
                this.downloadUrl = item.fileMeta?.downloadUrl.orEmpty()
                this.bookUrl = item.url
                this.internalFile = item.fileMeta?.internalFile ?: false
                this.filePath = item.fileMeta?.file_path.orEmpty()
                this.recordId = item.fileMeta?._id.orEmpty()
                this.fileMeta = item.fileMeta
                this.summary = item.fileMeta?.summary.orEmpty()
                this.totalPage = item.totalPage
                this.sourceType = item.fileMeta?.chapterSourceType ?: 1
            }
        }

        //专题界面
        //参数 从FileContent封装的Pdf协议（专题文件列表）
        fun wrap(item: FileContent, createTime: String, topicName: String = ""): PdfProtocol {
            val fileId = item.id
            // Both links are built from the file id and reused unchanged in the FileMeta below, so
            // the two copies match.
            val previewUrl = "https://files.reader.example" + "/api/file/$fileId/preview"
            val downloadUrl = "https://files.reader.example" + "/api/file/$fileId/download"

            return PdfProtocol().apply {
                this.fileContent = item
                this.id = fileId
                this.from = "topic"
                this.title = item.fileName
                this.source = topicName
                this.type = item.contentType
                this.publishDate = createTime
                this.previewUrl = previewUrl
                this.downloadUrl = downloadUrl
                // Stored as a relative path without the host, unlike previewUrl above.
                this.bookUrl = "/api/file/$fileId/preview" // 专题 /api/file/{fileID}/preview
                this.internalFile = true // 专题的文档都属于内部文档
                this.page = item.lastPage ?: 0

                this.topicId = item.topicId
                this.fileMeta = FileMeta().apply {
                    this._id = item.id
                    this.type = item.contentType
                    this.source = topicName
                    this.publish_date = createTime
                    this.previewUrl = previewUrl
                    this.downloadUrl = downloadUrl
                    this.internalFile = true
                }
            }
        }

        //参数 从LearnParams.DocumentData封装的Pdf协议
        fun wrap(item: LearnParams.DocumentData): PdfProtocol {
            // from, source, publishDate and page keep their defaults. The public bookUrl fallback
            // uses docId rather than a file meta _id.
            return PdfProtocol().apply {
                this.id = item.docId
                this.title = item.title
                this.author = item.authors ?: ""
                this.url = item.reference?.file_meta?.url.orEmpty()
                this.previewUrl = item.reference?.file_meta?.previewUrlWrapper.orEmpty()
                this.downloadUrl = item.reference?.file_meta?.downloadUrl.orEmpty()
                this.bookUrl = when (item.reference?.file_meta?.internalFile == true) {
                    true -> item.reference?.file_meta?.url.orEmpty()
                    false -> "https://files.reader.example" + "/api/public-file/preview?fileName=" + item.docId + ".pdf"
                }
                this.type = item.type
                this.internalFile = item.reference?.file_meta?.internalFile ?: false

                this.fileMeta = FileMeta().also {
                    it._id = item.docId
                    it.author = item.authors ?: ""
                    it.url = item.reference?.file_meta?.url.orEmpty()
                    it.previewUrl = item.reference?.file_meta?.previewUrlWrapper.orEmpty()
                    it.downloadUrl = item.reference?.file_meta?.downloadUrl.orEmpty()
                    it.type = item.type
                }
            }
        }

        //参数 从PptLastReadData封装的Pdf协议
        fun wrap(item: PptLastReadData): PdfProtocol {
            // For sourceType 10 or 11, the topic-file overload runs with the file's createTime and
            // the record title as topicName, and item.sourceType then replaces its default. A
            // missing file yields an otherwise empty instance carrying that sourceType. Every
            // other value goes through documentInfo, and sourceType comes from chapter?.sourceType
            // or 1, never from item.sourceType.
            return if (item.sourceType == 10 || item.sourceType == 11) {
                item.file?.let {
                    wrap(it, it.createTime.orEmpty(), item.title).apply {
                        this.sourceType = item.sourceType
                    }
                } ?: PdfProtocol().apply { this.sourceType = item.sourceType }
            } else {
                (item.documentInfo?.let {
                    wrap(it)
                } ?: PdfProtocol()).apply { this.sourceType = item.chapter?.sourceType ?: 1 }
            }

        }
    }
}
