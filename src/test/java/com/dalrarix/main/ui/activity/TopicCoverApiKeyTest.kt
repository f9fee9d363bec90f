/*
 * Drives a topic's own pages under Robolectric against the stub server that ServerTest shares
 * across the class. Each test opens or makes a topic through TopicTestKit, clicks through real
 * views, and checks the outcome in server.store rows (topics, chats, sessions, apikeys) or on
 * screen. A click that starts an activity does not run it. The test builds that activity from the
 * started intent and calls setup(). Every click is preceded by pause(), and results are polled
 * with waitFor because the app answers asynchronously.
 */
package com.dalrarix.main.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.dalrarix.main.viewmodel.ServerTest

/** Cover, answer mode and model (the topic page TopicInfoActivity), API key: a topic made from the launcher, changed from its own pages. */
@RunWith(RobolectricTestRunner::class)
class TopicCoverApiKeyTest : ServerTest() {
    /**
     * Returns the topic row's coverId, or null while no cover is set. The !! fails the test if the
     * topic row itself is missing.
     */
    private fun cover(topicId: String) = server.store.row("topics", topicId)!!.get("coverId")?.asString

    /** The shown dialog that holds [text]. */
    private fun dialogWithText(text: String) = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && TopicTestKit.viewWithText(it.window!!.decorView, text) != null } }

    @Test
    fun coverAddedThenChangedOnTheCoverPage() {
        val page = TopicTestKit.openTopicFromHome("天文学", "星系与恒星")
        val topicId = page.topicViewModel.getTopicId()
        val add = page.findViewById<View>(R.id.ll_add_cover)!!
        // The click waits until the view model's coverImages flow has replayed a value, so the
        // library list is already known when the picture is chosen.
        waitFor("add-cover offered") { add.visibility == View.VISIBLE && page.topicViewModel.coverImages.replayCache.isNotEmpty() }
        pause()
        add.performClick()   // a picture of the library, picked at random
        val first = waitFor { cover(topicId) }
        // Passing first as the message makes a failure show the stored id.
        assertTrue(first, first.startsWith("cover-"))
        val change = page.findViewById<View>(R.id.tv_change_cover)!!
        waitFor("cover shown") { change.visibility == View.VISIBLE && add.visibility == View.GONE }

        pause()
        change.performClick()
        val coverPage = Robolectric.buildActivity(TopicCoverActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The lambda clicks again on every poll and returns the first shown dialog that holds
        // rvCover.
        val sheet = waitFor { pause(); coverPage.findViewById<View>(R.id.tvChangeCover)!!.performClick()   // nothing until the library has loaded
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.rvCover) != null } }
        val grid = sheet.findViewById<ViewGroup>(R.id.rvCover)!!
        // Picks a grid cell different from the current cover. If first is cover-1, index 1 is
        // tapped and cover-2 is expected; otherwise index 0 is tapped and cover-1 is expected.
        val pick = if (first == "cover-1") 1 else 0
        waitFor { grid.getChildAt(pick) }.performClick()
        // Grid position pick is expected to store the id "cover-${pick + 1}", so the grid is
        // assumed to list the library in 1-based id order.
        waitFor("cover changed") { cover(topicId) == "cover-${pick + 1}" }
    }

    @Test
    fun answerModeChosenGoesWithTheQuestion() {
        val page = TopicTestKit.openTopicFromHome("力学", "牛顿定律")
        fun ask(text: String) { pause(); page.mBinding.clBottom.etText.setText(text); page.mBinding.clBottom.ivSend.performClick() }
        // Collects the mode of every assistant message across all chats rows, in store order. The
        // mode is null for a message stored without one.
        fun modes() = server.store.rows("chats").flatMap { it.getAsJsonArray("messages") }.map { it.asJsonObject }
            .filter { it.get("role").asString == "assistant" }.map { it.get("mode")?.asString }
        ask("惯性是什么")
        // The mode sheet is opened only after generation stops, so the second question starts from
        // an idle chat.
        waitFor("first answer") { modes().size == 1 && !page.topicViewModel.isGenerating() }

        pause()
        page.mBinding.clBottom.iconModeSetting.performClick()
        TopicTestKit.tapTarget(dialogWithText("深度研究").window!!.decorView, "深度研究")!!.performClick()
        ask("为什么说力是改变运动状态的原因")
        waitFor("second answer") { modes().size == 2 }
        // The first answer carries the default mode and the second carries the mode chosen in the
        // sheet, so the choice is sent with each question.
        assertEquals(listOf("detail", "think-research"), modes())
    }

    /** The API sheet's 帮助文档 opens the help topic the server configures; its model choice is kept. */
    @Test
    fun modelChosenOnTheApiHelpTopicIsKept() {
        TopicTestKit.signIn("13900005678")   // the service's own account, whose topic is published as the API's help
        // The settings row with id api-help-topic names the topic that 帮助文档 opens. It points at a
        // topic created while this account is signed in.
        server.store.put("settings", com.google.gson.JsonObject().apply { addProperty("id", "api-help-topic"); addProperty("topicId", TopicTestKit.newTopic("API 使用帮助")) })
        val page = TopicTestKit.openTopicFromHome("统计学", "回归分析")
        // Knowledge management is entered only after the subject flow has replayed the topic.
        waitFor("topic loaded") { page.topicViewModel.getSubjectFlow().replayCache.isNotEmpty() }
        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        waitFor("manage page loaded") { manage.mViewModel.getSubjectFlow().replayCache.isNotEmpty() }
        pause(); manage.findViewById<View>(R.id.ivMore)!!.performClick()
        pause(); TopicTestKit.dialogWith(R.id.llApi).findViewById<View>(R.id.llApi)!!.performClick()
        val help = TopicTestKit.dialogWith(R.id.scActive).findViewById<View>(R.id.tvHelpDoc)!!
        // Clicks help and builds the TopicInfoActivity it starts. page() polls
        // TopicTestKit.started until it stops throwing.
        fun open(): TopicInfoActivity { pause(); help.performClick(); return page() }
        var info = open()
        // Reads the var info at each call, so it follows every reopened page.
        fun model() = info.findViewById<TextView>(R.id.tvDpTitle)!!.text.toString()
        fun choose(name: String) { pause(); info.findViewById<View>(R.id.tvDpTitle)!!.performClick(); pause()
            TopicTestKit.tapTarget(dialogWithText(name).window!!.decorView, name)!!.performClick(); pause() }
        assertEquals("API 使用帮助", info.mViewModel.topicName)
        // Before any choice, the help topic shows 极速.
        assertEquals("极速", model())
        choose("快思考")
        assertEquals("快思考", model())
        // The old page is finished before reopening, so the kept choice must come from the app's
        // stored state, not from the activity instance.
        info.finish(); info = open()
        assertEquals("快思考", model())   // reopened: kept
        choose("长思考")
        info.finish(); info = open()
        assertEquals("长思考", model())
        choose("长思考·R1")   // for members only: the membership page opens instead, the choice stays
        // The members-only pick starts a web page whose url carries tab=membership; the label on
        // the topic page stays as it was.
        assertTrue(TopicTestKit.started(CommonWebViewActivity::class.java).getStringExtra("url").orEmpty().contains("tab=membership"))
        assertEquals("长思考", model())
        info.finish(); info = open()
        assertEquals("长思考", model())

        pause(); info.findViewById<View>(R.id.clSearch)!!.performClick()   // a question on the topic goes with the model
        val ask = Robolectric.buildActivity(TopicSearchActivity::class.java, TopicTestKit.started(TopicSearchActivity::class.java)).setup().get()
        // The search page opens with the model label that was kept on the topic page.
        assertEquals("长思考", ask.mBinding.tvDpTitle.text.toString())
        ask.mBinding.editText.setText("如何调用接口")
        pause(); ask.mBinding.ivSend.performClick()
        Robolectric.buildActivity(SearchResultActivity::class.java, TopicTestKit.started(SearchResultActivity::class.java)).setup()
        // The last stored session for this question must record model ds-v3.1, which is how the
        // server receives the 长思考 choice.
        assertEquals("ds-v3.1", waitFor { server.store.rows("sessions").lastOrNull { it.get("question")?.asString == "如何调用接口" } }.get("model")?.asString)
    }

    @Test
    fun apiKeyMadeCopiedAndRemoved() {
        val page = TopicTestKit.openTopicFromHome("机器学习", "课程讲义")
        waitFor("topic loaded") { page.topicViewModel.getSubjectFlow().replayCache.isNotEmpty() }
        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        waitFor("manage page loaded") { manage.mViewModel.getSubjectFlow().replayCache.isNotEmpty() }
        pause()
        manage.findViewById<View>(R.id.ivMore)!!.performClick()
        pause()
        TopicTestKit.dialogWith(R.id.llApi).findViewById<View>(R.id.llApi)!!.performClick()
        pause()
        val sheet = TopicTestKit.dialogWith(R.id.scActive)
        val copy = sheet.findViewById<View>(R.id.ivCopy)!!
        val state = sheet.findViewById<TextView>(R.id.tvActive)!!
        assertFalse(copy.isEnabled)   // no key yet: nothing to copy

        // Switching on asks the server for a key, and the label waits for the answer.
        sheet.findViewById<CompoundButton>(R.id.scActive)!!.isChecked = true
        waitFor("key made") { state.text.toString() == "API Key（开启）" }
        pause()
        copy.performClick()
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied sample holds an Authorization header. The key is the sk- token after Bearer.
        val key = Regex("Bearer (sk-\\w+)").find(clip)!!.groupValues[1]
        assertTrue(clip, clip.contains(page.topicViewModel.getTopicId()))   // the sample asks this topic with the new key
        // The server keeps only a redacted form: the first six characters, then …, then the last
        // four. For example, sk-abc123xyz789 becomes sk-abc…z789. single() also checks that
        // exactly one key exists.
        assertEquals(key.take(6) + "…" + key.takeLast(4), server.store.rows("apikeys").single().get("redactedKey").asString)

        sheet.findViewById<CompoundButton>(R.id.scActive)!!.isChecked = false
        // Switching off deletes the stored row, and the label returns to 关闭.
        waitFor("key removed") { server.store.rows("apikeys").isEmpty() && state.text.toString() == "API Key（关闭）" }
        assertFalse(copy.isEnabled)
    }

    /** The topic page the app opens. */
    private fun page() = Robolectric.buildActivity(TopicInfoActivity::class.java, waitFor { runCatching { TopicTestKit.started(TopicInfoActivity::class.java) }.getOrNull() }).setup().get()

    /** The topic tab's other version (its 切换版本): a topic made there opens its topic page, as a tap on it does. */
    @Test
    fun otherVersionMakesAndOpensATopic() {
        TopicTestKit.signIn()
        val home = TopicTestKit.topicTab()
        // The switch exists only for a signed-in topic tab, so the test waits until it is actually
        // shown.
        val switch = waitFor { home.findViewById<View>(R.id.llVersionSwitch)?.takeIf { it.isShown } }
        pause(); switch.performClick()
        val create = waitFor { home.findViewById<View>(R.id.tvCreate) }   // the other version's list
        fun make(name: String) { pause(); create.performClick(); pause()
            // Types the name, asserts that 确定 is enabled exactly when the name is not blank, and
            // clicks it either way. The blank case therefore also checks that a disabled button
            // creates nothing.
            ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.etName)!!.setText(name); findViewById<View>(R.id.tvConfirm)!!.apply { assertEquals(name.isNotBlank(), isEnabled) }.performClick() } }
        val before = server.store.rows("topics").size
        make(" ")   // no name: 确定 stays off, nothing is made
        pause()
        assertEquals(before, server.store.rows("topics").size)
        make("天体物理")
        val made = page()
        // The opened page must carry the id of the one stored topic named 天体物理. single() fails if
        // the name was stored twice.
        assertEquals(server.store.rows("topics").single { it.get("name").asString == "天体物理" }.get("id").asString, made.mViewModel.getTopicId())
        made.finish()

        var row: View? = waitFor { TopicTestKit.viewWithText(home.window.decorView, "天体物理") }
        // Climbs from the label up to the nearest ancestor with a click listener, which is the
        // list row the user taps.
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        pause(); row.performClick()
        val opened = page()
        assertEquals("天体物理", opened.mViewModel.topicName)

        pause(); home.findViewById<View>(R.id.llVersionSwitch)!!.performClick()   // and back
        // Switching back shows clCreateTopic again and hides the other version's 新建 button.
        waitFor { home.findViewById<View>(R.id.clCreateTopic) }
        assertFalse(home.findViewById<View>(R.id.tvCreate)?.isShown == true)
    }
}
