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
import com.dalrarix.common.model.Search
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.main.ui.activity.SearchResultActivity
import org.robolectric.Robolectric
import stubs.server.AppServer
import stubs.server.jo

/**
 * A custom skill made from the home screen's settings opens its template page (assets/index.html); what the page
 * posts back is searched, a filled template with its values only. The settings' 工作流 opens the workflow pages, whose form runs a flow.
 */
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
        var skills = openSkills(home)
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
        AccountKit.rows(skills, R.id.rvTopic)[0].performClick(); pause()   // a second skill
        AccountKit.type(ShadowDialog.getLatestDialog().window!!.decorView, R.id.etTitle, "写诗")
        AccountKit.type(ShadowDialog.getLatestDialog().window!!.decorView, R.id.etDescription, "把【主题】写成一首七言绝句")
        tap(R.id.tvConfirm)
        waitFor("listed") { AccountKit.rows(skills, R.id.rvTopic).size == 3 }

        // each skill sent from the list, the list opened again for the next: each search starts with its own text, the second
        // skill's sent twice with the same text starts twice
        for ((skill, value, question) in listOf(Triple("英文润色", "今天的会议改到下午三点", "把今天的会议改到下午三点润色成地道的英文"),
                Triple("写诗", "秋天的银杏", "把秋天的银杏写成一首七言绝句"), Triple("写诗", "秋天的银杏", "把秋天的银杏写成一首七言绝句"))) {
            if (skill == "写诗") skills = openSkills(home)
            waitFor { AccountKit.rows(skills, R.id.rvTopic).firstOrNull { TopicTestKit.viewWithText(it, skill) != null } }.performClick(); pause()
            val page = ShadowDialog.getLatestDialog()
            val input = page.findViewById<WebView>(R.id.wvInput)!!
            assertEquals("file:///android_asset/index.html", shadowOf(input).lastLoadedUrl)
            assertTrue(input.context.assets.open("index.html").reader().readText().contains("nativeHandler.postMessage"))

            tap(R.id.ivSend)   // nothing typed on the page yet: nothing is sent
            assertTrue(page.isShowing)

            // its blank filled in the edit rows: the page gets the filled template (【】 as [[…]]), the search its values only
            page.findViewById<View>(R.id.tvCustomEdit)!!.performClick(); pause()
            AccountKit.rows(page.window!!.decorView, R.id.rvCustomEdit)[0].findViewById<android.widget.EditText>(R.id.etTitle)!!.setText(value)
            page.findViewById<View>(R.id.tvCustomConfirm)!!.performClick(); pause()
            runPage(input)
            pause()
            tap(R.id.ivSend)
            assertFalse(page.isShowing)   // sent: the skill's text is searched
            val intent = waitFor { shadowOf(home).nextStartedActivity }
            assertEquals(question, (intent.getSerializableExtra("data") as Search.Base).title)
            assertEquals(skill, androidx.lifecycle.ViewModelProvider(home)[com.dalrarix.main.viewmodel.SearchResultViewModel::class.java].skillNameState.value)   // the skill's name, not its text
            Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup()   // the result page asks the server
            waitFor("asked") { server.store.rows("sessions").any { it.get("question")?.asString == question } }
        }
    }

    /** Home's 设置 → 自定义技能: the skill list's view. */
    private fun openSkills(home: android.app.Activity): View {
        home.findViewById<View>(R.id.ivSearchSetting)!!.performClick(); pause()
        tap(R.id.clCustom)
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    @Test
    fun workflowsOpenFromSettings() {
        // two groups of workflows, kept on the server as it keeps templates
        server.store.put("workflows", jo("name" to "写作", "children" to listOf(jo("id" to "w1", "name" to "周报", "cost" to "2", "prompt" to "把本周的工作写成周报"))))
        server.store.put("workflows", jo("name" to "学习", "children" to listOf(jo("id" to "w2", "name" to "读书笔记", "cost" to "3", "prompt" to "整理一本书的要点"))))
        val home = TopicTestKit.home()   // a guest: the app starts signed out
        waitFor("a guest's allowance, read by the home screen") { MmkvStore.get("searchCount_net", 0) == 10 }
        // each flow picked from its group's tab, 使用, its form filled and run: the result page searches the flow's prompt on what was typed
        for ((group, flow, prompt, input) in listOf(listOf("写作", "周报", "把本周的工作写成周报", "周一修好了登录，周三上线了搜索"),
                listOf("学习", "读书笔记", "整理一本书的要点", "《活着》讲福贵的一生"))) {
            home.findViewById<View>(R.id.ivSearchSetting)!!.performClick(); pause()
            tap(R.id.clFlow)
            val pages = waitFor { DataFlowDialog.findDialog(home)?.dialog?.window?.decorView }
            (waitFor { TopicTestKit.viewWithText(pages, group) }.parent as View).performClick(); pause()   // its tab
            waitFor { TopicTestKit.tapTarget(pages, flow) }.performClick(); pause()
            val info = waitFor { pages.findViewById<android.widget.TextView>(R.id.tvTitle)?.takeIf { it.isShown && it.text.toString() == flow } }
            assertTrue(info.isShown)
            if (flow == "周报") {   // back to the list, and the flow picked again
                pages.findViewById<View>(R.id.ivBack)!!.performClick(); pause()
                waitFor { pages.findViewById<View>(R.id.tabLayout)?.takeIf { it.isShown } }
                waitFor { TopicTestKit.tapTarget(pages, flow) }.performClick(); pause()
            }
            pages.findViewById<View>(R.id.btnLogin)!!.performClick(); pause()   // 使用
            val field = waitFor { pages.findViewById<android.widget.EditText>(R.id.etInput)?.takeIf { it.isShown } }
            pages.findViewById<View>(R.id.btnRun)!!.performClick(); pause()   // nothing typed: nothing runs
            assertTrue(field.isShown)
            field.setText(input)
            pages.findViewById<View>(R.id.btnRun)!!.performClick(); pause()
            waitFor("closed") { DataFlowDialog.findDialog(home) == null }
            val intent = waitFor { shadowOf(home).nextStartedActivity }
            val page = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
            val answer = com.dalrarix.main.ui.activity.SearchResultTest.answerOf(page.pages.single())
            assertTrue(answer, answer.contains(prompt) && answer.contains(input))
        }
    }

    /**
     * The input page (assets/index.html) as the WebView runs it: its script over a one-field page, then the script the app
     * evaluated in [web] last; the page posts to the app's nativeHandler.
     */
    private fun runPage(web: WebView) {
        val script = web.context.assets.open("index.html").reader().readText().substringAfter("<script>").substringBefore("</script>")
        val cx = org.mozilla.javascript.Context.enter()
        try {
            cx.optimizationLevel = -1
            cx.languageVersion = org.mozilla.javascript.Context.VERSION_ES6
            val scope = cx.initStandardObjects()
            scope.put("nativeHandler", scope, org.mozilla.javascript.Context.javaToJS(shadowOf(web).getJavascriptInterface("nativeHandler"), scope))
            cx.evaluateString(scope, "var window = this; var page = { innerText: '', style: {}, setAttribute: function () {}, addEventListener: function () {} };" +
                " var document = { getElementById: function () { return page; } };", "page", 1, null)
            cx.evaluateString(scope, script, "index.html", 1, null)
            cx.evaluateString(scope, shadowOf(web).lastEvaluatedJavascript, "app", 1, null)
        } finally {
            org.mozilla.javascript.Context.exit()
        }
    }
}
