/*
 * Grants overlay permission, taps CameraActivity's floating switch, picks the line option, and
 * finds the ball among the views Robolectric's window manager holds; tapping the ball must start
 * FloatingAssistActivity. A saved screenshot is then shown in SimpleAnswerWindow, which must
 * upload it, record a 解题 result and show the server's simple answer. Turning keyFloatingSwitch off
 * must remove the ball. A second test refuses screen capture in two successive
 * FloatingAssistActivity instances and expects exactly one tip overlay.
 */
package com.dalrarix.main.ui.floating

import android.graphics.Bitmap
import api.ApiClient
import kotlinx.coroutines.runBlocking
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dalrarix.R
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.viewmodel.TopicTestKit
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.server.AppServer
import java.io.File
import java.util.concurrent.TimeUnit

/** The camera screen's floating switch shows the ball over other apps, a tap asks for the screen capture, and a captured screen is answered. */
@RunWith(RobolectricTestRunner::class)
class FloatingAssistTest {
    private val server = AppServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Views added through the application's WindowManager, as recorded by ShadowWindowManagerImpl;
     * the ball, the answer window and the tip are all looked up here.
     */
    private fun overlays(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    /**
     * Overlay permission is granted up front so the switch can add the ball at all.
     */
    @Before fun up() { TopicTestKit.start(server); ShadowSettings.setCanDrawOverlays(true) }
    @After fun down() = server.shutdown()

    @Test
    fun switchShowsTheBallAndACaptureIsAnswered() {
        // the camera screen's 悬浮窗搜题 switch: pick the line answer in ChooseFloatingTypeDialog
        val camera = Robolectric.buildActivity(CameraActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // taps within 0.5 s of boot are throttled
        camera.mBinding.llFloating.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llLine)!!.performClick()
        // The ball is the overlay holding flContent.
        val ball = TopicTestKit.waitFor { overlays().firstOrNull { it.findViewById<View>(R.id.flContent) != null } }
        // The line option is stored as floatingType 1.
        assertEquals(1, AppPreferences.floatingType)
        ball.findViewById<View>(R.id.flContent)!!.performClick()
        // The activity is started from the application, so it is read from the application's
        // shadow.
        assertEquals(FloatingAssistActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // the frame FloatingWindowManager.saveImage writes, opened as the line answer (floatingType 1)
        MmkvStore.put("searchCount", 0); MmkvStore.put("searchCount_net", 5)   // the guest's daily allowance
        // JPEG data under the name screenshot.png; the upload check looks for that file name.
        val shot = File(app.filesDir, "screenshot.png")
        shot.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        SimpleAnswerWindow(shot.absolutePath).show()
        // firstNotNullOf throws unless show() has already added an overlay holding tvAnswer.
        val answer = overlays().firstNotNullOf { it.findViewById<TextView>(R.id.tvAnswer) }
        TopicTestKit.waitFor("answer", 0) { FloatingManager.simpleAnswerWindow?.getAnswered() == true }
        // The screenshot must reach the server's files table.
        assertTrue(server.store.rows("files").any { it.get("fileName").asString == "screenshot.png" })
        val result = server.store.rows("results").last()
        assertEquals("解题", result.get("question").asString)
        // The shown answer must equal what the server returns for the newest result's id, fetched
        // directly through the API.
        assertEquals(runBlocking { ApiClient.apiService.getSimpleAnswer(result.get("id").asString).data }, answer.text.toString())

        AppPreferences.keyFloatingSwitch = false
        // Both the manager's window reference and the ball's overlay must be gone.
        TopicTestKit.waitFor("ball gone", 0) { FloatingManager.window == null && overlays().none { it === ball } }
    }

    /** The screen capture refused twice in a row: the ball's tip says so, one tip on screen. */
    @Test
    fun captureRefusedTwiceIsToldOnce() {
        // Each pass builds a new activity; if it asked for capture, the request is answered with
        // RESULT_CANCELED, and with no request nothing is answered.
        repeat(2) {
            val ask = Robolectric.buildActivity(FloatingAssistActivity::class.java).setup().get()
            shadowOf(ask).nextStartedActivityForResult?.let { shadowOf(ask).receiveResult(it.intent, android.app.Activity.RESULT_CANCELED, null) }
            ShadowLooper.idleMainLooper()
        }
        // Exactly one tip: the second refusal must not add a second tip with the same text.
        assertEquals(1, overlays().count { it.findViewById<TextView>(R.id.tipToastTxt)?.text?.toString() == "无法获取截屏权限，请重试" })
    }
}
