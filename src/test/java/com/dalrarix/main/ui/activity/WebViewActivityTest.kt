package com.dalrarix.main.ui.activity

import android.content.Intent
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.R
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.fragment.NormalSourceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest

/** J37: a source of an answer opens in the in-app web page, which loads it; its more menu collects the page into one of the user's topics and shares it. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest : ServerTest() {
    @Test
    fun sourceLinkOpensThePageWhichIsCollectedAndShared() {
        TopicTestKit.signIn("13700002468")
        val topicId = TopicTestKit.newTopic("量子计算", "读过的文章")
        server.store.saveFile("量子比特.txt", "text/plain", "量子比特可以同时处于0和1的叠加态。".toByteArray())
        val result = TopicTestKit.searchFromHome("量子比特是什么")
        val info = result.pages.single()
        val line = info.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum
        waitFor("sources counted") { line.text.toString() == "1个来源" }
        TopicTestKit.pause()
        line.performClick()
        TopicTestKit.pause()
        val slides = info.childFragmentManager.findFragmentByTag("SourceSlideDialog") as SourceSlideDialog
        val source = slides.childFragmentManager.fragments.filterIsInstance<NormalSourceFragment>().first()
        source.requireView().findViewById<View>(R.id.tvTitle)!!.performClick()
        val opened = shadowOf(result).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        val page = opened.getStringExtra("url")!!
        assertTrue(page, page.startsWith(url.trimEnd('/')) && page.contains("/api/file/"))

        val web = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(page, web.mBinding.webView.url)   // the page is loaded
        web.findViewById<View>(R.id.ivMore)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clTopic)!!.performClick()
        var list: RecyclerView? = null
        waitFor("topics listed", 100) { list = web.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { it as androidx.fragment.app.DialogFragment }?.dialog?.findViewById(R.id.rvFile); (list?.adapter?.itemCount ?: 0) > 0 }
        list!!.measure(0, 0); list!!.layout(0, 0, 1080, 1920)
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list!!.rootView.findViewById<View>(R.id.tvConfirm)!!.performClick()

        waitFor("page stored in the topic", 100) { server.store.rows("files").any { it.get("originalUrl")?.asString == page } }
        assertEquals(topicId, server.store.rows("files").first { it.get("originalUrl")?.asString == page }.get("topicId").asString)
        waitFor("toast", 100) { ShadowToast.getTextOfLatestToast() == "收藏成功" }

        // shared to WeChat: the share link carries the page
        TopicTestKit.pause()
        web.findViewById<View>(R.id.ivMore)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clShare)!!.performClick()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWx)!!.performClick()
        val sent = shadowOf(web).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("h5-share?cb=$page"))
    }
}
