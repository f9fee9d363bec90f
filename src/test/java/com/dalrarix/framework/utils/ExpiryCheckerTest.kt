package com.dalrarix.framework.utils

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat

/** J39: membership lasts until the user's expiryDate — a bare date to the end of that day; no date, a bad one or a past one is no membership. */
class ExpiryCheckerTest {
    private val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-10 12:00:00")!!.time

    @Test
    fun membershipEndsAtTheExpiryDate() {
        assertTrue(ExpiryChecker.isNotExpired("2026-03-10", now))            // today's date: to the end of today
        assertFalse(ExpiryChecker.isNotExpired("2026-03-09", now))           // the server's user: expired yesterday
        assertTrue(ExpiryChecker.isNotExpired("2026/03/10 12:00:01", now))
        assertFalse(ExpiryChecker.isNotExpired("2026-03-10 11:59:59", now))
        assertTrue(ExpiryChecker.isNotExpired("2026-03-10T13:00:00", now))
        assertTrue(ExpiryChecker.isNotExpired(((now + 60_000) / 1000).toString(), now))   // epoch seconds
        assertFalse(ExpiryChecker.isNotExpired((now - 60_000).toString(), now))          // epoch milliseconds
        listOf(null, "", "  ", "永久", "2026-13-01").forEach { assertFalse(it.toString(), ExpiryChecker.isNotExpired(it, now)) }
    }
}
