package com.dalrarix.network.event

import api.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import appcontext.ContextHelper
import android.app.Application
import stubs.server.AppServer

/** A tracked event reaches /admin/user/event_report with its properties; one that failed to send is sent by the next retry. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class EventTest {
    private var server = AppServer()

    @After fun tearDown() = server.shutdown()

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) { assertTrue("timed out: $what", System.currentTimeMillis() < end); Thread.sleep(50) }
    }

    private fun names() = server.store.rows("events").map { it.get("event_name").asString }

    @Test
    fun reportsAndRetriesEvents() {
        RuntimeEnvironment.getApplication().let { ContextHelper.attach(it); com.dalrarix.framework.utils.ViewModelLocator.appContext = it }
        ApiClient.baseUrl = server.start()
        Event.track("widget_click", mapOf("button" to "camera"))
        waitFor("first event") { names() == listOf("widget_click") }
        val text = server.store.rows("events")[0].get("text").asString
        assertTrue(text, text.contains("\"button\":\"camera\"") && text.contains("\"client\":\"android\""))

        server.shutdown()
        Event.track("shortcut_open", mapOf("target" to "bookshelf"))
        Thread.sleep(1500)
        server = AppServer()
        ApiClient.baseUrl = server.start()
        Event.retryPendingEvents()
        waitFor("retried event") { "shortcut_open" in names() }   // events queued by earlier tests may come along
        assertEquals(1, names().count { it == "shortcut_open" })   // a send cut off by the shutdown may come along
    }
}
