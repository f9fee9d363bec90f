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
import org.junit.Assert.assertFalse
import androidx.viewpager2.widget.ViewPager2
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest
import stubs.server.jo

/**
 * A source of an answer opens in the in-app web page, which loads it; it is shared. Web pages put into a topic: two sources'
 * pages collected from their more menus into a topic made on the topic tab (confirming with no topic picked adds nothing).
 */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest : ServerTest() {
    private fun pages() = server.store.rows("files").filter { it.get("originalUrl") != null }

    /** The page's more menu → 收藏到专题: the topic list that opens, laid out. */
    private fun topicList(web: WebViewActivity): RecyclerView {
        TopicTestKit.pause()
        web.findViewById<View>(R.id.ivMore)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clTopic)!!.performClick()
        var list: RecyclerView? = null
        waitFor("topics listed", 100) { list = web.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { it as androidx.fragment.app.DialogFragment }?.dialog?.findViewById(R.id.rvFile); (list?.adapter?.itemCount ?: 0) > 0 }
        return list!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }
    }

    @Test
    fun sourceLinkOpensThePageWhichIsCollectedAndShared() {
        val topicId = TopicTestKit.openTopicFromHome("量子计算", "读过的文章").topicViewModel.getTopicId()
        server.store.saveFile("量子比特.txt", "text/plain", "量子比特可以同时处于0和1的叠加态。".toByteArray())
        server.store.saveFile("量子纠缠.txt", "text/plain", "两个纠缠的量子比特，测量一个就知道另一个。".toByteArray())
        val result = TopicTestKit.searchFromHome("量子比特是什么")
        val info = result.pages.single()
        val line = info.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum
        waitFor("sources counted") { line.text.toString() == "2个来源" }
        TopicTestKit.pause()
        line.performClick()
        TopicTestKit.pause()
        val slides = info.childFragmentManager.findFragmentByTag("SourceSlideDialog") as SourceSlideDialog
        lateinit var web: WebViewActivity
        for (i in 0..1) {
            slides.requireView().findViewById<ViewPager2>(R.id.vpContent)!!.currentItem = i   // swiped to the next source
            val source = waitFor { slides.childFragmentManager.fragments.filterIsInstance<NormalSourceFragment>().firstOrNull { it.arguments?.getInt("index") == i && it.view != null } }
            TopicTestKit.pause()
            source.requireView().findViewById<View>(R.id.tvTitle)!!.performClick()
            val opened = shadowOf(result).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
            val page = opened.getStringExtra("url")!!
            assertTrue(page, page.startsWith(url.trimEnd('/')) && page.contains("/api/file/"))

            web = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            assertEquals(page, web.mBinding.webView.url)   // the page is loaded
            if (i == 0) {   // 确定 with no topic picked: the sheet closes, nothing is added
                topicList(web).rootView.findViewById<View>(R.id.tvConfirm)!!.apply { assertFalse(isEnabled) }.performClick()
                TopicTestKit.pause()
                assertEquals(0, server.log.count { it.endsWith("/url") })
            }
            val list = topicList(web)
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            ShadowToast.reset()
            list.rootView.findViewById<View>(R.id.tvConfirm)!!.performClick()
            waitFor("page stored in the topic", 100) { pages().any { it.get("originalUrl").asString == page } }
            waitFor("toast", 100) { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        }
        assertEquals(listOf(topicId, topicId), pages().map { it.get("topicId").asString })
        assertEquals(2, pages().map { it.get("originalUrl").asString }.distinct().size)   // two pages

        // shared to WeChat: the share link carries the page
        TopicTestKit.pause()
        web.findViewById<View>(R.id.ivMore)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clShare)!!.performClick()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWx)!!.performClick()
        val sent = shadowOf(web).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("h5-share?cb=${android.net.Uri.encode(web.mBinding.webView.url)}&"))   // the page's address whole, its own query kept inside
    }

    /** An in-app page opened without an article's id names its article in a message; its 发布 then publishes that article. */
    @Test
    fun anArticleThePageNamesIsPublished() {
        val id = server.store.put("articles", jo("title" to "透镜成像", "content" to "凸透镜成像的规律", "published" to false)).get("id").asString
        val intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "$url/api/article/$id", "")
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        page.JsBridge().postMessage("""{"type":"article","value":"$id"}""")
        TopicTestKit.pause()
        assertEquals(View.VISIBLE, page.mBinding.tvPublish.visibility)
        page.mBinding.tvPublish.performClick()
        waitFor("article published", 100) { server.store.row("articles", id)!!.get("published").asBoolean }
    }

    /** A page of another host in the in-app web page gets no session ids, and its messages reach none of the app's actions. */
    @Test
    fun aPageOfAnotherHostGetsNeitherTheSessionNorTheApp() {
        val id = server.store.put("articles", jo("title" to "透镜成像", "content" to "凸透镜成像的规律", "published" to false)).get("id").asString
        val intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://other.org/read", "")
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        assertEquals(null, com.tencent.smtt.sdk.CookieManager.getInstance().getCookie("https://other.org"))
        page.JsBridge().postMessage("""{"type":"article","value":"$id"}""")
        TopicTestKit.pause()
        assertEquals(View.GONE, page.mBinding.tvPublish.visibility)
    }
}
