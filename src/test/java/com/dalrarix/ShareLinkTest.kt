/*
 * Checks that a topic share link found on the clipboard is turned back into that topic. A topic is
 * seeded in the stub store, and its link is fetched through ApiClient. The link is then put on the
 * clipboard inside other text, and the home activity is started. The test polls until a dialog
 * shows, checks that the app looked up the long URL, and confirms the dialog. It expects a topic
 * chat activity for the topic id, with the link's key left in AddQueryParamUtil.ssi.
 */
package com.dalrarix

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import api.ApiClient
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.TopicChatActivity
import com.dalrarix.network.bean.AddQueryParamUtil
import com.dalrarix.network.params.ShareTopicReq
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** A topic's share link copied elsewhere is found on returning to the app, and confirming opens that topic with its share key. */
@RunWith(RobolectricTestRunner::class)
class ShareLinkTest {
    private val server = AppServer()
    /**
     * Each test gets a fresh server, and the "agree" flag is stored as true before any activity
     * starts.
     */
    @Before fun setUp() { ApiClient.baseUrl = server.start(); MmkvStore.put("agree", true) }
    @After fun tearDown() = server.shutdown()

    @Test
    fun copiedTopicLinkOpensTheTopic() {
        // put returns the stored row with its generated "id".
        val topicId = server.store.put("topics", JsonObject().apply { addProperty("name", "量子计算") }).get("id").asString
        // runBlocking makes the suspend call here; the five flags of ShareTopicReq are passed as
        // they stand.
        val link = runBlocking { ApiClient.shareTopic(topicId, ShareTopicReq(true, false, true, false, false)).data!!.fullUrl }
        // The key is everything after the last "/s/", so a link ending in /s/abc gives abc.
        val key = link.substringAfterLast("/s/")
        val app = RuntimeEnvironment.getApplication()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("wechat", "来看这个专题 $link"))

        val home = Robolectric.buildActivity(MainNewActivity::class.java).setup().get()
        // Waits up to ten seconds of wall time: each pass advances the main looper by 100 ms and
        // sleeps 20 ms, so network threads can post back.
        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog()?.isShowing != true) {
            assertTrue("no dialog for the copied link", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(20)
        }
        // The server log holds entries of the form "METHOD /path".
        assertTrue(server.log.contains("GET /api/long-url"))
        // The same one-second pause as at start-up, so the confirm tap is not dropped as too
        // early.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(TopicChatActivity::class.java.name, opened.component!!.className)
        assertEquals(topicId, opened.getStringExtra("id"))
        // The key the app took from the link has to match the key of the link that was made.
        assertEquals(key, AddQueryParamUtil.ssi)
    }
}
