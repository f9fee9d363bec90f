package com.dalrarix.main.ui.activity

import android.view.View
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.network.params.CreateTopicReq
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.dalrarix.main.viewmodel.ServerTest

/** The rule the topic's editing pages rest on: only the topic's creator (or a co-editor) edits it; a reader of someone else's topic gets no add, upload or rename. */
@RunWith(RobolectricTestRunner::class)
class TopicReaderFilesTest : ServerTest() {
    @Test
    fun aReaderCannotEdit() {
        val id = runBlocking { ApiClient.api.createTopic(CreateTopicReq("天文观测", "星图")).data.id }   // made by someone else
        server.store.row("topics", id)!!.addProperty("published", true)   // listed in the topic tab's island list
        TopicTestKit.signIn()
        val page = TopicTestKit.openTopic(TopicTestKit.topicTab(), "天文观测")
        pause()
        assertFalse(page.findViewById<View>(R.id.iv_add_file)!!.isShown)

        page.findViewById<View>(R.id.clKnowledge)!!.performClick()
        val manage = Robolectric.buildActivity(TopicManageActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        pause()
        assertFalse(manage.findViewById<View>(R.id.expandActivitiesButton)!!.isShown)
        manage.findViewById<View>(R.id.ivMore)!!.performClick()
        pause()
        val sheet = TopicTestKit.dialogWith(R.id.llName)
        assertFalse(sheet.findViewById<View>(R.id.llName)!!.isShown)
    }
}
