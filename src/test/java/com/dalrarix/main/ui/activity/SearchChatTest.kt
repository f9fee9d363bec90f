package com.dalrarix.main.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SearchMessage
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The search conversation (SearchChatActivity) reached from history: J4 follow-ups, J6 sources and the scholar filter. */
@RunWith(RobolectricTestRunner::class)
class SearchChatTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    /** The launcher as a user meets it: consent agreed, the home screen. */
    private fun home(): MainNewActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()
        return Robolectric.buildActivity(MainNewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get().also { TopicTestKit.pause() }
    }

    /** The scholar filter from the home search box's settings: its list shows, a library picked becomes the scholar search's scope. */
    @Test
    fun scholarFilterPicksTheLibrary() {
        val home = home()
        home.findViewById<View>(R.id.editText)!!.performClick()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivSearchSetting)!!.performClick()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvXs)!!.performClick()
        TopicTestKit.pause()
        val filter = home.supportFragmentManager.findFragmentByTag("ScholarFilterDialog") as com.dalrarix.main.ui.dialog.ScholarFilterDialog
        val rv = waitFor { filter.view?.findViewById<RecyclerView>(R.id.rvScholarConfig)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        assertEquals(4, rv.adapter!!.itemCount)
        val zh = waitFor { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(1)?.itemView }
        zh.performClick()
        TopicTestKit.pause()
        assertEquals("zh", com.dalrarix.common.utils.AppPreferences.instance.language)
        assertTrue(!filter.isAdded)
    }
}
