package com.dalrarix.framework.ext

import android.graphics.Color
import android.net.Uri
import android.text.Html
import androidx.annotation.StringRes
import com.dalrarix.framework.utils.ViewModelLocator
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONObject
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Locale

/** http(s) links only. */
fun String?.isHttpUrl(): Boolean =
    this != null && (startsWith("http://", true) || startsWith("https://", true))

fun String?.isUrl(): Boolean = isHttpUrl()

/** A link with its own scheme (`https:`, `ftp:` …), as opposed to a path on the app's host. */
fun String?.isAbsoluteUrl(): Boolean = this != null && Uri.parse(this).scheme != null

/** The host of a link: "https://a.b.example/x" gives "a.b.example"; other text comes back unchanged. */
val String?.domain: String
    get() = this?.let { Uri.parse(it).host ?: it }.orEmpty()

/** UTF-8 form encoding, with spaces as %20. */
val String.urlEncode: String get() = urlEncode()
fun String.urlEncode(): String = URLEncoder.encode(this, "UTF-8").replace("+", "%20")

/** The first [max] characters followed by [suffix] when longer; null gives "". */
fun String?.truncate(max: Int, suffix: String = "..."): String =
    if (this == null) "" else if (length <= max) this else take(max) + suffix

fun String?.ellipsize(max: Int): String = truncate(max, "…")

/** At most 100 characters, for share texts. */
fun String.trimForShare(): String = trim().truncate(100)

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun String?.isNumeric(): Boolean = !isNullOrEmpty() && all { it.isDigit() }

/** Whitespace runs (line breaks included) become one space. */
fun String.normalizeText(): String = trim().replace(Regex("\\s+"), " ")

/** The text of an HTML fragment. */
fun String.toPlainText(): String = Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString().trim()

/** A "#RRGGBB"/"#AARRGGBB" color, or null when the text is none. */
fun String?.parseColor(): Int? = try {
    if (isNullOrBlank()) null else Color.parseColor(trim())
} catch (e: IllegalArgumentException) {
    null
}

fun String?.parseColorOr(default: Int): Int = parseColor() ?: default

/** Lower-case MD5 hex of the text. */
fun String.toSignature(): String =
    MessageDigest.getInstance("MD5").digest(toByteArray()).joinToString("") { "%02x".format(it) }

/** Fallbacks: the value when present (non-empty for text), else [fallback]'s. */
fun String?.orDefault(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this
fun <T> T?.orDefault(fallback: () -> T): T = this ?: fallback()
fun String?.orElse(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this
fun <T> T?.orElse(fallback: () -> T): T = this ?: fallback()
@JvmName("orElseOf")
fun orElse(value: String?, fallback: () -> String): String = value.orElse(fallback)
fun String?.ifNullOrEmpty(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this
fun String?.orIfEmpty(fallback: () -> String): String = if (isNullOrEmpty()) fallback() else this
fun String?.fallbackIfBlank(fallback: () -> String?): String? = if (isNullOrBlank()) fallback() else this

/** A string resource filled with [args], from the app's resources. */
fun formatString(@StringRes id: Int, vararg args: Any?): String = ViewModelLocator.appContext.getString(id, *args)
@JvmName("formatStringOf")
fun Int.formatString(vararg args: Any?): String = ViewModelLocator.appContext.getString(this, *args)
fun formatResString(@StringRes id: Int, vararg args: Any?): String = formatString(id, *args)
fun Int.formatResource(vararg args: Any?): String = formatString(*args)
fun Int.resFormat(vararg args: Any?): String = formatString(*args)
fun formatCount(@StringRes id: Int, count: Int): String = formatString(id, count)

/** "13812345678" shows as "138****5678"; other lengths come back unchanged. */
fun formatPhone(phone: String?): String =
    if (phone != null && phone.length == 11) phone.take(3) + "****" + phone.takeLast(4) else phone.orEmpty()

/** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
fun Number.formatDuration(): String {
    val total = toLong().coerceAtLeast(0)
    val h = total / 3600
    val m = total % 3600 / 60
    val s = total % 60
    return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
}

fun JsonElement?.toJsonArray(): JsonArray? = if (this != null && isJsonArray) asJsonArray else null
fun JsonElement?.toJsonObject(): JsonObject? = if (this != null && isJsonObject) asJsonObject else null

/** Parses JSON text into a tree; text that is not JSON stays a plain string value. */
fun String.toJsonValue(): JsonElement = try {
    JsonParser.parseString(this)
} catch (e: Exception) {
    com.google.gson.JsonPrimitive(this)
}

fun JSONObject.toMap(): Map<String, Any?> = keys().asSequence().associateWith { key -> opt(key) }
