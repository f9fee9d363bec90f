/*
 * Drives a cold launch under Robolectric from the splash activity, through agreeing to the dialog
 * it shows, to the home activity. A stub server is started once for the class, and its address is
 * passed to the app through the "dalrarix.server" system property. The intent the splash started
 * is taken from its shadow and used to build the home activity. The home activity is then checked
 * for its pager position and for some visible text, and finally back is pressed twice.
 */
package com.dalrarix

import android.widget.TextView
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** The start (README): the launcher, the privacy dialog agreed to, the home screen on its first tab. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun startsIntoTheHomeScreen() {
        // setup() runs create, start and resume, so the dialog read next is whatever the splash
        // showed during those steps.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)   // a reader's pause: taps within 0.5 s of boot are throttled
        dialog.findViewById<View>(R.id.tvAgree)!!.performClick()
        // Runs the work posted by the agree click, so the splash's startActivity has happened
        // before its shadow is asked.
        ShadowLooper.idleMainLooper()
        // nextStartedActivity hands out the started intents in order; this is the first one the
        // splash started.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainNewActivity::class.java.name, next.component!!.className)

        // Building from the splash's own intent gives the home activity the same extras the app
        // sent.
        val home = Robolectric.buildActivity(MainNewActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // 0 is the pager's first page.
        assertEquals(0, home.findViewById<ViewPager2>(R.id.vpContainer)!!.currentItem)
        val texts = mutableListOf<String>()
        // Depth-first walk over the view tree that keeps shown, non-blank text from every
        // TextView, including subclasses such as buttons and edit fields.
        fun walk(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(home.window.decorView)
        // The list is only printed for whoever reads the test output; the assertion asks for
        // nothing more than at least one entry.
        println("Home screen shows: " + texts.joinToString(" | "))
        assertTrue(texts.isNotEmpty())

        // back on home asks first (DoubleBackExit), and a second back within 2 s closes it
        home.onBackPressedDispatcher.onBackPressed()
        // The first press only shows this toast; the activity is still running.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        // The second press comes right away, inside the window, so it finishes the activity.
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)   // the ask is armed for 2 s only
    }
}
