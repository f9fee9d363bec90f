/*
 * Drives a topic's chat page through its More sheet twice and checks the stub server's store after
 * each visit. The first visit goes to the reply persona page, where a persona is drawn from a
 * typed name and saved onto the topic's row. The second goes to the profile page, where the album
 * path must pass a photos permission request, two posters are generated and a moments switch is
 * saved. The test then opens the second poster from the chat page's intro and shares it. The
 * helper `more` returns the Intent the sheet row started, and each page is built from that Intent,
 * so pages open only in the order the test taps them.
 */
package com.dalrarix.main.ui.activity

import android.view.View
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** The topic's More sheet opens its reply persona and its profile page (a generated poster, posts shown), saved with the topic. */
@RunWith(RobolectricTestRunner::class)
class TopicPersonaScreenTest {
    /**
     * One AppServer serves every test in the class; its `log` and `store` are read after UI steps
     * to confirm what the app sent.
     */
    companion object {
        private val server = AppServer()
        /**
         * The system property and `ApiClient.baseUrl` are both set before any activity is built,
         * so the app's first request already reaches the stub.
         */
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /** The row [id] of the More sheet of [page], tapped: what it starts. */
    private fun more(page: TopicChatActivity, id: Int): android.content.Intent {
        TopicTestKit.pause()
        page.mBinding.titleBar.ivMore.performClick()
        // The dialog must be showing and hold the `clPersonality` row; that row marks the More
        // sheet apart from any other dialog still on record, and `waitFor` hands back the block's
        // first non-null result.
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.clPersonality) != null } }
        // Checks that the row is visible before it is tapped, so a hidden row fails here instead
        // of being clicked unseen.
        assertEquals(View.VISIBLE, sheet.findViewById<View>(id)!!.visibility)
        TopicTestKit.pause()
        sheet.findViewById<View>(id)!!.performClick()
        // Robolectric's `nextStartedActivity` takes the Intent off the queue; the caller builds
        // the target activity from it.
        return shadowOf(page).nextStartedActivity
    }

    @Test
    fun personaSavedAndProfileOpened() {
        val page = TopicTestKit.openTopicFromHome("有机化学", "官能团")
        // The sheet is opened only after the subject flow has replayed a value, so the persona
        // page is started for a loaded topic.
        waitFor("topic loaded") { page.topicViewModel.getSubjectFlow().replayCache.isNotEmpty() }
        val persona = Robolectric.buildActivity(ReplyPersonalityActivity::class.java, more(page, R.id.clPersonality)).setup().get()
        // An alpha of 0.4 on save marks it as inactive before any edit.
        assertEquals(0.4f, persona.mBinding.tvSave.alpha)   // nothing changed yet: save is dimmed
        val tabs = persona.mBinding.tlReplyMode
        tabs.selectTab(tabs.getTabAt(1))   // 自定义
        val extract = persona.mBinding.tvExtract.text as android.text.Spanned   // its link 人设提取: a persona drawn from the topic
        // The link inside `tvExtract` is a span, not a view, so its one `ClickableSpan` is fetched
        // and its `onClick` called directly. `single()` fails if the text holds no link or more
        // than one. The name is then typed into the `etContent` box and confirmed.
        fun extract(who: String) { TopicTestKit.pause(); extract.getSpans(0, extract.length, android.text.style.ClickableSpan::class.java).single().onClick(persona.mBinding.tvExtract)
            TopicTestKit.dialogWith(com.dalrarix.common.R.id.etContent).run { findViewById<android.widget.EditText>(com.dalrarix.common.R.id.etContent)!!.setText(who); findViewById<View>(com.dalrarix.common.R.id.tvConfirm)!!.performClick() } }
        // With a blank name the box must remain open, and the request count checked below shows
        // that nothing was sent.
        extract(" ")   // no one named: nothing asked, the box stays
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        extract("严谨的化学老师")
        val drawn = waitFor { persona.mBinding.etPersonality.text.toString().takeIf { it.isNotEmpty() } }
        // The drawn persona must name both the topic (有机化学) and the typed role; the text itself is
        // the failure message.
        assertTrue(drawn, drawn.contains("有机化学") && drawn.contains("严谨的化学老师"))
        // Exactly one extract request was made across both attempts, which shows that the blank
        // try sent none.
        assertEquals(1, server.log.count { it.contains("extract-character") })
        TopicTestKit.pause()
        persona.mBinding.tvSave.performClick()
        // The page finishing is taken as the sign that the save call has returned.
        waitFor("persona saved") { persona.isFinishing }
        val saved = server.store.row("topics", page.topicViewModel.getTopicId())!!.getAsJsonObject("personalityPrompt")
        // Comparing both fields as one pair reports mode and prompt together when either is wrong.
        assertEquals("custom" to drawn, saved.get("mode").asString to saved.get("customPrompt").asString)

        // the profile page: the topic's posts shown on its intro
        val profile = Robolectric.buildActivity(TopicPersonalActivity::class.java, more(page, R.id.clSetting)).setup().get()
        val posters = profile.findViewById<android.view.ViewGroup>(R.id.rvPoster)!!
        waitFor { posters.getChildAt(0) }   // the upload tile: a poster generated from a description (the last of [words]; a blank one leaves 确定 off)
        // Taps the last child of the poster list; with no posters yet this is the same upload tile
        // as child 0.
        fun newPoster(vararg words: String) { TopicTestKit.pause()
            posters.getChildAt(posters.childCount - 1).performClick()
            waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.clGenerate) }.performClick()
            TopicTestKit.pause()
            val describe = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(com.dalrarix.common.R.id.etDialogMessageMessage) != null } }
            val confirm = describe.findViewById<View>(com.dalrarix.common.R.id.tvDialogMessageConfirm)!!
            // Each word is typed in turn and `confirm` must be enabled exactly when it is not
            // blank. For `newPoster(" ", "官能团速记")`, the blank leaves it disabled, then 官能团速记
            // enables it and is the one confirmed.
            words.forEach { describe.findViewById<android.widget.EditText>(com.dalrarix.common.R.id.etDialogMessageMessage)!!.setText(it); assertEquals(it.isNotBlank(), confirm.isEnabled) }
            confirm.performClick()
            assertFalse("确定 closes the description box", describe.isShowing) }
        // the sheet's album card asks for the photos permission (its reason, then the system's prompt) before the album opens
        TopicTestKit.pause(); posters.getChildAt(0).performClick()
        TopicTestKit.dialogWith(R.id.clImage).findViewById<View>(R.id.clImage)!!.performClick()
        // This confirms the app's own reason dialog, which comes before the system permission
        // request.
        TopicTestKit.pause(); TopicTestKit.dialogWith(com.dalrarix.common.R.id.tvConfirm).findViewById<View>(com.dalrarix.common.R.id.tvConfirm)!!.performClick()
        val ask = waitFor { shadowOf(profile).lastRequestedPermission }
        assertEquals(listOf(android.Manifest.permission.READ_MEDIA_IMAGES), ask.requestedPermissions.toList())
        // Grants the request by calling `onRequestPermissionsResult` with the same request code,
        // standing in for the system's answer.
        profile.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(android.content.pm.PackageManager.PERMISSION_GRANTED))
        assertEquals(android.content.Intent.ACTION_PICK, waitFor { shadowOf(profile).nextStartedActivityForResult }.intent.action)
        newPoster(" ", "官能团速记")
        // Two children means the tile plus one poster; the blank attempt in the same call made
        // none.
        waitFor("poster shown") { posters.childCount == 2 }
        newPoster("酯化反应")
        waitFor("second poster shown") { posters.childCount == 3 }
        // The server holds one poster row per confirmed description, two in total.
        assertEquals(2, server.store.rows("posters").size)
        profile.findViewById<android.widget.CompoundButton>(R.id.scMoment)!!.isChecked = true
        TopicTestKit.pause()
        profile.findViewById<View>(R.id.tvSave)!!.performClick()
        waitFor("profile saved") { profile.isFinishing }
        // The moments switch reaches the topic row as `displayMoment`.
        assertEquals(true, server.store.row("topics", page.topicViewModel.getTopicId())!!.get("displayMoment")?.asBoolean)
        TopicTestKit.pause()
        // Child 1 of the chat page's intro list is the second poster, 酯化反应.
        waitFor { page.findViewById<android.view.ViewGroup>(R.id.rvPoster)!!.getChildAt(1) }.performClick()   // the topic's intro shows them: the second's page, shared by a link
        val poster = Robolectric.buildActivity(TopicPosterActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // The poster page loads HTML into its WebView, and that HTML must carry the second
        // description.
        assertTrue(shadowOf(poster.mBinding.wvContent).lastLoadDataWithBaseURL.data.contains("酯化反应"))
        TopicTestKit.pause()
        poster.mBinding.ivShare.performClick()
        TopicTestKit.dialogWith(R.id.tvCopy).findViewById<View>(R.id.tvCopy)!!.performClick()
        val link = (org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!.getItemAt(0).text
        // The share key is the text after "/s/", and its row's `target` must be this topic's id.
        assertEquals(page.topicViewModel.getTopicId(), server.store.row("shares", link.split("/s/")[1].trim())!!.get("target").asString)
    }
}
