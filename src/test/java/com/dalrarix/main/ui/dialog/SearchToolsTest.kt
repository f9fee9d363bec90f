/*
 * Opens the home search dialog, scrolls its rvCustom tool row to a given position and taps the row
 * whose views carry the tool's name; the result is read from the intents home started. The photo
 * tool must start CameraActivity with isQuestion and close the dialog, and fact check must start
 * CommonWebViewActivity with its title. The image tool opens a TemplateInputDialog whose WebView
 * input is fed through its nativeHandler interface; without a photo, or with the server shut
 * before the upload, no search result page may start and the form must stay open.
 */
package com.dalrarix.main.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.provider.MainServiceProvider
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.ui.activity.CameraActivity
import com.dalrarix.main.ui.activity.CommonWebViewActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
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
import java.io.File

/** The home search dialog's tool row (TopicItemClickHandler): 拍题 and 事实核验 open their own pages, 图像修改 its template form. */
@RunWith(RobolectricTestRunner::class)
class SearchToolsTest {
    private val server = AppServer()
    /**
     * Each test starts its own server and shuts it down afterwards; the offline test shuts it
     * earlier on purpose.
     */
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    /** Taps the tool [name], at [position] in the row, in the search dialog opened from [home]; the dialog. */
    private fun tapTool(home: MainNewActivity, name: String, position: Int): android.app.Dialog {
        // A click on the home edit text opens the search dialog; it is not focused for typing.
        home.findViewById<View>(R.id.editText)!!.performClick()
        TopicTestKit.pause()
        val dialog = TopicTestKit.dialogWith(R.id.rvCustom)
        val tools = dialog.findViewById<RecyclerView>(R.id.rvCustom)!!
        // Scrolling makes the row at that position a child view; the callers pass 0, 1 and 3.
        tools.scrollToPosition(position)   // 拍题, 事实核验, 语音即答…
        // Polled, because the children exist only once the list has laid out after the scroll.
        val row = waitFor { (0 until tools.childCount).map { tools.getChildAt(it) as ViewGroup }.firstOrNull { TopicTestKit.viewWithText(it, name) != null } }
        row.performClick()
        TopicTestKit.pause()
        // The dialog is returned so the caller can check whether the tool's tap closed it.
        return dialog
    }

    @Test
    fun photoQuestionOpensTheCameraAndFactCheckItsPage() {
        val home = TopicTestKit.home()
        val first = tapTool(home, "拍题", 0)
        // nextStartedActivity removes the intent it returns, so each call reads the next activity
        // home started.
        val camera = shadowOf(home).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camera.component!!.className)
        assertTrue(camera.getBooleanExtra("isQuestion", false))
        // Opening the camera closes the search dialog.
        assertFalse(first.isShowing)

        tapTool(home, "事实核验", 1)
        val page = shadowOf(home).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("事实核验", page.getStringExtra("title"))
    }

    /** 图像修改 with its words typed but no photo picked: sending searches nothing and the form stays. */
    @Test
    fun imageToolWithoutAPhotoSendsNothing() {
        val home = TopicTestKit.home()
        tapTool(home, "图像修改", 3)
        // The form is found by its fragment tag once it has been added.
        val form = waitFor { home.supportFragmentManager.findFragmentByTag("TemplateInputDialog") as? TemplateInputDialog }
        val web = form.requireView().findViewById<WebView>(R.id.wvInput)!!
        (shadowOf(web).getJavascriptInterface("nativeHandler") as TemplateInputDialog.NativeHandler).postMessage("""{"type":"contentChanged","value":"去掉路人"}""")
        // Lets the main looper handle the typed text before send is tapped.
        TopicTestKit.pause()
        form.requireView().findViewById<View>(R.id.ivSend)!!.performClick(); TopicTestKit.pause()
        // The form stays up because no photo was picked.
        assertTrue(form.dialog?.isShowing == true)
        // generateSequence stops at the first null, so this takes every intent home started; none
        // may be the search result activity.
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == MainServiceProvider.SEARCH_RESULT_ACTIVITY })
    }

    /** 图像修改 with a photo picked and words typed, sent while the network is down: the upload fails, its loading goes away and the form stays. */
    @Test
    fun imageToolUploadFailingOfflineDismissesItsLoading() {
        val home = TopicTestKit.home()
        tapTool(home, "图像修改", 3)
        val form = waitFor { home.supportFragmentManager.findFragmentByTag("TemplateInputDialog") as? TemplateInputDialog }
        val images = form.requireView().findViewById<RecyclerView>(R.id.rvImage)!!
        // Measured with unspecified sizes and laid out 1080 by 300 so the first tile, the upload
        // tile, exists as a child view to tap.
        waitFor { images.measure(0, 0); images.layout(0, 0, 1080, 300); images.getChildAt(0) }.performClick(); TopicTestKit.pause()   // the upload tile
        // The latest dialog is the picker the upload tile opened; choosing the album starts an
        // activity for a result.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_choose_album)!!.performClick()
        // A 40 by 20 JPEG is written to the cache so the form has a real file to upload.
        val photo = File(home.cacheDir, "路人.jpg").apply { outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // Answers the album request with RESULT_OK and the photo's file Uri, as the picker would.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val web = form.requireView().findViewById<WebView>(R.id.wvInput)!!
        (shadowOf(web).getJavascriptInterface("nativeHandler") as TemplateInputDialog.NativeHandler).postMessage("""{"type":"contentChanged","value":"去掉路人"}""")
        TopicTestKit.pause()
        // The server goes down after the photo and words are in, so only the upload fails.
        server.shutdown()
        form.requireView().findViewById<View>(R.id.ivSend)!!.performClick()
        // The cast fails if the latest dialog is anything other than the loading dialog.
        val loading = ShadowDialog.getLatestDialog() as dialog.LoadingDialog
        // The loading must be dismissed once the upload has failed.
        waitFor("loading dismissed") { !loading.isShowing }
        assertTrue(form.dialog?.isShowing == true)
        assertTrue(generateSequence { shadowOf(home).nextStartedActivity }.none { it.component?.className == MainServiceProvider.SEARCH_RESULT_ACTIVITY })
    }
}
