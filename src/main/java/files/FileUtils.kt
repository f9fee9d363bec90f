/*
 * Moves files between the app and the system. A picked uri is copied into the cache as a File, and
 * files are turned into content uris other apps can read. Bitmaps are written as PNG either to the
 * cache or to the shared Pictures collection, and the app's directories, file suffixes and
 * readable sizes are handed out. Every method that takes a nullable Context resolves it through
 * ctx, which falls back to ContextHelper.context. Failures while copying a uri or saving to the
 * gallery are logged and returned as null.
 */
package files

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Base64
import androidx.core.content.FileProvider
import appcontext.ContextHelper
import logging.AppLogger
import java.io.File
import java.util.Locale

/**
 * The app's file helpers: picked content turned into files, bitmaps saved and shared (through the
 * manifest's FileProvider), the app's directories, suffixes and sizes.
 */
object FileUtils {
    /**
     * Must equal the authority of the FileProvider declared in the manifest; otherwise
     * getUriForFile throws.
     */
    private const val AUTHORITY = "com.dalrarix.fileProvider"

    val instance: FileUtils get() = this

    private fun ctx(context: Context?) = context ?: ContextHelper.context

    /** Copies the content at [uri] into the cache (a file:// uri is used as it is); null when unreadable. */
    fun uriToFile(context: Context?, uri: Uri): File? = try {
        val c = ctx(context)
        if (uri.scheme == "file") uri.path?.let(::File)
        else {
            // The provider's display name is used when the query returns a row; otherwise the file
            // gets a timestamped name.
            val name = c.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: "picked_${System.currentTimeMillis()}"
            val dir = File(c.cacheDir, "picked").apply { mkdirs() }
            // Slashes are replaced so the file stays inside "picked"; a later pick with the same
            // name overwrites the earlier copy.
            val out = File(dir, name.replace('/', '_'))
            // If openInputStream returns null, the result is null; otherwise the returned File is
            // the finished copy.
            c.contentResolver.openInputStream(uri)?.use { input -> out.outputStream().use { input.copyTo(it) }; out }
        }
    } catch (e: Exception) {
        AppLogger.error("uriToFile failed: $uri", e)
        null
    }

    fun uriToFile(uri: Uri): File? = uriToFile(null, uri)
    fun getFileFromUri(context: Context?, uri: Uri): File? = uriToFile(context, uri)
    fun getFileFromUri(uri: Uri): File? = uriToFile(null, uri)
    fun getFile(context: Context?, uri: Uri): File? = uriToFile(context, uri)
    fun getFilePath(context: Context?, uri: Uri): String? = uriToFile(context, uri)?.absolutePath

    /** A content:// uri for [file] that other apps may read. */
    fun toUri(context: Context?, file: File): Uri = FileProvider.getUriForFile(ctx(context), AUTHORITY, file)
    fun getUri(context: Context?, file: File): Uri = toUri(context, file)
    fun getUriForFile(context: Context?, file: File): Uri = toUri(context, file)
    fun getFileUri(context: Context?, file: File): Uri = toUri(context, file)

    /** Writes [bitmap] as a PNG into the cache's "share" folder. */
    fun saveBitmap(context: Context?, bitmap: Bitmap): File {
        val dir = File(ctx(context).cacheDir, "share").apply { mkdirs() }
        val file = File(dir, "img_${System.currentTimeMillis()}.png")
        // PNG is lossless, so the quality value 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun saveBitmapToFile(context: Context?, bitmap: Bitmap): File = saveBitmap(context, bitmap)

    /** Adds [bitmap] to the device's Pictures; the new item's uri, or null when it failed. */
    fun saveBitmapToGallery(context: Context?, bitmap: Bitmap): Uri? = try {
        val resolver = ctx(context).contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "dalrarix_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        }
        // The new row's uri comes from insert, and the bytes are written to it afterwards; if
        // insert returns null, nothing is written and null is returned.
        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.also { uri ->
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    } catch (e: Exception) {
        AppLogger.error("saveBitmapToGallery failed", e)
        null
    }

    fun saveBitmapToAlbum(context: Context?, bitmap: Bitmap): Uri? = saveBitmapToGallery(context, bitmap)

    /**
     * Reads the whole file into memory; NO_WRAP keeps the Base64 output on one line.
     */
    fun toBase64(file: File): String = Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)
    fun encodeToString(file: File): String = toBase64(file)

    fun getCacheDir(context: Context?): File = ctx(context).cacheDir
    fun cachePath(): String = ContextHelper.context.cacheDir.absolutePath
    /**
     * Falls back to the internal filesDir when getExternalFilesDir returns null.
     */
    fun externalFilesDir(context: Context?): File = ctx(context).let { it.getExternalFilesDir(null) ?: it.filesDir }
    fun getFileDir(context: Context?): String = ctx(context).filesDir.absolutePath
    /**
     * The Downloads and Pictures directories fall back to a subfolder of filesDir and are created
     * before they are returned.
     */
    fun getDownloadDir(context: Context?): File =
        ctx(context).let { it.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: File(it.filesDir, "download") }.apply { mkdirs() }
    fun getOutputDirectory(context: Context?): File =
        ctx(context).let { it.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(it.filesDir, "pictures") }.apply { mkdirs() }
    fun pictureDir(context: Context?): File = getOutputDirectory(context)
    /**
     * Created under externalFilesDir, so it ends up in internal storage when external storage is
     * missing.
     */
    fun getExportDir(context: Context?): File = File(externalFilesDir(context), "export").apply { mkdirs() }

    /** Where a cropped avatar is written. */
    fun createCropTarget(): File = File(File(ContextHelper.context.cacheDir, "crop").apply { mkdirs() }, "crop_${System.currentTimeMillis()}.jpg")

    /**
     * Every suffix includes its dot; urlFileSuffix therefore gives "_link.docx".
     */
    fun getFileSuffix() = ".jpg"
    fun imageExtension() = ".jpg"
    fun getWordSuffix() = ".docx"
    fun fileSuffix() = getWordSuffix()
    fun urlFileSuffix() = "_link" + getWordSuffix()
    fun htmlSuffix() = ".html"
    fun pdfSuffix() = ".pdf"

    /** 1536 → "1.5 KB". */
    fun formatFileSize(size: Number): String {
        var value = size.toDouble()
        val units = listOf("B", "KB", "MB", "GB", "TB")
        var i = 0
        // Divides by 1024 until the value is below 1024 or the unit reaches TB: 5242880 gives "5.0
        // MB", while 2^50 bytes stays in TB as "1024.0 TB".
        while (value >= 1024 && i < units.lastIndex) { value /= 1024; i++ }
        // Below 1024 the byte count is printed as a whole number, so 1023.9 gives "1023 B";
        // Locale.US keeps the dot as the decimal mark.
        return if (i == 0) "${value.toLong()} B" else String.format(Locale.US, "%.1f %s", value, units[i])
    }

    fun formatSize(size: Number) = formatFileSize(size)
}
