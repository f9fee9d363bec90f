package com.dalrarix.main.ui.dialog

import android.view.View
import android.webkit.WebView
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** J10: a custom skill made from the home screen's settings opens its template page (assets/index.html); what the page posts back is sent. */
@RunWith(RobolectricTestRunner::class)
class CustomSkillTest {
    private val server = AppServer()
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    private fun tap(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick(); pause() }

    @Test
    fun skillIsMadeAndItsPageSends() {
        TopicTestKit.signIn()
        val home = TopicTestKit.home()
        home.findViewById<View>(R.id.ivSearchSetting)!!.performClick(); pause()
        tap(R.id.clCustom)
        val skills = ShadowDialog.getLatestDialog().window!!.decorView
        AccountKit.rows(skills, R.id.rvTopic)[0].performClick(); pause()
        val add = ShadowDialog.getLatestDialog().window!!.decorView
        AccountKit.type(add, R.id.etTitle, "英文润色")
        tap(R.id.tvConfirm)   // no description yet: nothing is saved
        assertTrue(server.store.rows("templates").isEmpty())
        AccountKit.type(add, R.id.etDescription, "把【原文】润色成地道的英文")
        tap(R.id.tvConfirm)
        waitFor("saved") { server.store.rows("templates").size == 1 }
        assertTrue(server.store.rows("templates").single().toString().contains("把【item0】润色成地道的英文"))   // a 【】 blank becomes the page's field

        waitFor("listed") { AccountKit.rows(skills, R.id.rvTopic).size == 2 }
        AccountKit.rows(skills, R.id.rvTopic)[1].performClick(); pause()
        val page = ShadowDialog.getLatestDialog()
        val input = page.findViewById<WebView>(R.id.wvInput)!!
        assertEquals("file:///android_asset/index.html", shadowOf(input).lastLoadedUrl)
        assertTrue(input.context.assets.open("index.html").reader().readText().contains("nativeHandler.postMessage"))

        tap(R.id.ivSend)   // nothing typed on the page yet: nothing is sent
        assertTrue(page.isShowing)

        // what the page posts when the user types (its input listener)
        shadowOf(input).getJavascriptInterface("nativeHandler").let { it.javaClass.getMethod("postMessage", String::class.java).invoke(it, """{"type":"contentChanged","value":"今天的会议改到下午三点"}""") }
        pause()
        tap(R.id.ivSend)
        assertFalse(page.isShowing)   // sent: back to the skills
    }
}
