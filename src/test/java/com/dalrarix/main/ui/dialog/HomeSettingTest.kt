package com.dalrarix.main.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import android.widget.TextView
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** The search settings' rules: the settings sheet saves engine and length as defaults; the image engine always saves "detail"; the language style picked on home goes with the search. */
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

    /** The deep research sheet (mode 7): the deep model picked is what 保存 keeps. */
    @Test
    fun deepResearchModelIsSaved() {
        AppPreferences.deepSearchMode = "fast"
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HomeSettingDialog(activity, mode = 7).show()!!
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        TopicTestKit.tapTarget(dialog.window!!.decorView, "长思考")!!.performClick(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.findViewById<View>(R.id.tvSave)!!.performClick(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("slow", AppPreferences.deepSearchMode)
    }

    /** Home's settings → 我能干点啥 → its back arrow: the settings sheet is shown again and stays. */
    @Test
    fun backFromCanIDoReturnsToTheSettings() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = HomeSettingDialog(activity, mode = 1).show()!!
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        dialog.findViewById<View>(R.id.clCanIDo)!!.performClick(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(dialog.isShowing)
        TopicTestKit.dialogWith(R.id.rvTopic).findViewById<View>(R.id.ivBack)!!.performClick(); ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(dialog.isShowing)
    }

    /** Home's settings → 语言风格 → 口语 (then 书面) → 保存: the sheet shows it when opened again, home's next search sends it, the scholar domain stays. */
    @Test
    fun languageStyleGoesWithTheSearch() {
        val domain = AppPreferences.language
        listOf("口语" to "黑洞如何形成", "书面" to "光合作用的原理").forEach { (style, question) ->
            val home = TopicTestKit.home()
            fun settings(): android.app.Dialog { home.findViewById<View>(R.id.ivSearchSetting)!!.performClick(); return TopicTestKit.dialogWith(R.id.llLanguageStyle).also { pause() } }
            settings().findViewById<View>(R.id.llLanguageStyle)!!.performClick(); pause()
            AccountKit.rows(TopicTestKit.dialogWith(R.id.rvTopic).window!!.decorView, R.id.rvTopic).first { it.findViewById<TextView>(R.id.tvTitle)!!.text == style }.performClick(); pause()
            TopicTestKit.dialogWith(R.id.tvSave).findViewById<View>(R.id.tvSave)!!.performClick(); pause()
            val again = settings()
            assertEquals(style, again.findViewById<TextView>(R.id.tvLanguageStyleTitle)!!.text.toString())
            again.dismiss(); pause()
            TopicTestKit.searchFromHome(question)
            assertEquals(style, waitFor { server.store.rows("sessions").firstOrNull { it.get("question").asString == question } }.get("outputStyle")?.asString)
        }
        assertEquals(domain, AppPreferences.language)
    }
}
