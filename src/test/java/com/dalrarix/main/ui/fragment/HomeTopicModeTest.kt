package com.dalrarix.main.ui.fragment

import android.widget.TextView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.common.utils.AppPreferences
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

/** Home's search scope "我的" (the user's knowledge bases) holds only while the user has one (TopicCollector). */
@RunWith(RobolectricTestRunner::class)
class HomeTopicModeTest {
    private val server = AppServer()
    @Before fun setUp() { TopicTestKit.start(server); runBlocking { UserServiceProvider.clearUserInfo() } }
    @After fun tearDown() = server.shutdown()

    private fun scope(home: android.app.Activity) = home.findViewById<TextView>(R.id.atvSetting)!!.text.toString()

    @Test
    fun knowledgeScopeFallsBackToTheWebForAUserWithoutATopic() {
        TopicTestKit.signIn()
        AppPreferences.engineType = "knowledge_base"
        val home = TopicTestKit.home()   // the server has no topic of this user
        waitFor("the scope reset") { AppPreferences.engineType == "" }
        waitFor("the label follows") { scope(home) != "我的" }
    }
}
