package com.dalrarix.main.utils

import com.dalrarix.network.params.SearchParams
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Dates and times as the app shows them: the server's time strings (ISO, "yyyy-MM-dd HH:mm:ss",
 * epoch seconds or milliseconds) parsed, relative labels for lists ("刚刚", "3分钟前", "昨天"),
 * calendar helpers for the date cards, and "mm:ss" clock marks of podcasts and videos.
 */
object TimeUtils {

    private val patterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
        "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd", "yyyy-MM", "yyyy"
    )
    private val clock = Regex("""^\d{1,2}(:\d{1,2}){1,2}$""")

    private fun sdf(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault())

    /** A server time: epoch seconds/milliseconds or one of the date patterns; null when none fits. */
    fun parse(time: String?): Date? {
        val s = time?.trim().orEmpty()
        if (s.isEmpty()) return null
        s.toLongOrNull()?.takeIf { s.length != 4 && s.length != 8 }?.let { return Date(if (s.length <= 10) it * 1000 else it) }
        for (p in patterns) {
            val f = sdf(p).apply { isLenient = false }
            // An ISO time with a bare 'Z' or without zone is UTC
            if (p.contains("'T'") && !p.endsWith("XXX")) f.timeZone = TimeZone.getTimeZone("UTC")
            val text = if (p.endsWith("XXX")) s.replace(Regex("Z$"), "+00:00") else s.removeSuffix("Z")
            runCatching { return f.parse(text) }
        }
        return null
    }

    fun parseDate(time: String?): Date? = parse(time)

    /** Milliseconds of a server time, or of a "mm:ss"/"HH:mm:ss" clock mark; 0 when unparsable. */
    fun parseTime(time: String?): Long {
        val s = time?.trim().orEmpty()
        if (clock.matches(s)) return toSeconds(s) * 1000L
        return parse(s)?.time ?: 0L
    }

    /** A clock mark in seconds ("01:23" gives 83); other times in epoch milliseconds. */
    fun parseTimestamp(time: String?): Long {
        val s = time?.trim().orEmpty()
        return if (clock.matches(s)) toSeconds(s).toLong() else parse(s)?.time ?: 0L
    }

    /** "01:23" or "1:02:03" in seconds; 0 when it is no clock mark. */
    fun toSeconds(clockMark: String?): Int =
        clockMark?.trim()?.split(":")?.map { it.toIntOrNull() ?: return 0 }?.fold(0) { acc, v -> acc * 60 + v } ?: 0

    fun timestampToSeconds(clockMark: String?): Int = toSeconds(clockMark)

    fun format(date: Date?, pattern: String): String = date?.let { sdf(pattern).format(it) } ?: ""
    fun format(millis: Long, pattern: String): String = format(Date(millis), pattern)
    /** A server time as "yyyy-MM-dd"; the text itself when it does not parse. */
    fun format(time: String?): String = parse(time)?.let { format(it, "yyyy-MM-dd") } ?: time.orEmpty()

    fun formatDate(date: Date?, pattern: String): String = format(date, pattern)
    fun formatDate(date: Date?): String = format(date, "yyyy-MM-dd")
    fun formatDate(millis: Long): String = if (millis <= 0) "" else format(Date(millis), "yyyy-MM-dd")
    fun formatDate(time: String?): String = format(time)
    fun formatDate(year: Int, month: Int, day: Int): String =
        String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day)
    fun formatQuery(year: Int, month: Int, day: Int): String = formatDate(year, month, day)

    /** A reference's date ("2024/1/5", "2024年1月5日", ISO …) as yyyy-MM-dd; unparsable text as it is. */
    fun normalizeDate(date: String): String {
        val s = date.trim().replace('/', '-').replace('.', '-').replace("年", "-").replace("月", "-").replace("日", "")
        Regex("""^(\d{4})-(\d{1,2})-(\d{1,2})$""").find(s)?.destructured?.let { (y, m, d) ->
            return formatDate(y.toInt(), m.toInt(), d.toInt())
        }
        return parse(date)?.let { format(it, "yyyy-MM-dd") } ?: date
    }

    /** yyyy-MM-dd as MM-dd within the current year. */
    fun toShortDate(date: String): String =
        if (date.length == 10 && date.startsWith("${currentYear()}-")) date.substring(5) else date

    /** Relative for lists: 刚刚, N分钟前, N小时前, 昨天, then MM-dd this year, else yyyy-MM-dd. */
    fun formatTime(millis: Long): String {
        if (millis <= 0) return ""
        val diff = System.currentTimeMillis() - millis
        return when {
            diff < 60_000 -> "刚刚"
            diff < 3_600_000 -> "${diff / 60_000}分钟前"
            isSameDay(millis, System.currentTimeMillis()) -> "${diff / 3_600_000}小时前"
            isSameDay(millis + 86_400_000, System.currentTimeMillis()) -> "昨天"
            format(millis, "yyyy") == format(System.currentTimeMillis(), "yyyy") -> format(millis, "MM-dd")
            else -> format(millis, "yyyy-MM-dd")
        }
    }
    fun formatTime(time: String?): String = parse(time)?.let { formatTime(it.time) } ?: time.orEmpty()
    fun formatTime(date: Date?): String = date?.let { formatTime(it.time) } ?: ""

    fun formatTimestamp(time: String?): String = formatTime(time)
    fun formatUpdateTime(time: String?): String = formatTime(time)
    fun formatDisplayTime(millis: Long): String = formatTime(millis)
    fun formatDisplay(millis: Long): String = formatDate(millis)
    fun formatCreateTime(time: String?): Long = parseTime(time)
    fun displayTime(millis: Long): String = formatDate(millis)

    /** "3天前" style, or [fallback] when the time does not parse. */
    fun formatRelative(time: String?, fallback: String): String {
        val millis = parse(time)?.time ?: return fallback
        val days = (System.currentTimeMillis() - millis) / 86_400_000
        return if (days in 1..30) "${days}天前" else formatTime(millis)
    }

    /** A podcast's publish date ("Mon, 01 Jan 2024 …" or any server time) as yyyy-MM-dd. */
    fun formatPublishDate(date: String?): String {
        val s = date?.trim().orEmpty()
        parse(s)?.let { return format(it, "yyyy-MM-dd") }
        return runCatching { format(SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(s), "yyyy-MM-dd") }
            .getOrDefault(s)
    }
    fun formatPodcastDate(date: String?): String = formatPublishDate(date)

    /** Tokens used by a deep-think answer, "1.2万" from ten thousand up. */
    fun formatBurn(burn: Number?): String {
        val n = burn?.toLong() ?: 0L
        return if (n >= 10_000) String.format(Locale.getDefault(), "%.1f万", n / 10_000.0) else n.toString()
    }

    /** For usage logs: the launch time as "yyyy-MM-dd HH:mm:ss.SSS". */
    fun formatLaunchTime(millis: Long): String = format(millis, "yyyy-MM-dd HH:mm:ss.SSS")

    fun isSameDay(a: Long, b: Long): Boolean = format(a, "yyyyMMdd") == format(b, "yyyyMMdd")

    private fun cal() = Calendar.getInstance()
    fun currentYear() = cal().get(Calendar.YEAR)
    fun currentMonth() = cal().get(Calendar.MONTH) + 1
    fun currentDay() = cal().get(Calendar.DAY_OF_MONTH)

    /** The day of the week as the cards print it after "星期": 一 … 日. */
    fun weekOf(year: Int, month: Int, day: Int): String {
        val c = cal().apply { set(year, month - 1, day) }
        return "日一二三四五六"[c.get(Calendar.DAY_OF_WEEK) - 1].toString()
    }
    fun calculateWeek(year: Int, month: Int, day: Int) = weekOf(year, month, day)

    /** The (year, month) a calendar cell belongs to: its own when the server gave one. */
    fun resolveYearMonth(days: List<SearchParams.DayInfo>, year: Int, month: Int, day: SearchParams.DayInfo): Pair<Int, Int> =
        if (day.year > 0 && day.month > 0) day.year to day.month else year to month

    fun currentDate(): String = format(System.currentTimeMillis(), "yyyy-MM-dd")
    fun currentDateString(): String = currentDate()
    /** The time stored on a local change, like the server writes it. */
    fun now(): String = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
    fun currentTime(): String = now()
    fun getCurrentTime(): String = now()
    fun currentTimestamp(): String = format(System.currentTimeMillis(), "yyyyMMdd_HHmmss")
    fun getCurrentTimeString(): String = currentTimestamp()
}
