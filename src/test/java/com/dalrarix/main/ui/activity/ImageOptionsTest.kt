/*
 * Runs the photo search from the launcher against a stub server: home's camera page, a JPEG handed
 * back as the gallery's result, and the photo page it opens once its category list has items. From
 * that page, sending or a held mic press must start the search-result activity with the uploaded
 * file. Tests set searchCount_net in MmkvStore to give or deny the guest's allowance before
 * sending. FileImageDecoder is installed as a shadow so the photo page can draw the file it is
 * handed.
 */
package com.dalrarix.main.ui.activity

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.media.AudioRecord
import android.view.View
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import com.dalrarix.common.model.Search
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowImageDecoder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.InputStream
import java.io.File
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest

/** A photo is uploaded, the server's categories for it are offered, and sending searches that image. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FileImageDecoder::class])
class ImageOptionsTest : ServerTest() {
    /** From the launcher: home's camera control, a photo picked from the gallery, uploaded; the photo page it opens. */
    private fun photoScreen(): ImageOptionsActivity {
        val app = RuntimeEnvironment.getApplication()
        val home = TopicTestKit.home()
        home.findViewById<View>(R.id.ivPhoto)!!.performClick()
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        TopicTestKit.pause()
        camera.mBinding.galleryButton.performClick()
        // A real 40×20 JPEG, so the upload and the image decoding get valid image bytes.
        val photo = File(app.cacheDir, "题目.jpg").apply { outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Other started intents are skipped: only the one aimed at ImageOptionsActivity is built.
        val page = Robolectric.buildActivity(ImageOptionsActivity::class.java, TopicTestKit.waitFor { shadowOf(camera).nextStartedActivity?.takeIf { it.component?.className == ImageOptionsActivity::class.java.name } }).setup().get()
        TopicTestKit.waitFor("categories") { (page.mBinding.rvOptions.adapter?.itemCount ?: 0) > 0 }
        TopicTestKit.pause()   // taps within 0.5 s of boot are throttled
        return page
    }

    @Test
    fun photoIsSearchedWithItsCategory() {
        val page = photoScreen()
        MmkvStore.put("searchCount_net", 5)   // the guest's daily allowance (the launcher sets it from the server's config)
        // The last row with this name is the file this upload stored; its id is what the search
        // must carry.
        val stored = server.store.rows("files").last { it.get("fileName").asString == "题目.jpg" }
        page.mBinding.ivSend.performClick()
        // Runs the work the click posted, so the started activity is recorded before it is read.
        ShadowLooper.idleMainLooper()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(MainServiceProvider.SEARCH_RESULT_ACTIVITY, next.component!!.className)
        @Suppress("DEPRECATION") val img = next.getSerializableExtra(MainServiceProvider.EXTRA_IMAGE_SEARCH) as Search.ImageSearch
        // The image search carries exactly one id, the uploaded file's.
        assertEquals(listOf(stored.get("id").asString), img.imgIdList)
        assertTrue((next.getSerializableExtra(MainServiceProvider.EXTRA_SEARCH) as Search.Base).title.contains("题目.jpg"))
    }

    @Test
    fun guestAtTheDailyLimitIsNotSearched() {
        val page = photoScreen()
        // No allowance left: sending must not open a search result.
        MmkvStore.put("searchCount_net", 0)
        page.mBinding.ivSend.performClick()
        ShadowLooper.idleMainLooper()
        val next = shadowOf(page).nextStartedActivity
        // Either nothing was started or a page other than the search result.
        assertTrue(next == null || next.component?.className != MainServiceProvider.SEARCH_RESULT_ACTIVITY)
    }

    /** Held to talk, the words heard are searched with the photo once; with the microphone refused nothing is searched. */
    @Test
    fun heldToTalkSearchesWhatWasSaid() {
        val app = RuntimeEnvironment.getApplication()
        val page = photoScreen()
        MmkvStore.put("searchCount_net", 5)
        page.mBinding.ivMic.performClick()
        fun hold(ms: Long) {
            val mic = page.mBinding.clMicInput
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            // The press runs in real time, idling the main looper every 20 ms so that work the
            // press posts runs while it lasts.
            val end = System.currentTimeMillis() + ms
            while (System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            // The UP event's time equals ms, so the press spans ms in event time too.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10f, 10f, 0))
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        }
        // The 1.5 s press with the microphone refused must start no search.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        hold(1500)
        // the gallery's GET_CONTENT may still sit in Robolectric's started-activity queue: only a search counts
        assertTrue(generateSequence { shadowOf(page).nextStartedActivity }.none { it.component?.className == MainServiceProvider.SEARCH_RESULT_ACTIVITY })

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A 2.5 s press with the permission granted must lead to a search.
        hold(2500)
        var next: Intent? = null
        // Polls for up to 15 s; the assert fails with "no search" once the deadline passes.
        val deadline = System.currentTimeMillis() + 15_000
        while (next == null) { assertTrue("no search", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper(); next = shadowOf(page).nextStartedActivity?.takeIf { it.component?.className == MainServiceProvider.SEARCH_RESULT_ACTIVITY } }
        val title = (next.getSerializableExtra(MainServiceProvider.EXTRA_SEARCH) as Search.Base).title
        // A single press puts its voice marker into the title exactly once.
        assertEquals(1, Regex("语音输入约").findAll(title).count())
    }

    /** A press held to talk lets the microphone go once it ends. */
    @Test
    fun heldToTalkLetsTheMicrophoneGo() {
        // Synchronized because the provider adds records while waitFor reads the set on the test
        // thread.
        val records = java.util.Collections.synchronizedSet(HashSet<AudioRecord>())
        ShadowAudioRecord.setSourceProvider { records += it; object : ShadowAudioRecord.AudioRecordSource {} }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = photoScreen()
        page.mBinding.ivMic.performClick()
        val mic = page.mBinding.clMicInput
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // Waits until the app has created a recorder, so the check below covers a recorder that
        // was made.
        TopicTestKit.waitFor("recording") { records.isNotEmpty() }
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // Every recorder made during the press must be back to STATE_UNINITIALIZED, not just the
        // first.
        assertTrue(records.all { it.state == AudioRecord.STATE_UNINITIALIZED })
    }
}

/**
 * Robolectric's legacy ImageDecoder shadow lacks API 35's file-descriptor form, which ImageView.setImageURI takes
 * for the file the camera page hands on: the file is read as the stream form it does have.
 */
@Implements(ImageDecoder::class, isInAndroidSdk = false)
class FileImageDecoder : ShadowImageDecoder() {
    companion object {
        @JvmStatic @Implementation
        fun nCreate(fd: FileDescriptor, length: Long, preferAnimation: Boolean, source: ImageDecoder.Source): ImageDecoder =
            ReflectionHelpers.callStaticMethod(ImageDecoder::class.java, "nCreate", ClassParameter.from(InputStream::class.java, FileInputStream(fd)),
                ClassParameter.from(ByteArray::class.java, ByteArray(16 * 1024)), ClassParameter.from(Boolean::class.javaPrimitiveType, preferAnimation),
                ClassParameter.from(ImageDecoder.Source::class.java, source))
    }
}

