package com.dalrarix.user.info

import android.view.View
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import android.widget.TextView
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.R
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** J39 membership shown on the account page (the server's user, expired) and J40 signing out from it. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {
    private val server = AppServer()

    @Before fun setUp() {
        ApiClient.baseUrl = server.start()
        ApiClient.reset()
        runBlocking {   // sign in as the sign-in screen does: code, login, the user stored
            val phone = "13900005678"
            val code = Regex("(\\d{6})$").find(ApiClient.verifyCode(VerifyCodeType.login_sms, phone, null).msg)!!.groupValues[1]
            UserServiceProvider.saveUserInfo(ApiClient.login(LoginParams(LoginBy.sms, phone = phone, sms_code = code.toInt())).data)
        }
    }
    @After fun tearDown() = server.shutdown()

    @Test
    fun showsTheExpiredMembershipAndOpensTheMembershipPage() {
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitFor("my-info read", 50) { server.log.contains("GET /api/my-info") }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("免费版", page.findViewById<TextView>(R.id.tvUserTypeContent)!!.text.toString())
        assertTrue(page.findViewById<TextView>(R.id.tvPhoneContent)!!.text.toString().endsWith("5678"))

        page.findViewById<View>(R.id.clUserType)!!.performClick()
        val web = shadowOf(page).nextStartedActivity
        val url = web.getStringExtra("url")!!
        assertTrue(url, url.startsWith(server.baseUrl) && url.endsWith("&tab=membership"))
    }

    @Test
    fun signsOutThroughTheServer() {
        val page = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.findViewById<View>(R.id.tvLogout)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        waitFor("signed out", 50) { !UserServiceProvider.isLogin() }
        assertTrue(server.log.containsAll(listOf("POST /api/logout", "POST /logout")))
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store.tokens.isEmpty())
    }
}
