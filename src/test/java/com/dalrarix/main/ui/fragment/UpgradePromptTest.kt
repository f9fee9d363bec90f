/*
 * Checks that opening the home screen shows an update dialog with the server's release notes when
 * the server offers a build number one above the running app's. The test stores a settings row on
 * the stub server and starts MainNewActivity. It then pumps the main looper until the latest
 * dialog's content text equals the notes, and fails after ten seconds.
 */
package com.dalrarix.main.ui.fragment

import android.widget.TextView
import androidx.core.content.pm.PackageInfoCompat
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** When the server offers a newer build, opening the home screen prompts the update with its notes. */
@RunWith(RobolectricTestRunner::class)
class UpgradePromptTest {
    private val server = AppServer()
    /**
     * Only points ApiClient at the stub server, with no sign-in. This must happen before the
     * activity is built so that its version check reaches this server.
     */
    @Before fun setUp() { ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    @Test
    fun homePromptsTheNewerBuild() {
        val app = RuntimeEnvironment.getApplication()
        // Reads the running app's version code, so running + 1 below is newer under any build
        // configuration.
        val running = PackageInfoCompat.getLongVersionCode(app.packageManager.getPackageInfo(app.packageName, 0))
        server.store.put("settings", JsonObject().apply {
            addProperty("id", "android-release"); addProperty("androidBuildNumber", running + 1)
            addProperty("androidVersion", "9.9.9"); addProperty("androidUpdateDes", "讲解支持倍速播放")
        })
        // setup() takes the activity through create, start and resume. The update check answers
        // asynchronously, so the prompt is polled for rather than asserted at once.
        Robolectric.buildActivity(MainNewActivity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        // The safe calls keep the loop going while no dialog exists yet or the latest dialog has
        // no tvContent. Each pass idles the main looper so that network replies can post back.
        while (ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvContent)?.text?.toString() != "讲解支持倍速播放") {
            assertTrue("no update prompt", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20)
        }
        // Confirms that the matched dialog is still on screen, not only created and then
        // dismissed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
