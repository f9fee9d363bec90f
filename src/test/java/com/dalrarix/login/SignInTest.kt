package com.dalrarix.login

import android.widget.CheckBox
import android.widget.TextView
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.framework.utils.MmkvStore
import com.dalrarix.login.loginview.LoginActivity
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.base.CookieStore
import com.dalrarix.user.AccountKit
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.AppServer

/** From "Me", a new phone signs up with the code it was sent (a wrong code is refused); a returning one signs straight in; a guest's searches move to the account signed in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server = AppServer()
    @Before fun setUp() { ApiClient.baseUrl = server.start() }
    @After fun tearDown() = server.shutdown()

    private fun signIn(phone: String, wrongFirst: Boolean = false): String {
        val home = TopicTestKit.home()
        val login = AccountKit.open<LoginActivity>(home, AccountKit.me(home), R.id.llHeader)
        val page = login.window.decorView
        AccountKit.type(page, R.id.etPhone, phone)
        page.findViewById<TextView>(R.id.tvGetCode)!!.performClick()
        AccountKit.slide(server)
        val code = waitFor { server.store.codes[phone] }
        page.findViewById<CheckBox>(R.id.cbAgreement)!!.isChecked = true
        if (wrongFirst) {
            AccountKit.type(page, R.id.etCode, ((code.toInt() + 1) % 1000000).toString())
            page.findViewById<TextView>(R.id.tvLogin)!!.performClick()
            waitFor("refused") { server.log.count { it == "POST /login" } == 1 }
            TopicTestKit.pause()
            assertFalse(UserServiceProvider.isLogin())
        }
        AccountKit.type(page, R.id.etCode, code)
        page.findViewById<TextView>(R.id.tvLogin)!!.performClick()
        waitFor("signed in") { login.isFinishing }
        assertTrue(UserServiceProvider.isLogin())
        return AccountKit.me(home).findViewById<TextView>(R.id.tvUserName)!!.text.toString()
    }

    @Test
    fun newPhoneSignsUpReturningOneSignsIn() {
        TopicTestKit.home()
        waitFor("a guest's allowance, read by the home screen") { MmkvStore.get("searchCount_net", 0) == 10 }
        val name = signIn("13800001234", wrongFirst = true)
        assertEquals("用户138****1234", name)
        assertEquals(1, server.log.count { it == "POST /user" })   // the sign-up step, once

        runBlocking { UserServiceProvider.clearUserInfo() }
        assertEquals("用户138****1234", signIn("13800001234"))
        assertEquals(1, server.log.count { it == "POST /user" })
    }

    /** Two searches from home as a guest, then signed in from "Me": 搜索历史 lists both. */
    @Test
    fun guestSearchesMoveToTheAccount() {
        val asked = listOf("黑洞如何形成", "光合作用的原理")
        asked.forEach { q -> val page = TopicTestKit.searchFromHome(q); waitFor("answered") { page.pages.single().searchViewModel.answerFinished.value == true } }   // the page keeps a guest's search as its answer comes
        signIn("13800005678")
        waitFor("sent") { server.log.contains("POST /api/copy-session") }
        val home = TopicTestKit.home()
        val page = AccountKit.open<com.dalrarix.main.ui.activity.HistoryActivity>(home, AccountKit.me(home), R.id.clSearchHistory).window.decorView
        waitFor("listed", 100) { AccountKit.rows(page, R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() }.sorted() == asked.sorted() }
    }

    /** Six searches as a guest: a sign-in moves five, the next sign-in the sixth, and 搜索历史 lists all six. */
    @Test
    fun moreThanFiveGuestSearchesAllMove() {
        val asked = listOf("黑洞如何形成", "光合作用的原理", "潮汐的成因", "彩虹为什么是弯的", "火山如何喷发", "地震的震级")
        asked.forEach { q -> val page = TopicTestKit.searchFromHome(q); waitFor("answered") { page.pages.single().searchViewModel.answerFinished.value == true } }
        signIn("13800005679")
        waitFor("sent") { server.log.contains("POST /api/copy-session") }
        runBlocking { UserServiceProvider.clearUserInfo() }
        signIn("13800005679")
        waitFor("sent again") { server.log.count { it == "POST /api/copy-session" } == 2 }
        val home = TopicTestKit.home()
        val page = AccountKit.open<com.dalrarix.main.ui.activity.HistoryActivity>(home, AccountKit.me(home), R.id.clSearchHistory).window.decorView
        waitFor("listed", 100) { AccountKit.rows(page, R.id.recyclerView).map { it.findViewById<TextView>(R.id.tvTitle)!!.text.toString() }.sorted() == asked.sorted() }
    }

    /** The session cookies signed in with go back to the server that set them, and to no other host. */
    @Test
    fun sessionCookiesGoOnlyToTheirServer() {
        signIn("13800004321")
        assertTrue(CookieStore().loadForRequest("${server.baseUrl}/api/my-info".toHttpUrl()).any { it.name == "sid" })
        assertTrue(CookieStore().loadForRequest("https://files.other.example/a.pdf".toHttpUrl()).isEmpty())
    }

    /** A session the server has dropped: the user info refresh reports it with the names of its cookies, not their values. */
    @Test
    fun droppedSessionReportedWithoutItsCookie() {
        signIn("13800004322")
        server.store.tokens.clear()
        runBlocking { UserServiceProvider.updateUserInfo() }
        val report = waitFor { server.store.rows("events").firstOrNull { it.get("event_name").asString == "Dropped" } }.get("text").asString
        assertEquals(report, "sid;uid", com.google.gson.JsonParser.parseString(report).asJsonObject.get("currentCookie").asString)
    }
}
