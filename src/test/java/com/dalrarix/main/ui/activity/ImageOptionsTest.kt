package com.dalrarix.main.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import api.ApiClient
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.io.File
import java.util.concurrent.TimeUnit

/** J12: a photo is uploaded, the server's categories for it are offered, and sending searches that image. */
@RunWith(RobolectricTestRunner::class)
class ImageOptionsTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    private fun photoScreen(): ImageOptionsActivity {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(ImageOptionsActivity::class.java, Intent(app, ImageOptionsActivity::class.java)).setup().get()
        val photo = File(app.cacheDir, "题目.jpg").apply { writeBytes(ByteArray(600) { (it * 7).toByte() }) }
        // uploadImg reads the URI's path; a non-"file" scheme keeps ImageView from decoding it through a file descriptor, which the JVM refuses here
        page.uploadImg(Uri.parse("photo://" + photo.path))
        val deadline = System.currentTimeMillis() + 15_000
        while ((page.mBinding.rvOptions.adapter?.itemCount ?: 0) == 0) { assertTrue("no categories", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper() }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // taps within 0.5 s of boot are throttled
        return page
    }

    @Test
    fun photoIsSearchedWithItsCategory() {
        MmkvStore.put("searchCount_net", 5)   // the guest's daily allowance
        val page = photoScreen()
        val stored = server.store.rows("files").last { it.get("fileName").asString == "题目.jpg" }
        page.mBinding.ivSend.performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(MainServiceProvider.SEARCH_RESULT_ACTIVITY, next.component!!.className)
        @Suppress("DEPRECATION") val img = next.getSerializableExtra(MainServiceProvider.EXTRA_IMAGE_SEARCH) as Search.ImageSearch
        assertEquals(listOf(stored.get("id").asString), img.imgIdList)
        assertTrue((next.getSerializableExtra(MainServiceProvider.EXTRA_SEARCH) as Search.Base).title.contains("题目.jpg"))
    }

    @Test
    fun guestAtTheDailyLimitIsNotSearched() {
        MmkvStore.put("searchCount_net", 0)
        val page = photoScreen()
        page.mBinding.ivSend.performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(page).nextStartedActivity
        assertTrue(next == null || next.component?.className != MainServiceProvider.SEARCH_RESULT_ACTIVITY)
    }

    /** J14: held to talk, the words heard are searched with the photo once; with the microphone refused nothing is searched. */
    @Test
    fun heldToTalkSearchesWhatWasSaid() {
        MmkvStore.put("searchCount_net", 5)
        val app = RuntimeEnvironment.getApplication()
        val page = photoScreen()
        page.mBinding.ivMic.performClick()
        fun hold(ms: Long) {
            val mic = page.mBinding.clMicInput
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            mic.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10f, 10f, 0))
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        hold(1500)
        assertTrue(shadowOf(page).nextStartedActivity == null)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        hold(2500)
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 15_000
        while (next == null) { assertTrue("no search", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper(); next = shadowOf(page).nextStartedActivity }
        val title = (next.getSerializableExtra(MainServiceProvider.EXTRA_SEARCH) as Search.Base).title
        assertEquals(1, Regex("语音输入约").findAll(title).count())
    }
}
