package covermodel

/**
 * A Glide model for a cover image: the picture at [thumbnailUrl] (or, without one, at [id] itself), kept
 * in the app's cover cache as [fileName]. Loaded by coverloader.CoverUrlLoader, which is registered
 * for this class in the Application.
 */
data class CoverUrlModel(val id: String, val thumbnailUrl: String? = null) {
    val url: String get() = thumbnailUrl?.takeIf { it.isNotEmpty() } ?: id

    /** The cache file name: the id made file-safe, plus the url's hash so a new cover gets a new file. */
    val fileName: String get() = id.replace(Regex("[^A-Za-z0-9._-]"), "_").takeLast(64) + "_" + url.hashCode().toUInt()

    /** Downloads left to try after a failure; shared by the retries of one load. */
    var retryCount = 2
}
