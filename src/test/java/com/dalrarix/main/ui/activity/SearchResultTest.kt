package com.dalrarix.main.ui.activity

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.R
import com.dalrarix.main.ui.dialog.DeepThinkConsoleDialog
import com.dalrarix.main.ui.dialog.SourceSlideDialog
import com.dalrarix.main.ui.fragment.MindAndMarkDialogFragment
import com.dalrarix.main.ui.fragment.SearchInfoFragment
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import kotlinx.coroutines.runBlocking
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
import com.dalrarix.login.loginview.LoginActivity
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.common.utils.PptGlobalState
import com.dalrarix.common.viewmodel.PptViewModel
import com.dalrarix.framework.utils.ViewModelLocator
import com.dalrarix.main.ui.dialog.KnowledgeListDialog
import com.dalrarix.framework.ext.get
import stubs.server.AppServer

/** The result page reached by a home search and what its own views open: the research console, sources, mind map and other extras,
 *  export and share, podcast transcripts, narrated lectures, mini PPTs and the mistake notebook. */
@RunWith(RobolectricTestRunner::class)
class SearchResultTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()

        /** The answer of [page] once its stream ended. */
        fun answerOf(page: SearchInfoFragment): String =
            waitFor { page.searchInfoBinding?.markdownView?.markdown?.takeIf { page.searchViewModel.answerFinished.value == true } }

        /** Signed in as the sign-in screen does it: a code by SMS, the login, the user stored. */
        fun signIn() = runBlocking {
            val code = Regex("(\\d{6})$").find(ApiClient.verifyCode(VerifyCodeType.login_sms, "13900001234", null).msg)!!.groupValues[1]
            UserServiceProvider.saveUserInfo(ApiClient.login(LoginParams(LoginBy.sms, phone = "13900001234", sms_code = code.toInt())).data)
        }
    }

    @Before fun base() { ApiClient.baseUrl = url; TopicTestKit.freshFileProvider() }   // the setting is read once a process; other classes ran before

    // the server lives for the whole class: each test asks about its own stored material
    private fun fact(name: String, text: String) = server.store.saveFile(name, "text/plain", text.toByteArray())

    /** [question] asked on the home screen about the stored [file]: the result page once its answer ended, and the answer. */
    private fun asked(question: String, file: String, text: String): Pair<SearchResultActivity, String> {
        fact(file, text)
        val page = TopicTestKit.searchFromHome(question)
        return page to answerOf(page.pages.single()).also { TopicTestKit.pause() }
    }

    /** [question] asked under the answers of [page] from its bottom bar, once answered. */
    private fun followUp(page: SearchResultActivity, question: String) {
        page.mBinding.clBottomView.ivSearchBottom.performClick()
        TopicTestKit.ask(question)
        answerOf(page.pages.last())
        TopicTestKit.pause()
    }

    /** [list] measured and placed on a phone-sized screen, so its rows can be tapped. */
    private fun laidOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
    }

    @Test
    fun twoQuestionsAreAnsweredOnTheSamePage() {
        val before = server.log.count { it == "GET /api/searchV2" }
        val (page, first) = asked("潮汐的成因", "潮汐.txt", "潮汐由月球引力引起，每天涨落两次。月球距地球约三十八万公里。")
        assertTrue(first, first.startsWith("## 潮汐的成因") && first.contains("《潮汐.txt》"))
        val bottom = page.mBinding.clBottomView
        assertTrue(bottom.ivSearchBottom.isShown && bottom.ivStop.visibility == View.GONE)

        bottom.ivSearchBottom.performClick()
        TopicTestKit.ask("")   // an empty question is refused: the dialog stays, nothing is searched
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, page.pages.size)
        TopicTestKit.ask("月球离地球多远")
        assertEquals(2, page.pages.size)
        val second = answerOf(page.pages[1])
        assertTrue(second, second.startsWith("## 月球离地球多远") && second.contains("三十八万公里"))
        assertEquals(first, page.pages[0].searchInfoBinding!!.markdownView.markdown)
        assertTrue(bottom.ivSearchBottom.isShown)
        assertEquals(2, server.log.count { it == "GET /api/searchV2" } - before)
        TopicTestKit.pause()   // past the status line's 500 ms 回答中...: each ended answer still reads 回答完成
        assertEquals(listOf("回答完成", "回答完成"), page.pages.map { it.searchInfoBinding!!.layoutAnswerStatus.tvStatus.text.toString() })
    }

    /** A research answer's (深度研究 from home's chip) thinking console follows that question's steps, pushed once its page says it has loaded. */
    @Test
    fun researchAnswerFillsItsThinkingConsole() {
        signIn()
        fact("季风.txt", "季风随季节改变方向，夏季风带来降水。")
        val page = TopicTestKit.searchFromHome("季风的成因", research = true)   // 深度研究 on home's chip, through its survey
        val answer = answerOf(page.pages.single()).also { TopicTestKit.pause() }
        assertTrue(answer, answer.contains("夏季风带来降水"))
        fun console(index: Int): android.webkit.WebView {
            assertTrue(page.mBinding.dclDeepThink.isShown)
            page.mBinding.dclDeepThink.performClick()
            TopicTestKit.pause()
            val console = page.supportFragmentManager.findFragmentByTag("DeepThinkConsoleDialog") as DeepThinkConsoleDialog
            assertEquals(index, console.requireArguments().getInt("index"))
            assertTrue(!page.mBinding.dclDeepThink.isShown)
            return console.requireView().findViewById(R.id.wvContent)!!
        }
        // the console page's messages, as its script posts them to nativeHandler: the steps are pushed only once it has loaded
        fun loaded(web: android.webkit.WebView): String {
            val bridge = shadowOf(web).getJavascriptInterface("nativeHandler") as DeepThinkConsoleDialog.ConsoleInterface
            bridge.postMessage("{not json")   // a broken message is passed over
            TopicTestKit.pause()
            assertEquals(null, shadowOf(web).lastEvaluatedJavascript)
            bridge.postMessage("{\"type\":\"page-loaded\"}")
            return waitFor { shadowOf(web).lastEvaluatedJavascript }
        }
        val first = console(0)
        val steps = loaded(first)
        assertTrue(steps, steps.contains("检索：季风、风的、的成、成因") && steps.contains("阅读：季风.txt"))
        page.supportFragmentManager.findFragmentByTag("DeepThinkConsoleDialog")!!.requireView().findViewById<View>(R.id.ivClose)!!.performClick()
        TopicTestKit.pause()

        fact("寒潮.txt", "寒潮南下时气温骤降。")
        page.mBinding.clBottomView.ivSearchBottom.performClick()   // home's 深度研究 lasts one search: the follow-up's chip switches it on again
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llMode)!!.performClick()
        TopicTestKit.ask("寒潮南下")
        val answered = answerOf(page.pages.last()).also { TopicTestKit.pause() }
        assertTrue(answered, answered.contains("寒潮南下时气温骤降"))
        val second = loaded(console(1))
        assertTrue(second, second.contains("检索：寒潮、潮南、南下") && second.contains("阅读：寒潮.txt") && !second.contains("季风"))
    }

    /** The source line opens the answer's sources as slides; an answer without sources opens none. */
    @Test
    fun theSourceLineOpensTheSources() {
        val page = asked("火山喷发", "火山.txt", "火山喷发时岩浆冲出地表。").first
        val info = page.pages.single()
        val line = info.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum
        assertEquals("1个来源", line.text.toString())
        line.performClick()
        TopicTestKit.pause()
        val slides = info.childFragmentManager.findFragmentByTag("SourceSlideDialog") as SourceSlideDialog
        assertEquals(1, slides.requireView().findViewById<ViewPager2>(R.id.vpContent)!!.adapter!!.itemCount)
        assertEquals("来源[1]", waitFor { slides.childFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<android.widget.TextView>(R.id.tvHeader) } }.text.toString())
        slides.requireDialog().cancel()   // closed: the answer's selected source is cleared
        TopicTestKit.pause()
        assertEquals("clearReferenceSelect();clearSelectExplain();", shadowOf(info.searchInfoBinding!!.markdownView).lastEvaluatedJavascript)

        followUp(page, "鹦鹉螺外壳")   // nothing stored speaks of it
        val none = page.pages[1]
        assertEquals("0个来源", none.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum.text.toString())
        none.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum.performClick()
        TopicTestKit.pause()
        assertEquals(null, none.childFragmentManager.findFragmentByTag("SourceSlideDialog"))

        // a 学术 search (学术 picked in home's search settings): its sources open as paper cards
        fact("超导.txt", "超导体在临界温度以下电阻为零。")
        TopicTestKit.home().findViewById<View>(R.id.llSetting)!!.performClick()
        TopicTestKit.pause()
        for (id in listOf(R.id.clXs, R.id.tvSave)) { ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick(); TopicTestKit.pause() }
        assertEquals("scholar", com.dalrarix.common.utils.AppPreferences.engineType)
        val scholarPage = TopicTestKit.searchFromHome("超导体的电阻")
        val scholar = waitFor { scholarPage.pages.singleOrNull() }
        answerOf(scholar).also { TopicTestKit.pause() }
        scholar.searchInfoBinding!!.layoutAnswerStatus.tvLinkNum.performClick()
        TopicTestKit.pause()
        val papers = scholar.childFragmentManager.findFragmentByTag("SourceSlideDialog") as SourceSlideDialog
        assertTrue(waitFor { papers.childFragmentManager.fragments.firstOrNull() } is com.dalrarix.main.ui.fragment.ScholarFragment)
        com.dalrarix.common.utils.AppPreferences.engineType = ""   // all sources again for the class's other searches
    }

    /**
     * The mind-map button asks the server for the last answer's map and shows it as outline and map; one the server lost shows why.
     * An answer's "生成表格" streams the table of its sources; with the day's points used up the table is refused with the upgrade prompt.
     */
    @Test
    fun mindMapAndTableOfTheLastAnswer() {
        val (page, _) = asked("地震的原因", "地震.txt", "地震由板块运动引起。震级越高破坏越大。")
        fact("海啸.txt", "海啸多由海底地震引发。浪高可达数十米。")
        followUp(page, "海啸为何发生")
        page.mBinding.icMind.performClick()
        val dialog = waitFor { page.supportFragmentManager.findFragmentByTag("MindAndMarkDialogFragment") as? MindAndMarkDialogFragment }
        val outline = waitFor { dialog.childFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<br.ixdavio.markdownview.MarkdownView>(R.id.markdownView)?.markdown?.takeIf(String::isNotEmpty) } }
        assertTrue(outline, outline.contains("《海啸.txt》：海啸多由海底地震引发") && !outline.contains("《地震.txt》"))
        assertTrue(page.mBinding.icMind.visibility == View.VISIBLE)
        dialog.dismiss()
        TopicTestKit.pause()

        val second = page.pages[1].searchInfoBinding!!
        assertTrue(second.clGenerateTable.root.visibility == View.VISIBLE && second.clTablePreview.root.visibility == View.GONE)
        second.clGenerateTable.root.performClick()
        val table = waitFor { second.clTablePreview.mvTable.markdown?.takeIf { second.clTablePreview.root.visibility == View.VISIBLE && it.contains("海啸.txt") } }
        assertTrue(table, table.startsWith("| 资料 | 海啸为何发生 |") && table.contains("海底地震") && !table.contains("地震.txt"))
        assertEquals(View.GONE, second.clGenerateTable.root.visibility)
        // a signed-in user with the day's 20 searches made: the first answer's table is refused
        signIn()
        val uid = server.store.users["13900001234"]!!.get("uid").asString
        val made = (server.store.rows("sessions").count { it.get("uid")?.asString == uid } until 20).map { server.store.put("sessions", com.google.gson.JsonObject().apply { addProperty("uid", uid) }) }
        page.pages[0].searchInfoBinding!!.clGenerateTable.root.performClick()
        TopicTestKit.dialogWith(R.id.tvApplyReturn)
        assertEquals(View.GONE, page.pages[0].searchInfoBinding!!.clTablePreview.root.visibility)
        made.forEach { server.store.del("sessions", it.get("id").asString) }
        runBlocking { UserServiceProvider.clearUserInfo() }

        server.store.rows("results").filter { it.get("question")?.asString == "海啸为何发生" }.forEach { server.store.del("results", it.get("id").asString) }
        page.mBinding.icMind.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("找不到") } }
        assertEquals(null, page.supportFragmentManager.findFragmentByTag("MindAndMarkDialogFragment"))
    }

    /** A code block's run button (the page's onCodeRunClick) runs the code on the server; its output, or its error, goes back to the block. */
    @Test
    fun codeBlockIsRunOnTheServer() {
        val info = asked("怎样打印你好", "打印.txt", "Python 用 print 打印文字。").first.pages.single()
        val web = info.searchInfoBinding!!.markdownView
        val bridge = shadowOf(web).getJavascriptInterface("markdownHandler") as SearchInfoFragment.MarkdownJsBridge
        // the message as the page posts it: the block's language, code and id; the page's codeRunResult shows the result under that block
        fun run(id: String, code: String): String {
            bridge.postMessage(com.google.gson.Gson().toJson(com.dalrarix.common.model.BaseH5Param.createH5Param("onCodeRunClick", mapOf("language" to "python", "code" to code, "codeId" to id))))
            return waitFor { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.startsWith("codeRunResult(\"$id\"") } }
        }
        val sum = run("c1", "print(sum(range(1, 11)))")
        assertTrue(sum, sum.contains("\"stdout\":\"55\\n\"") && sum.contains("\"ok\":true"))
        val failed = run("c2", "print(1 // 0)")
        assertTrue(failed, failed.contains("ZeroDivisionError") && failed.contains("\"ok\":false"))
    }

    /** Each question shows its own short answer; a selected part, explained, is kept on the answer as an explain box, unless the server lost the session; its slide deletes it. */
    @Test
    fun shortAnswerOfEachQuestionAndExplainBox() {
        val (page, _) = asked("冰雹的成因", "冰雹.txt", "冰雹由强对流云中的冰粒上下翻滚增长而成。2023年6月北京降过冰雹。")
        fact("雷电.txt", "雷电是云层间放电产生的现象。")
        followUp(page, "雷电为何发生")
        val short = page.pages.map { p -> waitFor { p.searchInfoBinding!!.tvSimpleAnswer.takeIf { it.visibility == View.VISIBLE }?.text?.toString() } }
        assertTrue(short.toString(), short[0].contains("冰粒上下翻滚") && short[1].contains("云层间放电"))
        // the events the server found in each answer are listed under it: the first answer names a date, the second none
        for (p in page.pages) waitFor { p.searchViewModel.eventLiveData.value }
        TopicTestKit.pause()
        val events = page.pages.map { it.searchInfoBinding!!.layoutRelatedEvent }
        assertEquals(View.VISIBLE, events[0].root.visibility)
        assertEquals("1", events[0].tvEventNum.text.toString())
        assertEquals(1, events[0].rvEvent.adapter!!.itemCount)
        assertEquals(View.GONE, events[1].root.visibility)

        // "解释" on a selection of the first answer, as its page posts it
        fun explain(info: SearchInfoFragment, text: String) {
            val bridge = shadowOf(info.searchInfoBinding!!.markdownView).getJavascriptInterface("markdownHandler") as SearchInfoFragment.MarkdownJsBridge
            bridge.postMessage(com.google.gson.Gson().toJson(com.dalrarix.common.model.BaseH5Param.createH5Param("onExplainClick", mapOf("selectText" to text, "start" to 2, "end" to 6))))
            TopicTestKit.pause()
        }
        val web = page.pages[0].searchInfoBinding!!.markdownView
        explain(page.pages[0], "强对流云")
        val dialog = waitFor { page.pages[0].childFragmentManager.findFragmentByTag("PdfExplainDialog") as? androidx.fragment.app.DialogFragment }
        val filled = waitFor { shadowOf(web).lastEvaluatedJavascript?.takeIf { it.startsWith("fillExplain(") } }
        assertTrue(filled, filled.contains("强对流云"))
        assertEquals("强对流云", server.store.rows("extraBoxes").single().get("selectText").asString)
        dialog.dismiss()

        // the server no longer has the session: the explanation shows, but no box is kept
        server.store.del("sessions", page.mViewModel.sessionId)
        val asks = server.log.count { it.endsWith("/search-extra-box") }
        explain(page.pages[1], "云层间放电")
        waitFor { server.log.count { it.endsWith("/search-extra-box") }.takeIf { it == asks + 1 } }
        TopicTestKit.pause()
        assertEquals(1, server.store.rows("extraBoxes").size)
        assertTrue(shadowOf(page.pages[1].searchInfoBinding!!.markdownView).lastEvaluatedJavascript?.startsWith("fillExplain(") != true)

        // the first answer's box tapped (its page lists its boxes, then posts the tap): its slide's delete takes it off the server and the answer
        val box = server.store.rows("extraBoxes").single().get("id").asString
        assertTrue(filled, filled.contains(box))
        val bridge = shadowOf(web).getJavascriptInterface("markdownHandler") as SearchInfoFragment.MarkdownJsBridge
        fun post(type: String, value: Any) = bridge.postMessage(com.google.gson.Gson().toJson(com.dalrarix.common.model.BaseH5Param.createH5Param(type, value)))
        post("returnExplainAndReferenceList", listOf(mapOf("type" to "explain", "id" to box)))
        post("onReferenceClick", mapOf("index" to 0))
        TopicTestKit.pause()
        val slides = page.pages[0].childFragmentManager.findFragmentByTag("SourceSlideDialog") as SourceSlideDialog
        val delete = waitFor { slides.childFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.ivDelete) } }
        delete.performClick()
        waitFor { shadowOf(web).lastEvaluatedJavascript?.takeIf { it == "fillExplain([])" } }
        assertEquals(0, server.store.rows("extraBoxes").size)
        TopicTestKit.pause()
        delete.performClick()   // again: the server no longer has it and says so
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("找不到") } }
    }

    /** The share icon exports the last answer: a guest signs in first; signed in, the export page makes the PDF; its link is copied. */
    @Test
    fun theShareIconExportsTheAnswer() {
        signIn()
        val (page, _) = asked("台风是什么", "台风.txt", "台风是热带气旋的一种。")
        runBlocking { UserServiceProvider.clearUserInfo() }   // signed out meanwhile
        val share = page.mBinding.llTitleLayout.ivShareIcon
        assertEquals(View.VISIBLE, share.visibility)
        fun export(): android.content.Intent {
            share.performClick()
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvExport)?.takeIf { it.isShown } }.performClick()
            TopicTestKit.pause()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPdf)!!.performClick()
            return shadowOf(page).nextStartedActivity
        }
        assertEquals(LoginActivity::class.java.name, export().component!!.className)

        signIn()
        fact("飓风.txt", "飓风是大西洋上的热带气旋。")
        followUp(page, "飓风在哪里出现")
        val next = export()
        assertEquals(ExportFileActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("type", -1))
        assertEquals(page.pages[1].searchInfoBinding!!.markdownView.markdown, MmkvStore.instance.get("md", ""))
        val export = Robolectric.buildActivity(ExportFileActivity::class.java, next).setup().get()
        waitFor("pdf made", 100) { export.mBinding.tvStatus.text == export.getString(R.string.exportDoneStatus) }
        // 分享: the PDF made goes to the system's share sheet, the page stays
        TopicTestKit.pause()
        val chooser = android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "android"; name = "ChooserActivity" } }
        shadowOf(export.packageManager).addResolveInfoForIntent(android.content.Intent(android.content.Intent.ACTION_CHOOSER), chooser)   // the system's share sheet
        export.mBinding.ivShare.performClick()
        val sent = shadowOf(export).nextStartedActivity
        assertEquals(ShadowToast.getTextOfLatestToast(), android.content.Intent.ACTION_CHOOSER, sent?.action)
        assertTrue(sent.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(android.content.Intent.EXTRA_STREAM).toString().endsWith(".pdf"))
        assertTrue(!export.isFinishing)

        // the sheet's 复制链接: the link made for the page's session is on the clipboard
        TopicTestKit.pause()
        share.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy)?.takeIf { it.isShown } }.performClick()
        val key = server.store.rows("shares").last { it.get("target").asString == page.mViewModel.sessionId }.get("id").asString
        val clip = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals("https://share.example/s/$key", clip.toString())
    }

    /** Each question's "加入错题本" saves its own answer to the mistake notebook; an answer the server lost is refused with why. */
    @Test
    fun mistakeSavedPerQuestion() {
        val (page, _) = asked("月相为何变化", "月相.txt", "月相随月球绕地球公转而变化。")
        followUp(page, "满月多久一次")
        page.pages[1].searchInfoBinding!!.layoutChangeMind.flError.performClick()
        waitFor { server.store.rows("mistakes").singleOrNull() }
        val mistake = server.store.rows("mistakes").single()
        assertEquals("满月多久一次", mistake.get("question").asString)

        server.store.rows("results").filter { it.get("question")?.asString == "月相为何变化" }.forEach { server.store.del("results", it.get("id").asString) }
        val first = page.pages[0].searchInfoBinding!!.layoutChangeMind
        first.flError.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("找不到") } }
        assertTrue(first.tvError.isShown && !first.pbError.isShown)
        assertEquals(1, server.store.rows("mistakes").size)
    }

    /** A podcast episode among the sources opens its transcript. */
    @Test
    fun podcastSourceOpensItsTranscript() {
        val episode = server.store.saveFile("第12期 黑洞.mp3", "audio/mpeg", "主持人：今天聊黑洞。\n嘉宾：黑洞是引力极强的天体。".toByteArray())
        val page = TopicTestKit.searchFromHome("黑洞的引力")
        val info = page.pages.single()
        answerOf(info)
        val list = info.searchInfoBinding!!.layoutRelatedSource.rvSource
        laidOut(list)
        val script = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvManuscript)!!
        script.performClick(); script.performClick()   // a double tap
        val next = shadowOf(page).nextStartedActivity
        assertEquals(ManuscriptActivity::class.java.name, next.component!!.className)
        assertEquals(episode.get("id").asString, next.getStringExtra("id"))

        server.store.saveFile("第13期 白矮星.mp3", "audio/mpeg", ByteArray(0))   // an episode with no transcript: its row offers none
        followUp(page, "白矮星")
        val second = page.pages[1].searchInfoBinding!!.layoutRelatedSource.rvSource
        laidOut(second)
        assertEquals(View.GONE, second.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvManuscript)!!.visibility)
    }

    /** The share sheet's long image is the server's picture of the whole page (both questions), shown to be saved or sent. */
    @Test
    fun shareSheetMakesALongImage() {
        val (page, _) = asked("极光的成因", "极光.txt", "极光由太阳风中的带电粒子撞击高层大气形成。")
        followUp(page, "极光在哪里能看到")
        page.mBinding.llTitleLayout.ivShareIcon.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCreateLongImg)?.takeIf { it.isShown } }.performClick()
        // the picture shown, its save and send buttons ready
        val save = waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvSaveImg)?.takeIf { it.hasOnClickListeners() } }
        val asked = server.store.rows("renders").last().get("url").asString
        assertTrue(asked, asked.contains("sessionId=${page.mViewModel.sessionId}") && !asked.contains("resultId="))
        assertTrue(save.isShown)
    }

    /** "收藏" keeps each answer in the knowledge base the signed-in user picks (one made in the topic tab). */
    @Test
    fun favouriteKeptInAKnowledgeBase() {
        TopicTestKit.signIn("13900005678")   // a reader of its own: the usual reader's searches stay under the day's 20 (j7's table)
        TopicTestKit.createTopic("地理笔记")   // made in the topic tab
        val topic = server.store.rows("topics").last { it.get("name")?.asString == "地理笔记" }.get("id").asString
        val page = asked("冰川如何形成", "冰川.txt", "冰川由积雪经压实变成冰后缓慢流动形成。").first
        followUp(page, "冰川融化的后果")
        for (info in page.pages) {
            info.searchInfoBinding!!.layoutMoreShare.flCollect.performClick()
            val list = waitFor { (info.childFragmentManager.findFragmentByTag("KnowledgeListDialog") as? KnowledgeListDialog)?.view?.findViewById<RecyclerView>(R.id.rvTopic)?.takeIf { it.adapter!!.itemCount > 0 } }
            laidOut(list)
            TopicTestKit.tapTarget(list, "地理笔记")!!.performClick()
            list.rootView.findViewById<View>(R.id.tvConfirm)!!.performClick()
            val kept = waitFor { server.store.rows("favorites").lastOrNull()?.takeIf { it.get("id").asString == info.searchViewModel.resultId } }
            assertEquals(topic, kept.get("topicId").asString)
            TopicTestKit.pause()
        }
        assertEquals(page.pages.map { it.searchViewModel.resultId }.toSet(), server.store.rows("favorites").filter { it.get("topicId").asString == topic }.map { it.get("id").asString }.toSet())
        signIn()   // the usual reader again
    }

    /** "听讲解" narrates each answer as a lecture that the page's mini player follows; the player opens the play list of both, whose row opens that answer's page; a guest is asked to sign in first. */
    @Test
    fun answerExplainedAsALecture() {
        val page = asked("晚霞的颜色", "晚霞.txt", "晚霞呈红色是因为短波光在长路径中被散射掉。").first
        fact("彩虹.txt", "彩虹是阳光经水滴折射和反射后分解成七色光形成的。")
        followUp(page, "彩虹的成因")
        fun narrate(info: SearchInfoFragment): String {
            TopicTestKit.pause()
            info.searchInfoBinding!!.layoutMoreShare.flListen.performClick()
            val rid = info.searchViewModel.resultId
            val vm = ViewModelLocator.get(rid, PptViewModel::class.java)
            // a lecture already current is waited for (up to 3 s) before this one takes the player
            waitFor("narrated", 200) { PptGlobalState.getCurrentShareId() == rid && vm.chapterFlow.replayCache.lastOrNull()?.pageList?.firstOrNull()?.sendLast == true }
            assertTrue(server.log.contains("GET /api/session/${info.searchViewModel.sessionId}/result/$rid/explain"))
            return vm.chapterFlow.replayCache.last().pageList.flatMap { it.voiceSentences }.joinToString("") { it.text }
        }
        val first = narrate(page.pages[0])
        assertTrue(first, first.contains("短波光在长路径中被散射"))
        assertEquals("晚霞的颜色", page.mBinding.clPptPanel.tvTitle.text.toString())   // the mini player names the answer narrated
        val spoken = narrate(page.pages[1])
        assertTrue(spoken, spoken.contains("阳光经水滴折射和反射") && !spoken.contains("短波光"))
        waitFor { page.mBinding.clPptPanel.root.takeIf { it.visibility == View.VISIBLE } }
        assertEquals("彩虹的成因", page.mBinding.clPptPanel.tvTitle.text.toString())

        // the mini player opens the play list (signed in): both answers' lectures; the second's row opens its answer's page
        signIn()
        TopicTestKit.pause()
        page.mBinding.clPptPanel.root.performClick()
        TopicTestKit.pause()
        val list = waitFor { page.supportFragmentManager.findFragmentByTag("PptPlaylistDialog")?.view?.findViewById<RecyclerView>(R.id.rvPlaylist)?.takeIf { it.adapter!!.itemCount == 2 } }
        laidOut(list)
        assertTrue(TopicTestKit.viewWithText(list, "晚霞的颜色") != null)
        TopicTestKit.tapTarget(list, "彩虹的成因")!!.performClick()
        val lecture = Robolectric.buildActivity(SearchResultActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals("彩虹的成因", lecture.mBinding.llTitleLayout.tvTitleSearchWord.text.toString())
        val shown = answerOf(lecture.pages.single())
        assertTrue(shown, shown.contains("阳光经水滴折射和反射"))

        // its playlist is for signed-in users: signed out, the mini player asks for sign-in first
        runBlocking { UserServiceProvider.clearUserInfo() }
        TopicTestKit.pause()
        page.mBinding.clPptPanel.flPlaylist.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertEquals(null, page.supportFragmentManager.findFragmentByTag("PptPlaylistDialog"))
        signIn()
    }

    /** "生成PPT" opens an answer's mini presentation, generated from it; for an answer the server lost it closes with why. */
    @Test
    fun answerMadeIntoAMiniPresentation() {
        val page = asked("沙尘暴的危害", "沙尘暴.txt", "沙尘暴降低能见度，影响交通和健康。").first
        fact("雾霾.txt", "雾霾由细颗粒物积聚而成，伤害呼吸道。")
        followUp(page, "雾霾的来源")
        val ids = listOf("沙尘暴的危害", "雾霾的来源").associateWith { q -> server.store.rows("results").last { it.get("question")?.asString == q }.get("id").asString }
        fun miniPpt(question: String): SearchPptActivity {
            page.pages.single { it.searchInfoBinding!!.markdownView.markdown.startsWith("## $question") }.searchInfoBinding!!.layoutMoreShare.flMiniPpt.performClick()
            val next = shadowOf(page).nextStartedActivity
            assertEquals(SearchPptActivity::class.java.name, next.component!!.className)
            assertEquals(ids[question], next.getStringExtra("id"))
            return Robolectric.buildActivity(SearchPptActivity::class.java, next).setup().get()
        }
        val ppt = miniPpt("雾霾的来源")
        val count = waitFor { ppt.mBinding.tvPage.text?.toString()?.takeIf { it.startsWith("1/") } }
        assertTrue(count, count != "1/0")
        assertTrue(server.log.any { it == "GET /api/search-ppt/generate" })
        // its share: the link copied is the presentation's share page with the key the server made
        waitFor("shareable") { ppt.mBinding.ivShare!!.isEnabled }
        TopicTestKit.pause()
        ppt.mBinding.ivShare!!.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCopy)?.takeIf { it.isShown } }.performClick()
        val key = server.store.rows("shares").last { it.get("kind").asString == "search-ppt" }.get("id").asString
        val link = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals("https://ppt.example/s/$key", link.toString())

        server.store.del("results", ids["沙尘暴的危害"]!!)
        val refused = miniPpt("沙尘暴的危害")
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("找不到") } }
        waitFor("closed") { refused.isFinishing }
    }

    /** What the answer's extras refuse: a guest's 收藏 asks for sign-in first; a long image the server can't make closes with why. */
    @Test
    fun extrasRefusedAsTheyShould() {
        runBlocking { UserServiceProvider.clearUserInfo() }
        val page = asked("流星雨的成因", "流星雨.txt", "流星雨是地球穿过彗星留下的尘埃带时形成的。").first
        val info = page.pages.single()
        info.searchInfoBinding!!.layoutMoreShare.flCollect.performClick()
        TopicTestKit.pause()
        assertEquals(null, info.childFragmentManager.findFragmentByTag("KnowledgeListDialog"))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // the server no longer has the page's answers
        server.store.rows("results").filter { it.get("sessionId")?.asString == page.mViewModel.sessionId }.forEach { server.store.del("results", it.get("id").asString) }
        page.mBinding.llTitleLayout.ivShareIcon.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvCreateLongImg)?.takeIf { it.isShown } }.performClick()
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "生成失败，请稍后再试" } }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing)
    }
}
