package api

import com.dalrarix.network.params.LoginBy
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.app.Application
import stubs.server.AppServer

/** J2: ask for a code, sign in with it and get the user; a wrong code is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class SignInTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun signsInWithTheCodeTheServerSent() = runBlocking {
        val phone = "13800001234"
        val sent = ApiClient.verifyCode(VerifyCodeType.login_sms, phone, null)
        assertEquals(0, sent.errCode)
        val code = Regex("(\\d{6})$").find(sent.msg)!!.groupValues[1]

        val wrong = ApiClient.login(LoginParams(LoginBy.sms, phone = phone, sms_code = (code.toInt() + 1) % 1000000))
        assertNotEquals(0, wrong.errCode)

        ApiClient.verifyCode(VerifyCodeType.login_sms, phone, null).msg.let { m -> Regex("(\\d{6})$").find(m)!!.groupValues[1] }.let { c ->
            val user = ApiClient.login(LoginParams(LoginBy.sms, phone = phone, sms_code = c.toInt()))
            assertTrue(user.isSuc)
            assertEquals(phone, user.data.phone)
            assertTrue(!user.data.token.isNullOrEmpty())
        }
        assertTrue(server.log.contains("GET /verify"))
    }
}
