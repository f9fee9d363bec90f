package com.dalrarix.user.info

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import com.dalrarix.user.about.FeedBackActivity
import com.dalrarix.user.about.JbActivity
import com.dalrarix.user.about.LogoffActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** Membership shown on the account page (the server's user, expired), feedback, signing out, deleting the account, changing the phone and 举报, all from "Me". */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    private val server = AppServer()

    @Before fun setUp() { TopicTestKit.start(server); TopicTestKit.signIn("13900005678") }
    @After fun tearDown() = server.shutdown()

    @Test
    fun showsTheExpiredMembershipAndOpensTheMembershipPage() {
        val home = TopicTestKit.home()
        val page = AccountKit.open<UserInfoActivity>(home, AccountKit.me(home), R.id.llHeader)
        waitFor("my-info read", 50) { server.log.contains("GET /api/my-info") }
        pause()
        assertEquals("免费版", page.findViewById<TextView>(R.id.tvUserTypeContent)!!.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tvPhoneContent)!!.text.toString().endsWith("5678"))

        page.findViewById<View>(R.id.clUserType)!!.performClick()
        val url = shadowOf(page).nextStartedActivity.getStringExtra("url")!!
        assertTrue(url, url.startsWith(server.baseUrl) && url.endsWith("&tab=membership"))
    }

    @Test
    fun sendsFeedbackOnceLongEnough() {
        val home = TopicTestKit.home()
        val feedback = AccountKit.open<FeedBackActivity>(home, AccountKit.me(home), R.id.clFeedback)
        val page = feedback.window.decorView
        AccountKit.type(page, R.id.etContent, "太短了")
        assertEquals("3/200", page.findViewById<TextView>(R.id.tvDesCount)!!.text.toString())
        page.findViewById<View>(R.id.btnCommit)!!.performClick(); pause()
        assertEquals("内容太短，请多写一些", ShadowToast.getTextOfLatestToast())

        AccountKit.type(page, R.id.etContent, "讲解页的字幕偶尔和语音对不上")
        page.findViewById<View>(R.id.btnCommit)!!.performClick()
        waitFor("sent") { feedback.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store.rows("feedback").single().toString().contains("字幕偶尔"))
    }

    @Test
    fun signsOutThroughTheServer() {
        val home = TopicTestKit.home()
        val me = AccountKit.me(home)
        assertTrue(me.findViewById<View>(R.id.tvUserName)!!.isShown)
        val page = AccountKit.open<UserInfoActivity>(home, me, R.id.llHeader)
        page.findViewById<View>(R.id.tvLogout)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("signed out", 50) { !UserServiceProvider.isLogin() }
        assertTrue(server.log.containsAll(listOf("POST /api/logout", "POST /logout")))
        waitFor("told", 50) { ShadowToast.getTextOfLatestToast() == "您已退出登录" }   // the toast may come after the sign-out
        assertTrue(server.store.tokens.isEmpty())

        val again = Robolectric.buildActivity(MainNewActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()   // back home
        assertFalse(AccountKit.me(again).findViewById<View>(R.id.tvUserName)!!.isShown)   // "Me" no longer shows the old name
    }

    /** 账号 → 注销账号: 注销 stays off until the agreement is ticked; confirmed, the account is gone on the server and the app is signed out. */
    @Test
    fun deletesTheAccountOnceAgreed() {
        val home = TopicTestKit.home()
        val info = AccountKit.open<UserInfoActivity>(home, AccountKit.me(home), R.id.llHeader)
        val page = AccountKit.open<LogoffActivity>(info, info.window.decorView, R.id.clDelete)
        val commit = page.findViewById<TextView>(R.id.btnCommit)!!
        assertFalse(commit.isEnabled)
        page.findViewById<CheckBox>(R.id.cbAgreement)!!.isChecked = true
        assertTrue(commit.isEnabled)
        commit.performClick(); pause()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("signed out", 50) { !UserServiceProvider.isLogin() }
        assertTrue(server.store.users.isEmpty())
        assertEquals("退出", commit.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tvUserName)!!.text.toString().endsWith("已注销"))
    }

    /** A link tapped in the 注销账号 page is loaded once, by the page itself (its header off), and not also as tapped. */
    @Test
    fun logoffPageLinkLoadsOnce() {
        val home = TopicTestKit.home()
        val info = AccountKit.open<UserInfoActivity>(home, AccountKit.me(home), R.id.llHeader)
        val web = AccountKit.open<LogoffActivity>(info, info.window.decorView, R.id.clDelete).findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView)!!.view as android.webkit.WebView
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://portal.example/agreement"))
        assertEquals("https://portal.example/agreement?noheader=1", shadowOf(web).lastLoadedUrl)
    }

    /** A link of the 注销账号 page that has a query and a fragment keeps them; the header flag joins its query. */
    @Test
    fun logoffPageLinkKeepsItsQuery() {
        val home = TopicTestKit.home()
        val info = AccountKit.open<UserInfoActivity>(home, AccountKit.me(home), R.id.llHeader)
        val web = AccountKit.open<LogoffActivity>(info, info.window.decorView, R.id.clDelete).findViewById<com.tencent.smtt.sdk.WebView>(R.id.webView)!!.view as android.webkit.WebView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://portal.example/agreement?lang=zh#terms")
        assertEquals("https://portal.example/agreement?lang=zh&noheader=1#terms", shadowOf(web).lastLoadedUrl)
    }

    /** 账号 → 手机号: the code sent to the current phone (a wrong one refused), then a new phone and its code; the account then has the new phone. */
    @Test
    fun changesThePhoneWithTheCodesSent() {
        val home = TopicTestKit.home()
        val info = AccountKit.open<UserInfoActivity>(home, AccountKit.me(home), R.id.llHeader)
        val change = AccountKit.open<ChangeInfoActivity>(info, info.window.decorView, R.id.clPhone)
        val page = change.window.decorView
        val cells = page.findViewById<android.view.ViewGroup>(R.id.etCode)!!
        fun enter(code: String) {
            (cells.childCount - 1 downTo 0).forEach { (cells.getChildAt(it) as EditText).setText("") }
            code.forEachIndexed { i, c -> (cells.getChildAt(i) as EditText).setText(c.toString()) }
            assertTrue(page.findViewById<View>(R.id.tvNext)!!.isEnabled)   // the code fills the field
            pause(); page.findViewById<View>(R.id.tvNext)!!.performClick(); pause()
        }
        page.findViewById<View>(R.id.tvVerifyCode)!!.performClick()
        val code = waitFor { server.store.codes["13900005678"] }
        enter(((code.toInt() + 1) % 10000).toString().padStart(4, '0'))
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "验证码错误或已过期" }   // the server's answer, not only its request
        assertEquals(1, server.log.count { it == "POST /verify" })
        assertFalse(page.findViewById<View>(R.id.etPhone)!!.isShown)
        enter(code)
        waitFor("the new phone asked") { page.findViewById<View>(R.id.etPhone)!!.isShown }
        AccountKit.type(page, R.id.etPhone, "13900008765")
        pause(); page.findViewById<View>(R.id.tvNext)!!.performClick()
        val second = waitFor { server.store.codes["13900008765"] }
        waitFor("the new phone's code asked") { page.findViewById<View>(R.id.clVerifyCode)!!.isShown }   // the page's answer, not only the server's code
        enter(second)
        waitFor("changed") { change.isFinishing }
        assertEquals("13900008765", UserServiceProvider.getUserInfo()!!.phone)
    }

    /** 设置 lists 举报 once the app config offers it (read after the tab was made), which opens the report page. */
    @Test
    fun reportEntryOpensTheReportPage() {
        val home = TopicTestKit.home()
        waitFor { com.dalrarix.framework.utils.ViewModelLocator.get(com.dalrarix.common.viewmodel.AppViewModel::class.java).upgradeConfig }   // the app config read on start
        val me = AccountKit.me(home)
        assertTrue(me.findViewById<View>(R.id.clJb)!!.isShown)
        AccountKit.open<JbActivity>(home, me, R.id.clJb)
    }
}
