/*
 * Checks that the home widget's button and the launcher's topic shortcut each open the home
 * activity on their own pager page. Each test gets a fresh server. SearchWidget.onReceive is
 * called directly, and the activity it starts is read from the application's shadow. A splash
 * activity is built so that the app's dynamic shortcuts exist, and the one with id sc_topic is
 * then opened. The test ends by polling the server's store for the SmallWidget event.
 */
package com.dalrarix.main.ui

import android.content.Intent
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.viewpager2.widget.ViewPager2
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.ui.activity.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer

/** The widget's bookshelf button and the launcher's topic shortcut open the home screen on their tab; the tap is reported. */
@RunWith(RobolectricTestRunner::class)
class SearchWidgetTest {
    private val server = AppServer()
    @Before fun setUp() { ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    /**
     * The looper is idled after setup, so any page switch the activity posts is applied before
     * currentItem is read.
     */
    private fun tabOf(intent: Intent): Int {
        val home = Robolectric.buildActivity(MainNewActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return home.findViewById<ViewPager2>(R.id.vpContainer)!!.currentItem
    }

    @Test
    fun widgetAndShortcutOpenTheirTab() {
        val app = RuntimeEnvironment.getApplication()
        // Calling onReceive directly skips broadcast delivery; the start goes through the
        // application, so its shadow holds the intent.
        SearchWidget().onReceive(app, Intent("action_launch_book_page"))
        val fromWidget = shadowOf(app).nextStartedActivity
        assertEquals(MainNewActivity::class.java.name, fromWidget.component!!.className)
        // The widget's button lands on pager index 2.
        assertEquals(2, tabOf(fromWidget))

        // Building the splash is what gets the dynamic shortcuts in place; first throws if none
        // has the id sc_topic.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val topic = ShortcutManagerCompat.getDynamicShortcuts(app).first { it.id == "sc_topic" }
        assertEquals(1, tabOf(topic.intent))

        // Polls for ten seconds of wall time, sleeping 50 ms without idling the looper, until the
        // event row exists.
        val end = System.currentTimeMillis() + 10_000
        while (server.store.rows("events").none { it.get("event_name")?.asString == "SmallWidget" }) {
            assertTrue("widget tap not reported", System.currentTimeMillis() < end); Thread.sleep(50)
        }
    }
}
