package com.dalrarix.main.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.base.StreamApi
import com.dalrarix.network.bean.SearchMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest

/** The search conversation (SearchChatActivity) reached from history: follow-ups, sources and the scholar filter. */
@RunWith(RobolectricTestRunner::class)
class SearchChatTest : ServerTest() {
    /** The launcher as a user meets it: consent agreed, the home screen. */
    private fun home(): MainNewActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvAgree)?.performClick()
        return Robolectric.buildActivity(MainNewActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get().also { TopicTestKit.pause() }
    }

    /** A search conversation asked earlier (the app's chat stream), then the launcher, home → history → its row: the chat page.
     *  Asked by the stream itself: no view of the app starts one from a typed question (home's search opens the result page;
     *  RelatedItemsDialog sits in this page; history, drawer, PPT and voice answer lists open an existing one; the voice
     *  slide asks only a question detected in a recording, and the stand-in's recogniser hears none). */
    private fun chatFromHistory(question: String, engine: String = "all", drawer: Boolean = false): SearchChatActivity {
        TopicTestKit.signIn()
        val done = CountDownLatch(1)
        StreamApi("/api/search/chat").withParams(mapOf("engineType" to engine, "messages" to listOf(mapOf("role" to "user", "content" to question))))
            .withPostBody().withOnDataReceive { d, _ -> if (d == "[DONE]") done.countDown() }.restart()
        assertTrue(done.await(20, TimeUnit.SECONDS))
        return if (drawer) fromDrawer() else fromHistory()
    }

    /** Home → its history drawer (swiped open) → the newest row: the conversation's page. */
    private fun fromDrawer(): SearchChatActivity {
        val home = home()
        home.mBinding.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START)
        val list = home.findViewById<View>(R.id.sidebarContainer)!!.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920)   // the newest row under the list's header
            (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { list.findViewHolderForAdapterPosition(it)?.itemView?.takeIf { v -> v.findViewById<View>(R.id.tvTitle) != null } } }.performClick()
        return Robolectric.buildActivity(SearchChatActivity::class.java, waitFor { shadowOf(home).nextStartedActivity }).setup().get()
    }

    /** Home → history → the newest row: the conversation's page. */
    private fun fromHistory(): SearchChatActivity {
        val home = home()
        home.findViewById<View>(R.id.tvHistory)!!.performClick()
        val history = Robolectric.buildActivity(HistoryActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)!!
        val row = waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView }
        row.performClick()
        return Robolectric.buildActivity(SearchChatActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
    }

    /** [page] re-created by the system (the screen turned): the new page, once back. */
    private fun recreated(page: SearchChatActivity): SearchChatActivity {
        page.recreate()
        TopicTestKit.pause()
        return androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
            .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED).filterIsInstance<SearchChatActivity>().single()
    }

    private fun answers(page: SearchChatActivity): List<SearchMessage> = page.chatAdapter.items()

    /** The text of the last answer once it ended. */
    private fun lastAnswer(page: SearchChatActivity): String =
        waitFor { answers(page).lastOrNull()?.takeIf { it.isAnswerEnd && !page.mViewModel.isStreaming() }?.renderAnswer?.takeIf { it.isNotEmpty() } }

    /** The row of the last answer (or of answer [index]), laid out. */
    private fun lastRow(page: SearchChatActivity, index: Int = answers(page).lastIndex): View {
        val list = page.mBinding.rvChat
        return waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 4000); list.findViewHolderForAdapterPosition(index)?.itemView }
    }

    /** The last answer's "N个来源" tapped: the source sheet's count and its first row. */
    private fun sources(page: SearchChatActivity): Pair<String, View> {
        lastRow(page).findViewById<View>(R.id.llLinkNum)!!.performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.rvSource) != null } }
        val rv = sheet.findViewById<RecyclerView>(R.id.rvSource)!!
        return sheet.findViewById<android.widget.TextView>(R.id.tvCount)!!.text.toString() to
            waitFor { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(0)?.itemView }
    }

    /** Types [text] in the chat's input and taps send. */
    private fun send(page: SearchChatActivity, text: String) {
        page.mBinding.etText.setText(text)
        TopicTestKit.pause()
        page.mBinding.ivSend.performClick()
        TopicTestKit.pause()
    }

    @Test
    fun followUpIsAnsweredInTheConversation() {
        val page = chatFromHistory("光合作用的原理")
        assertTrue(lastAnswer(page).contains("光合作用的原理"))
        val before = answers(page).size
        send(page, "   ")   // a blank question is refused
        assertEquals("请先输入想要问的问题", ShadowToast.getTextOfLatestToast())
        assertEquals(before, answers(page).size)
        send(page, "它需要哪些条件")
        val second = lastAnswer(page)
        assertEquals(before + 1, answers(page).size)
        assertTrue(second, second.contains("接着上一轮") && second.contains("它需要哪些条件"))
        // the server's copy of the ended answer (roles USER/ASSISTANT) is merged into the one on the page
        val stored = server.store.row("chats", page.mViewModel.currentChat.conversationId)!!.getAsJsonArray("messages").last().asJsonObject.get("content").asString
        waitFor("server's copy merged") { answers(page).last().content?.text == stored }
        // asked again: the answer is replaced in place; the question keeps both versions
        val asked = server.log.count { it == "POST /api/search/chat" }
        lastRow(page).findViewById<View>(R.id.ivChatRefresh)!!.performClick()
        waitFor("asked again") { server.log.count { it == "POST /api/search/chat" } == asked + 1 }
        assertTrue(lastAnswer(page).contains("它需要哪些条件"))
        assertEquals(before + 1, answers(page).size)
        val chat = server.store.row("chats", page.mViewModel.currentChat.conversationId)!!.getAsJsonArray("messages").map { it.asJsonObject }
        assertEquals(2, chat.count { it.get("parentId")?.asString == chat.last().get("parentId").asString })
    }

    /** Versions: an answer asked again keeps both versions; reopened, the earlier one is switched back to. */
    @Test
    fun versionsOfAnAnswerAreSwitched() {
        var page = chatFromHistory("潮汐怎样形成")
        lastAnswer(page)
        val first = answers(page).last().id
        lastRow(page).findViewById<View>(R.id.ivChatRefresh)!!.performClick()
        waitFor("asked again") { answers(page).last().let { it.id != first && it.isAnswerEnd } }
        page = fromHistory()
        lastAnswer(page)
        assertEquals(2, answers(page).last().navigationInfo!!.siblingCount)
        lastRow(page).findViewById<View>(R.id.ivAnswerPrev)!!.performClick()
        waitFor("switched back") { answers(page).lastOrNull()?.id == first }
        assertTrue(server.log.any { it.startsWith("POST /api/conversation/") && it.endsWith("/switch") })
    }

    /** Versions of a follow-up: the second answer asked again (a file stored meanwhile) offers both versions on the page; its previous one is switched back to and followed up, and after the page is opened again from 历史 it shows with its follow-up and the newer one is switched to. */
    @Test
    fun versionsOfAFollowUpAreSwitched() {
        var page = chatFromHistory("彩虹怎样形成")
        lastAnswer(page)
        send(page, "彩虹为什么是弯的")
        val earlier = lastAnswer(page)
        val first = answers(page).last().id
        server.store.saveFile("彩虹.txt", "text/plain", "彩虹是弯的，因为水滴折射的光与视线成约42度角。".toByteArray())
        lastRow(page).findViewById<View>(R.id.ivChatRefresh)!!.performClick()
        waitFor("asked again") { answers(page).last().let { it.id != first && it.isAnswerEnd } }
        assertTrue(lastAnswer(page) != earlier)
        waitFor("two versions") { answers(page).last().navigationInfo?.siblingCount == 2 }
        lastRow(page).findViewById<View>(R.id.ivAnswerPrev)!!.performClick()
        waitFor("switched back") { server.log.any { it == "POST /api/conversation/${page.mViewModel.currentChat.conversationId}/message/$first/switch" } }
        waitFor("earlier shown") { answers(page).lastOrNull()?.id == first }
        assertEquals(earlier, lastAnswer(page))
        assertEquals(2, answers(page).size)
        send(page, "那赤道呢")   // a follow-up to the version switched to
        lastAnswer(page)
        // closed and opened again from 历史: the version switched to shows with its follow-up, and the newer one is switched to
        page.mBinding.ivBack.performClick()
        page = fromHistory()
        lastAnswer(page)
        assertEquals(listOf(first, 3), listOf(answers(page)[1].id, answers(page).size))
        assertEquals(2, answers(page)[1].navigationInfo!!.siblingCount)
        lastRow(page, 1).findViewById<View>(R.id.ivAnswerNext)!!.performClick()
        waitFor("newer shown") { answers(page).getOrNull(1)?.let { it.id != first && it.isAnswerEnd } == true }
        assertTrue(server.log.any { it.startsWith("POST /api/conversation/${page.mViewModel.currentChat.conversationId}/message/") && it.endsWith("/switch") && !it.contains(first) })
    }

    /** A follow-up stopped while it streams stays as far as it came; a question rewritten from its title is answered; an answer whose stream broke off is resumed. */
    @Test
    fun followUpStopRewriteAndResume() {
        val page = chatFromHistory("地震是怎样发生的")
        lastAnswer(page)
        page.mBinding.etText.setText("震级怎么划分")
        TopicTestKit.pause()
        server.store.slowNextAnswer = true
        page.mBinding.ivSend.performClick()
        val stopped = answers(page).last()
        waitFor("streaming") { stopped.renderAnswer.isNotEmpty() }
        page.mBinding.ivStop.performClick()
        waitFor("stopped") { stopped.isStoped && !page.mViewModel.isStreaming() }
        val shown = stopped.renderAnswer
        Thread.sleep(3000); TopicTestKit.pause()   // the rest of the stream comes, and is not shown
        assertEquals(shown, stopped.renderAnswer)
        fun stored() = server.store.row("chats", page.mViewModel.currentChat.conversationId)!!.getAsJsonArray("messages").last().asJsonObject.get("content").asString
        assertTrue(shown, stored().startsWith(shown) && shown.length < stored().length)
        // rewrite: the answer's title opens its question in the question box, edited there and asked
        lastRow(page).findViewById<View>(R.id.tvTitle)!!.performClick()
        TopicTestKit.pause()
        assertEquals("震级怎么划分", ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.editText)!!.text.toString())
        TopicTestKit.ask("震级和烈度有什么区别")
        assertTrue(lastAnswer(page).contains("震级和烈度有什么区别"))
        // resume: the next answer's stream breaks off halfway; the unfinished answer is asked for again and ends whole
        server.store.cutNextAnswer = true
        val asked = server.log.count { it == "POST /api/search/chat" }
        send(page, "余震会持续多久")
        val resumed = lastAnswer(page)
        assertEquals(asked + 2, server.log.count { it == "POST /api/search/chat" })
        assertTrue(resumed, resumed.endsWith(stored().takeLast(10)))
    }

    /** An answer about a stored file lists it as a source; the source opens. */
    @Test
    fun sourcesOfAnAnswerOpen() {
        server.store.saveFile("珊瑚.txt", "text/plain", "珊瑚礁由珊瑚虫的骨骼堆积而成，多见于热带浅海。".toByteArray())
        val page = chatFromHistory("珊瑚礁怎样形成")
        lastAnswer(page)
        val cited = answers(page).last().citation.orEmpty()
        assertTrue(cited.any { it.title.orEmpty().startsWith("珊瑚") })
        val (count, first) = sources(page)
        assertEquals("(${cited.size})", count)
        first.performClick()
        assertTrue(waitFor { shadowOf(page).nextStartedActivity }.component!!.className.endsWith("Activity"))
    }

    /** Papers: a paper answer asked as a web page (互动网页 on in the chat's question box); the page's openPaper opens a paper's detail, the answer's other paper cited and citing; a paper the server lacks says so; the detail's + puts the paper into a topic. */
    @Test
    fun paperDetailAndCitationsFromTheAnswerPage() {
        server.store.saveFile("量子点效率.txt", "text/plain", "量子点太阳能电池的效率逐年提高。".toByteArray())
        server.store.saveFile("量子点毒性.txt", "text/plain", "量子点太阳能电池含镉，需评估毒性。".toByteArray())
        val page = chatFromHistory("量子点太阳能电池", "scholar")
        lastAnswer(page)
        page.mBinding.tvInput.performClick()   // the chat's own question box: 互动网页 turned on, the question asked there
        TopicTestKit.pause()
        val box = ShadowDialog.getLatestDialog()
        box.findViewById<View>(R.id.ivSearchBeautify)!!.performClick()
        box.findViewById<android.widget.EditText>(R.id.editText)!!.setText("量子点太阳能电池")
        TopicTestKit.pause()
        box.findViewById<View>(R.id.ivSend)!!.performClick()
        lastAnswer(page)
        assertEquals(true, server.store.row("chats", page.mViewModel.currentChat.conversationId)!!.getAsJsonArray("messages").last().asJsonObject.get("outputHtml").asBoolean)
        val papers = answers(page).last().citation.orEmpty()
        assertEquals(2, papers.size)
        val web = lastRow(page).findViewById<android.webkit.WebView>(R.id.mv_html_content)!!
        shadowOf(web).webViewClient.onPageStarted(web, shadowOf(web).lastLoadedUrl, null)   // the page loads and its script talks to the app
        val bridge = shadowOf(web).getJavascriptInterface("nativeHandler") as com.dalrarix.main.adapter.SearchChatAdapter.FullContentInterface
        fun post(type: String, value: Any?) = bridge.postMessage(com.google.gson.Gson().toJson(com.dalrarix.common.model.BaseH5Param.createH5Param(type, value))).also { TopicTestKit.pause() }
        post("page-initialized", null)
        post("openPaper", mapOf("id" to "p404", "title" to "无此论文"))
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "找不到 p404" } }
        assertEquals(null, shadowOf(page).nextStartedActivity)
        post("openPaper", mapOf("id" to papers[0].id, "title" to papers[0].title))
        val opened = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals(ScholarDetailActivity::class.java.name, opened.component!!.className)
        val detail = Robolectric.buildActivity(ScholarDetailActivity::class.java, opened).setup().get()
        fun titles(rv: RecyclerView) = waitFor { (rv.adapter as com.dalrarix.main.adapter.PaperListAdapter).getData().map { it.title }.ifEmpty { null } }
        assertEquals(listOf(papers[1].title), titles(detail.mBinding.rvCited))
        assertEquals(listOf(papers[1].title), titles(detail.mBinding.rvReference))
        detail.mBinding.tvCitedMore.performClick()   // the whole cited list, a page of its own
        val tab = Robolectric.buildActivity(ScholarDetailTabActivity::class.java, waitFor { shadowOf(detail).nextStartedActivity }).setup().get()
        assertEquals(listOf(papers[1].title), titles(waitFor { tab.supportFragmentManager.fragments.firstOrNull()?.view?.findViewById<RecyclerView>(R.id.recyclerView) }))
        assertTrue(server.log.count { it.endsWith("/papersCited") } >= 2)
        // import: the title's + picks a topic; the paper goes into it
        val topic = TopicTestKit.newTopic("光伏论文")
        TopicTestKit.pause()
        detail.mBinding.tvTitle.run { dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, width - 1f, 1f, 0)) }
        val list = waitFor { (detail.supportFragmentManager.findFragmentByTag("KnowledgeListDialog") as? com.dalrarix.main.ui.dialog.KnowledgeListDialog)?.view?.findViewById<RecyclerView>(R.id.rvTopic)?.takeIf { it.adapter!!.itemCount > 0 } }
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.findViewHolderForAdapterPosition(0)?.itemView }.performClick()
        list.rootView.findViewById<View>(R.id.tvConfirm)!!.performClick()
        val dir = server.store.row("topics", topic)!!.get("dirRootId").asString
        waitFor("paper in topic") { server.store.rows("files").any { it.get("parentId")?.asString == dir && it.get("fileName")?.asString == papers[0].title } }
    }

    /** An answer's code block runs on the server, its result handed back to the row's page; an answer with sources offers its mind map; the map is built from the answer under its question; a follow-up answered without sources offers none. */
    @Test
    fun mindMapOfAnAnswer() {
        server.store.saveFile("冰川.txt", "text/plain", "冰川由积雪压实成冰而形成。冰川缓慢向低处流动，塑造了峡湾和U形谷。1850年以来冰川普遍退缩。".toByteArray())
        val page = chatFromHistory("冰川如何形成", drawer = true)
        lastAnswer(page)
        // a code block of the answer run, as its page calls the row's bridge: the result is handed back to the row's page
        val md = lastRow(page).findViewById<android.webkit.WebView>(R.id.mvContent)!!
        (shadowOf(md).getJavascriptInterface("markdownHandler") as com.dalrarix.main.adapter.SearchChatAdapter.MarkdownHandler)
            .execCode(com.google.gson.Gson().toJson(mapOf("language" to "python", "code" to "print(sum(range(1, 11)))", "codeId" to "c1")))
        val ran = waitFor { shadowOf(md).lastEvaluatedJavascript?.takeIf { it.startsWith("codeRunResult(\"c1\"") } }
        assertTrue(ran, ran.contains("\"stdout\":\"55\\n\""))
        waitFor("mind map offered") { page.mBinding.dclMind.isShown }
        page.mBinding.dclMind.performClick()
        waitFor("mind map shown") { page.supportFragmentManager.findFragmentByTag("MindAndMarkDialogFragment") != null }
        assertTrue(page.getChatViewModel().getMindMapLiveData().value.orEmpty().startsWith("# 冰川如何形成"))
        // the answer's chart: the events the server found in it (a date is named)
        (page.supportFragmentManager.findFragmentByTag("MindAndMarkDialogFragment") as androidx.fragment.app.DialogFragment).dismiss()
        fun chart(): String {
            TopicTestKit.pause()
            lastRow(page).findViewById<View>(R.id.ivChatChart)!!.performClick()
            val dialog = waitFor { page.supportFragmentManager.findFragmentByTag("RelatedItemsDialog")?.view }
            return dialog.findViewById<android.widget.TextView>(R.id.tvEventNum)!!.text.toString().also {
                (page.supportFragmentManager.findFragmentByTag("RelatedItemsDialog") as androidx.fragment.app.DialogFragment).dismiss() }
        }
        assertEquals("1", chart())
        // a follow-up the stored files don't answer: its answer has no sources, so no map is offered, and it names no event
        send(page, "它会融化吗")
        lastAnswer(page)
        assertTrue(!page.mBinding.dclMind.isShown)
        assertEquals("", chart())
    }

    /** An HTML answer's page whose renderer crashed: its row comes back with a new page, which loads again; the crashed one is destroyed. */
    @Test
    fun htmlAnswerPageIsMadeAnewAfterItsRendererCrashed() {
        chatFromHistory("极光怎样形成")
        server.store.rows("chats").last().getAsJsonArray("messages").last().asJsonObject.addProperty("outputHtml", true)
        val page = fromHistory()   // the stored answer, an HTML one, opened again from history
        lastAnswer(page)
        val dead = lastRow(page).findViewById<android.webkit.WebView>(R.id.mv_html_content)!!
        shadowOf(dead).webViewClient.onRenderProcessGone(dead, object : android.webkit.RenderProcessGoneDetail() {
            override fun didCrash() = true
            override fun rendererPriorityAtExit() = 0
        })
        TopicTestKit.pause()
        val web = lastRow(page).findViewById<android.webkit.WebView>(R.id.mv_html_content)!!
        assertTrue("a new page", web !== dead && shadowOf(dead).wasDestroyCalled())
        assertEquals(com.dalrarix.main.adapter.SearchChatAdapter.CONTENT_PAGE_URL, shadowOf(web).lastLoadedUrl)
    }

    /** The answer's chart open while the page is re-created (the screen turned): the page comes back without it. */
    @Test
    fun chartClosesWhenThePageIsRecreated() {
        val page = chatFromHistory("冰川如何形成")
        lastAnswer(page)
        TopicTestKit.pause()
        lastRow(page).findViewById<View>(R.id.ivChatChart)!!.performClick()
        waitFor { page.supportFragmentManager.findFragmentByTag("RelatedItemsDialog")?.view }
        assertEquals(null, recreated(page).supportFragmentManager.findFragmentByTag("RelatedItemsDialog"))
    }

    /** A podcast answer cites the episode; its "文稿" opens the transcript; an episode with no transcript, asked about next, offers none. */
    @Test
    fun podcastSourceOpensItsTranscript() {
        val ep = server.store.saveFile("第8期.mp3", "audio/mpeg", "主持人：今天聊深海热泉。\n嘉宾：热泉周围生活着管状蠕虫。".toByteArray())
        val page = chatFromHistory("深海热泉有什么生物", "podcast")
        lastAnswer(page)
        val (_, first) = sources(page)
        first.findViewById<View>(R.id.tvManuscript)!!.run { performClick(); performClick() }   // it answers a double tap
        val opened = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals(ManuscriptActivity::class.java.name, opened.component!!.className)
        assertEquals(ep.get("id").asString, opened.getStringExtra("id"))
        // a follow-up on an episode stored with no transcript: its row offers no 文稿
        server.store.saveFile("深海热泉番外.mp3", "audio/mpeg", ByteArray(0))
        ShadowDialog.getLatestDialog().dismiss()
        send(page, "番外讲了什么")
        lastAnswer(page)
        val (_, extra) = sources(page)
        assertEquals("深海热泉番外.mp3", extra.findViewById<android.widget.TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals(View.GONE, extra.findViewById<View>(R.id.tvManuscript)!!.visibility)
    }

    /** An answer's "more" offers the export sheet; its page export opens the export screen with the answer; its 生成PPT takes the answer to the PPT dialog, whose outline starts from the text rewritten there (emptied, it goes nowhere). */
    @Test
    fun answerIsExported() {
        val page = chatFromHistory("火山为什么会喷发")
        val text = lastAnswer(page)
        lastRow(page).findViewById<View>(R.id.ivChatMore)!!.performClick()
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvHtml)?.isShown == true } }
        sheet.findViewById<View>(R.id.tvHtml)!!.performClick()
        assertEquals(ExportFileActivity::class.java.name, waitFor { shadowOf(page).nextStartedActivity }.component!!.className)
        assertEquals(text, com.dalrarix.framework.utils.MmkvStore.instance.get("md", ""))
        // a presentation made of the answer: its 生成PPT opens the PPT dialog holding the answer
        TopicTestKit.pause()
        lastRow(page).findViewById<View>(R.id.tvChangePpt)!!.performClick()
        val ppt = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.etText) != null } }
        val box = ppt.findViewById<android.widget.EditText>(R.id.etText)!!
        assertTrue(box.text.toString().contains("关键词：火山"))
        // its text emptied, 生成大纲 goes nowhere; rewritten, the outline page opens with it
        val outline = TopicTestKit.viewWithText(ppt.window!!.decorView, "生成大纲")!!
        box.setText("  "); outline.performClick(); TopicTestKit.pause()
        assertEquals(null, shadowOf(page).nextStartedActivity)
        box.setText("火山喷发的三个阶段"); outline.performClick()
        val opened = waitFor { shadowOf(page).nextStartedActivity }
        assertEquals("火山喷发的三个阶段", opened.getParcelableExtra<com.dalrarix.network.params.GenerateInput>("data")!!.text)
        // the conversation's share: a link made for it, copied from the share sheet
        TopicTestKit.pause()
        page.mBinding.ivShare.performClick()
        val share = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.tvCopy)?.isShown == true } }
        share.findViewById<View>(R.id.tvCopy)!!.performClick()
        val key = server.store.rows("shares").last().get("id").asString
        val clip = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(clip, clip.endsWith("/s/$key"))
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

    /** The scholar filter: a paper search's answer states its filter as a step; the step opens the scholar filter, where a library and a time are picked; the answer is asked again in its place under them. */
    @Test
    fun scholarFilterOfAnAnswerAsksAgain() {
        val page = chatFromHistory("钙钛矿电池的效率", "scholar")
        send(page, "它的稳定性如何")
        lastAnswer(page)
        val steps = lastRow(page).findViewById<RecyclerView>(R.id.rvSteps)!!
        val step = waitFor { steps.measure(0, 0); steps.layout(0, 0, 1000, 1000); steps.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.flContent) }
        step.performClick()
        TopicTestKit.pause()
        val dialog = waitFor { page.supportFragmentManager.findFragmentByTag("ScholarFilterDialog") as? com.dalrarix.main.ui.fragment.ScholarFilterDialog }
        val save = dialog.requireView().findViewById<View>(R.id.tvSave)!!
        assertTrue(!save.isEnabled)   // the answer's own filter: nothing to save
        val rv = waitFor { dialog.view?.findViewById<RecyclerView>(R.id.rvScholarConfig)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 } }
        waitFor { rv.measure(0, 0); rv.layout(0, 0, 1080, 1920); rv.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        TopicTestKit.pause()
        assertTrue(save.isEnabled)
        // the time tab: the last year
        dialog.requireView().findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlCategories)!!.getTabAt(1)!!.select()
        TopicTestKit.pause()
        waitFor { dialog.view?.findViewById<View>(R.id.tvTimeYear)?.takeIf { it.isShown } }.performClick()
        TopicTestKit.pause()
        val before = answers(page).size
        val old = answers(page).last().id
        save.performClick()
        // the answer is asked again in its place, under the library and time picked
        waitFor("asked again") { answers(page).size == before && answers(page).last().let { it.id != old && it.isAnswerEnd && !page.mViewModel.isStreaming() } }
        assertEquals("zh|4|", answers(page).last().filter)
        assertTrue(lastAnswer(page).contains("它的稳定性如何"))
    }

    /** The scholar filter of an answer open while the page is re-created (the screen turned): the page comes back without it. */
    @Test
    fun scholarFilterClosesWhenThePageIsRecreated() {
        val page = chatFromHistory("钙钛矿电池的效率", "scholar")
        lastAnswer(page)
        val steps = lastRow(page).findViewById<RecyclerView>(R.id.rvSteps)!!
        waitFor { steps.measure(0, 0); steps.layout(0, 0, 1000, 1000); steps.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.flContent) }.performClick()
        waitFor { page.supportFragmentManager.findFragmentByTag("ScholarFilterDialog")?.view }
        assertEquals(null, recreated(page).supportFragmentManager.findFragmentByTag("ScholarFilterDialog"))
    }
}
