package com.dalrarix.main.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** J11 rules: the search settings sheet saves engine and length as defaults; the image engine always saves "detail". */
@RunWith(RobolectricTestRunner::class)
class HomeSettingTest {
    companion object {   // the app's start-up talks to the server stand-in, never outside
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private fun save(vararg taps: Int) {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HomeSettingDialog(activity, mode = 1).show()!!
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // taps within 0.5 s of boot are throttled
        (taps.toList() + R.id.tvSave).forEach { dialog.findViewById<View>(it)!!.performClick(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) }
    }

    @Test
    fun choicesBecomeTheDefaults() {
        val before = AppPreferences.thinkMode
        save(R.id.clBk, R.id.tvDetail)
        assertEquals("podcast", AppPreferences.engineType)
        assertEquals("detail", AppPreferences.mode)
        assertEquals(before, AppPreferences.thinkMode)

        save(R.id.clImage, R.id.tvConcise)
        assertEquals("image", AppPreferences.engineType)
        assertEquals("detail", AppPreferences.mode)

        save(R.id.clAll, R.id.tvConcise)
        assertEquals("", AppPreferences.engineType)
        assertEquals("concise", AppPreferences.mode)
    }
}
