/*
 * Holds process-wide topic state and helpers: in-memory caches keyed by id, the current route and
 * link, file icons and badges, palette picks, cover decoding, per-topic passwords and the web
 * pages for articles and the creator center. Knowledge and video lookups check their cache first,
 * call the API on a miss and store only successful non-null data. Covers go from a Glide download
 * to a local file, are decoded on the IO dispatcher at reduced size, and the bitmap is handed back
 * on the main thread. currentLink is shared by its accessor functions and by currentTopicId, so
 * setting one changes what the other returns.
 */
package com.dalrarix.main.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.graphics.toColorInt
import api.ApiClient
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.ext.dpToPx
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.framework.utils.ResourceUtils2
import com.dalrarix.main.DrawableIds
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.network.params.FileContent
import com.dalrarix.network.params.SubjectData
import com.dalrarix.network.params.VideoInfo
import com.dalrarix.view.TagDrawable
import coroutine.launchCoroutine
import covermodel.CoverUrlModel
import theme.ThemeManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object TopicHelper {
    // 最大封面尺寸
    val maxCoverSize = ThemeManager.getScreenWidth()
    val fileContentCache = mutableMapOf<String, FileContent>() //文件详情
    /**
     * Filled only by getKnowledgeById, and only on success; nothing shown removes entries, so a
     * cached id is never fetched again.
     */
    val subjectCache = mutableMapOf<String, SubjectData>() //知识库
    val videoInfoCache = mutableMapOf<String, VideoInfo>() //视频转写
    // 保存当前路由
    var currentRoute: String? = null
    // 保存当前链接
    var currentLink: String = ""
    /**
     * The JVM names differ from the property's generated getCurrentLink and setCurrentLink, which
     * would otherwise have the same signatures and clash.
     */
    @JvmName("currentLinkOf")
    fun getCurrentLink(): String = currentLink
    @JvmName("updateCurrentLink")
    fun setCurrentLink(link: String) {
        currentLink = link
    }
    // 缩略图宽度，跟随 versionNewTopic 变化
    fun getThumbnailWidth(): Int {
        val isNewVersion = AppPreferences.isNewVersionTopic
        // 新版：140，旧版：178
        val widthDp = if (isNewVersion) 140 else 178
        return dpToPx(widthDp)
    }
    fun getFileIcon(type: String, isFolder: Boolean = false): Drawable {
        // PNG 类型显示 PNG 标签
        if (type.equals("png", ignoreCase = true) && !isFolder) {
            return TagDrawable("PNG", "#8055D5".toColorInt())
        }
        // Branch order matters: isFolder wins over any type, and pdf is matched with a
        // case-sensitive contains, so a value like application/pdf also picks the PDF icon.
        val drawableId = when {
            isFolder -> DrawableIds.icFolder
            type.contains("pdf") -> DrawableIds.icFilePdf
            // endsWith catches doc and any longer type ending in doc, in any case.
            type.equals("word", ignoreCase = true) || type.endsWith("doc", ignoreCase = true) ||
                    type.equals("docx", ignoreCase = true) -> DrawableIds.icFileWord
            type.equals("powerpoint", ignoreCase = true) || type.equals("ppt", ignoreCase = true)
                    || type.equals("pptx", ignoreCase = true) -> DrawableIds.icFilePpt

            type.equals("image/jpeg", ignoreCase = true) || type.equals(
                "jpeg",
                ignoreCase = true
            ) || type.equals("jpg", ignoreCase = true) -> DrawableIds.icFileImage
            type.equals("txt", ignoreCase = true) -> DrawableIds.icFileTxt
            type.equals("text", ignoreCase = true) -> DrawableIds.icFileTxt
            type.equals("epub", ignoreCase = true) -> DrawableIds.icFileEpub
            type.equals("azw3", ignoreCase = true) -> DrawableIds.icFileAzw3
            type.equals("html", ignoreCase = true) -> DrawableIds.icFileHtml
            type.equals("mobi", ignoreCase = true) -> DrawableIds.icFileMobi
            type.equals("pro", ignoreCase = true) -> DrawableIds.icFileHtml
            type.equals("ppt", ignoreCase = true) -> DrawableIds.icFilePresentation
            // 其他类型：返回 TagDrawable 显示类型文字
            else -> return TagDrawable(type, "#8055D5".toColorInt())
        }
        return ResourceUtils2.getDrawable(drawableId)
    }
    // 文件类型标签文字与颜色
    fun getFileTypeBadge(type: String): Pair<String, Int> {
        // Only word is title-cased; everything else is upper-cased, so docx becomes DOCX, which
        // matches no branch and takes the default color.
        val t = if (type.lowercase() == "word") "Word" else type.uppercase()
        val colorStr = when (t) {
            "PDF" -> "#E08484"
            "Word", "DOC" -> "#5598F6"
            "PPT" -> "#E08484"
            "PNG" -> "#936DE7"
            "HTML" -> "#757BE3"
            else -> "#6078A0"
        }
        return Pair(t, colorStr.toColorInt())
    }
    fun getPaletteColorRes(colorId: Int): Int {
        // The remainder picks one of nine palettes, e.g. 23 % 9 = 5 gives palette5; a negative id
        // gives a negative remainder, e.g. -1, which lands in else and gives palette0.
        return when (colorId % 9) {
            0 -> DrawableIds.palette0
            1 -> DrawableIds.palette1
            2 -> DrawableIds.palette2
            3 -> DrawableIds.palette3
            4 -> DrawableIds.palette4
            5 -> DrawableIds.palette5
            6 -> DrawableIds.palette6
            7 -> DrawableIds.palette7
            8 -> DrawableIds.palette8
            else -> DrawableIds.palette0
        }
    }
    suspend fun getKnowledgeById(id: String): SubjectData? {
        if (subjectCache.containsKey(id)) {
            return subjectCache[id]
        }
        val res = ApiClient.getApi().getKnowledgeDetail(id)
        val map = res.data
        if (res.isSuc() && map != null) {
            subjectCache[id] = map
        }
        // Data is returned even when isSuc is false; it just isn't cached, so the next call asks
        // the API again.
        return map
    }
    suspend fun getVideoInfoById(id: String): VideoInfo? {
        if (videoInfoCache.containsKey(id)) {
            return videoInfoCache[id]
        }
        val res = ApiClient.getApi().getFileVideo(id)
        val map = res.data
        if (res.isSuc() && map != null) {
            videoInfoCache[id] = map
        }
        return map
    }
    /**
     * Doubles the sample size while both halved dimensions still reach their targets. Example:
     * width 4000, target 1080: half is 2000, 2000/1 ≥ 1080 gives 2, 2000/2 = 1000 < 1080 stops, so
     * 2. A target of 0 never limits, so with height target 0 only the width decides.
     */
    private fun calculateInSampleSize(srcWidth: Int, srcHeight: Int, dstMaxWidth: Int, dstMaxHeight: Int): Int {
        var inSampleSize = 1
        if ((srcWidth != 0 && srcWidth > dstMaxWidth) || (srcHeight != 0 && srcHeight > dstMaxHeight)) {
            val halfWidth = srcWidth / 2
            val halfHeight = srcHeight / 2
            while ((0 == halfWidth || halfWidth / inSampleSize >= dstMaxWidth) && (0 == halfHeight || halfHeight / inSampleSize >= dstMaxHeight)) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
    // 解析视频封面
    fun loadCover(
        imageView: ImageView,
        coverUrl: String?,
        fileUrl: String?,
        customCoverUrl: String,
        onSuc: (Bitmap?) -> Unit
    ) {
        // 1. 先尝试加载后端封面
        if (!coverUrl.isNullOrEmpty()) {
            // downloadOnly yields the local cache file of the original, so decoding and sizing are
            // done by onLoadCoverSuc rather than by Glide.
            Glide.with(imageView).downloadOnly().load(coverUrl).into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                    // 占位，不处理
                }
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    onLoadCoverSuc(resource.absolutePath, onSuc)
                }
            })
            // Returning here means the file-URL source is tried only when no cover URL is given.
            return
        }
        // 2. 如果没有封面，但有文件URL，则通过 CoverUrlModel 加载
        if (!fileUrl.isNullOrEmpty() && customCoverUrl.isNotEmpty()) {
            Glide.with(imageView).downloadOnly()
                .load(CoverUrlModel(fileUrl, customCoverUrl))
                .into(object : CustomTarget<File>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                        // 占位，不处理
                    }
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        onLoadCoverSuc(resource.absolutePath, onSuc)
                    }
                })
            return
        }
        // 3. 都没有，返回null
        onSuc.invoke(null)
    }
    private fun onLoadCoverSuc(coverPath: String, onSuc: (Bitmap?) -> Unit) {
        // Decoding runs on IO so large files don't block the UI; the callback is moved back to
        // Main below.
        CoroutineScope(Dispatchers.IO).launchCoroutine {
            val options = BitmapFactory.Options()
            // This first pass only fills outWidth and outHeight, without allocating pixels, to
            // size the real decode.
            options.inJustDecodeBounds = true
            try {
                BitmapFactory.decodeFile(coverPath, options)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            options.inJustDecodeBounds = false
            // RGB_565 has no alpha and uses two bytes per pixel instead of four.
            options.inPreferredConfig = Bitmap.Config.RGB_565
            // Height target 0 lets only the screen width limit the sample size.
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, ThemeManager.getScreenWidth(), 0)
            // Decode errors become a null result, which is still delivered to onSuc.
            val result: Bitmap? = try {
                BitmapFactory.decodeFile(coverPath, options)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }
            withContext(Dispatchers.Main) {
                onSuc(result)
            }
        }
    }
     fun getTopicPassword(topicId: String): String? {
        // The key is the topic id plus _password; an empty or non-string stored value is returned
        // as null.
        val password = MmkvStore.get("${topicId}_password", "") as? String
        return if (password.isNullOrEmpty()) null else password
    }
     fun savePassword(topicId: String, password: String) {
        MmkvStore.put("${topicId}_password", password)
    }
    fun openMilkdownArticle(
        context: Context,
        id: String,
        title: String,
        editable: Boolean,
        isLocal: Boolean
    ) {
        // editable travels in the query; separately, the examine-only mode is on only for local
        // articles that are editable.
        val link = "https://web.example/milkdown-webview?articleId=$id&editable=$editable"
        CommonWebViewActivity.startActivity2(
            context,
            link,
            title = title,
            articleId = id,
            isOnlyShowExamine = isLocal && editable
        )
    }
    fun openCreatorCenter(context: Context, incomeDetails: Boolean = false) {
        val themeSuffix = if (ThemeManager.isDarkMode()) "dark" else "light"
        val base = "https://web.example/creator-center"
        val hash = if (incomeDetails) "#incomeDetails" else ""
        // The fragment comes before the query, so with incomeDetails the URL ends
        // #incomeDetails?appTheme=dark and appTheme sits inside the fragment.
        val url = "$base$hash?appTheme=$themeSuffix"
        CommonWebViewActivity.startActivity2(
            context,
            url,
            title = "",
            showMoreMenu = false,
            useWebTitle = true,
            isHybrid = true
        )
    }

    // ---- topic page helpers (topicinfo) ----
    /** The share key the open topic page was reached with; null when opened directly. */
    var shareKey: String? = null
    /**
     * Same value as currentLink, so updating the link through setCurrentLink also changes this id.
     */
    val currentTopicId: String get() = currentLink
    fun screenWidth(): Int = ThemeManager.getScreenWidth()
    fun screenHeight(): Int = ThemeManager.getScreenHeight()
    /** Height of the cover frame on a topic's intro: 9:16 of the screen width. */
    fun coverHeight(): Int = screenWidth() * 9 / 16

    /** Opens a file of the topic in the reader, titled with the topic's name. */
    suspend fun openFile(context: Context, file: FileContent, topicId: String) {
        // Uses the cached lookup; a failed or empty lookup gives an empty title instead of
        // stopping the open.
        val topicName = getKnowledgeById(topicId)?.name.orEmpty()
        PdfOpener.openFileContent(context, file, topicName)
    }

    /** Opens an article; managers of the topic may edit it. */
    fun openArticle(context: Context, id: String, title: String, isManager: Boolean, canManageArticles: Boolean) {
        // Editing needs both flags; isLocal is false here, so the examine-only mode is never set
        // from this path.
        openMilkdownArticle(context, id, title, isManager && canManageArticles, false)
    }
}
