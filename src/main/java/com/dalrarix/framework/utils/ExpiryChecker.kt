package com.dalrarix.framework.utils

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Membership rules. A membership lasts until the user's expiryDate: an empty or unreadable date is
 * no membership, and so is a date already past (a bare date runs to the end of that day). Member
 * options are marked in their description JSON: `{"pro": true}`; `{"hidden": true}` keeps an
 * option off the list.
 */
object ExpiryChecker {
    val instance: ExpiryChecker get() = this

    private val patterns = arrayOf(
        "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"
    )

    /** The last moment of the membership in ms, or null when [date] is empty or unreadable. */
    fun expiryTime(date: String?): Long? {
        val text = date?.trim().orEmpty()
        if (text.isEmpty()) return null
        text.toLongOrNull()?.let { return if (it < 100_000_000_000L) it * 1000 else it }
        for (pattern in patterns) {
            try {
                val format = SimpleDateFormat(pattern, Locale.CHINA).apply { isLenient = false }
                val parsed = format.parse(text.take(pattern.replace("'", "").length)) ?: continue
                return if (pattern.contains("HH")) parsed.time else parsed.time + 24 * 60 * 60 * 1000L - 1
            } catch (_: Exception) {
            }
        }
        return null
    }

    /** True while the membership ending at [date] is in force at [now]. */
    fun isNotExpired(date: String?, now: Long = System.currentTimeMillis()): Boolean {
        val end = expiryTime(date) ?: return false
        return end > now
    }

    fun isExpired(date: String?): Boolean = !isNotExpired(date)
    fun isMember(date: String?): Boolean = isNotExpired(date)
    fun isValid(date: String?): Boolean = isNotExpired(date)
    fun isValidDate(date: String?): Boolean = isNotExpired(date)

    private fun flag(description: String?, key: String): Boolean =
        try {
            JSONObject(description ?: "").optBoolean(key, false)
        } catch (e: Exception) {
            false
        }

    /** A member-only option (shown with the Pro mark). */
    fun hasExpiry(description: String?): Boolean = flag(description, "pro")
    fun isLocked(description: String?): Boolean = flag(description, "pro")
    fun isRestricted(description: String?): Boolean = flag(description, "hidden")

    /** True when most letters of [text] are Latin (so it needs no translation into English). */
    fun isEnglish(text: String?): Boolean {
        val letters = text.orEmpty().filter { it.isLetter() }
        if (letters.isEmpty()) return false
        return letters.count { it in 'a'..'z' || it in 'A'..'Z' } * 2 > letters.length
    }

    /** Underlined passages come wrapped in zero-width non-joiners; they become `<u>…</u>`. */
    fun transform(markdown: String): String = markdown.replace(Regex("\u200C(.*?)\u200C", RegexOption.DOT_MATCHES_ALL), "<u>$1</u>")

    fun formatDuration(millis: Long): String = DurationFormatter.formatDuration(millis)

    /** Media positions and lengths in ms as "mm:ss", or "h:mm:ss" from an hour on. */
    object DurationFormatter {
        fun formatDuration(millis: Number): String {
            val total = (millis.toLong() / 1000).coerceAtLeast(0)
            val h = total / 3600
            val m = total % 3600 / 60
            val s = total % 60
            return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%02d:%02d", m, s)
        }

        fun format(millis: Number): String = formatDuration(millis)
    }
}

/** The membership rule under the name some pages use. */
object DateUtils {
    fun isNotExpired(date: String?): Boolean = ExpiryChecker.isNotExpired(date)
}
