/*
 * Pins how TimeUtils parses server time strings in every accepted form, converts durations and
 * dates, and labels list times relative to now, all under a fixed Asia/Shanghai default zone.
 */
package com.dalrarix.main.utils

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

/** The server's times as lists and players show them (messages, history, podcasts, video marks). */
class TimeUtilsTest {
    /**
     * The default zone is JVM-wide, so it is saved here and restored after each test to keep the
     * change from reaching other tests.
     */
    private val zone = TimeZone.getDefault()
    @Before fun chinaTime() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))   // no daylight saving: the same on every machine
    @After fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun readsServerTimesInEveryForm() {
        val instant = 1704441600000L   // 2024-01-05 08:00 UTC
        // The forms differ in how they are read. The zone-less ISO form gives the same instant as
        // ...Z, so it is read as UTC. The space-separated form says 16:00 and is read in the
        // +08:00 default. Ten digits are read as seconds and thirteen as milliseconds.
        listOf("2024-01-05T08:00:00Z", "2024-01-05T08:00:00.000Z", "2024-01-05T16:00:00+08:00", "2024-01-05T08:00:00", "2024-01-05 16:00:00",
            "1704441600", "1704441600000").forEach { assertEquals(it, instant, TimeUtils.parseTime(it)) }
        // "01:23" is read as minutes and seconds: 1×60+23 = 83 s, which is 83,000 ms. "1:02:03" is
        // 3600+120+3 = 3723 s.
        assertEquals(83_000L, TimeUtils.parseTime("01:23"))
        assertEquals(3723, TimeUtils.toSeconds("1:02:03"))
        assertEquals("2024-01-05", TimeUtils.formatPublishDate("Fri, 05 Jan 2024 08:00:00 +0000"))
        assertEquals("2024-01-05", TimeUtils.normalizeDate("2024年1月5日"))
        // A string that cannot be parsed is returned unchanged.
        assertEquals("不是时间", TimeUtils.formatTime("不是时间"))
    }

    @Test
    fun labelsListTimesRelativeToNow() {
        val now = System.currentTimeMillis()
        assertEquals("刚刚", TimeUtils.formatTime(now - 30_000))
        assertEquals("5分钟前", TimeUtils.formatTime(now - 5 * 60_000 - 1_000))
        assertEquals("昨天", TimeUtils.formatTime(now - 86_400_000))
        assertEquals("2020-02-03", TimeUtils.formatTime(TimeUtils.parseTime("2020-02-03 10:00:00")))
        // Zero gives an empty label, not a 1970 date.
        assertEquals("", TimeUtils.formatTime(0L))
    }
}
