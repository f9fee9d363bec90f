package com.dalrarix.main.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** J27 on the topic tab's other version (its 切换版本): a topic made there opens its topic page, as a tap on it does. */
@RunWith(RobolectricTestRunner::class)
class TopicVersionSwitchTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    /** The topic page the app opens. */
    private fun page() = Robolectric.buildActivity(TopicInfoActivity::class.java, waitFor { runCatching { TopicTestKit.started(TopicInfoActivity::class.java) }.getOrNull() }).setup().get()

    @Test
    fun otherVersionMakesAndOpensATopic() {
        TopicTestKit.signIn()
        val home = TopicTestKit.topicTab()
        val switch = waitFor { home.findViewById<View>(R.id.llVersionSwitch)?.takeIf { it.isShown } }
        pause(); switch.performClick()
        val create = waitFor { home.findViewById<View>(R.id.tvCreate) }   // the other version's list
        fun make(name: String) { pause(); create.performClick(); pause()
            ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.etName)!!.setText(name); findViewById<View>(R.id.tvConfirm)!!.apply { assertEquals(name.isNotBlank(), isEnabled) }.performClick() } }
        make(" ")   // no name: 确定 stays off, nothing is made
        pause()
        assertEquals(0, server.store.rows("topics").size)
        make("天体物理")
        val made = page()
        assertEquals(server.store.rows("topics").single().get("id").asString, made.mViewModel.getTopicId())
        assertEquals("极速", made.findViewById<TextView>(R.id.tvDpTitle)!!.text.toString())   // its model choice
        made.finish()

        var row: View? = waitFor { TopicTestKit.viewWithText(home.window.decorView, "天体物理") }
        while (!row!!.hasOnClickListeners()) row = row.parent as View
        pause(); row.performClick()
        val opened = page()
        assertEquals("天体物理", opened.mViewModel.topicName)

        pause(); home.findViewById<View>(R.id.llVersionSwitch)!!.performClick()   // and back
        waitFor { home.findViewById<View>(R.id.clCreateTopic) }
        assertFalse(home.findViewById<View>(R.id.tvCreate)?.isShown == true)
    }
}
