package com.dalrarix.main.ui.activity

import android.content.Intent
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import com.dalrarix.common.provider.UserServiceProvider
import com.dalrarix.main.R
import com.dalrarix.network.params.CreateTopicReq
import com.dalrarix.network.params.LoginBy
import com.dalrarix.network.params.LoginParams
import com.dalrarix.network.params.VerifyCodeType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** J37: a web page opened in the app is collected into one of the user's topics from its more menu. */
@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val server = AppServer()

    @Before fun setUp() {
        ApiClient.baseUrl = server.start()
        runBlocking {
            val phone = "13700002468"
            val code = Regex("(\\d{6})$").find(ApiClient.verifyCode(VerifyCodeType.login_sms, phone, null).msg)!!.groupValues[1]
            UserServiceProvider.saveUserInfo(ApiClient.login(LoginParams(LoginBy.sms, phone = phone, sms_code = code.toInt())).data)
        }
    }
    @After fun tearDown() = server.shutdown()

    @Test
    fun collectsThePageIntoATopic() {
        val topicId = runBlocking { ApiClient.createTopic(CreateTopicReq("量子计算", "读过的文章")).data!!.id }
        val page = "${server.baseUrl}/articles/qubits"
        val web = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", page).putExtra("id", "")).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        web.findViewById<View>(R.id.ivMore)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.clTopic)!!.performClick()
        var list: RecyclerView? = null
        waitFor("topics listed", 100) { list = web.supportFragmentManager.findFragmentByTag("TopicFileDialog")?.let { it as androidx.fragment.app.DialogFragment }?.dialog?.findViewById(R.id.rvFile); (list?.adapter?.itemCount ?: 0) > 0 }
        list!!.measure(0, 0); list!!.layout(0, 0, 1080, 1920)
        list!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        list!!.rootView.findViewById<View>(R.id.tvConfirm)!!.performClick()

        waitFor("page stored in the topic", 100) { server.store.rows("files").any { it.get("originalUrl")?.asString == page } }
        assertEquals(topicId, server.store.rows("files").first { it.get("originalUrl")?.asString == page }.get("topicId").asString)
        waitFor("toast", 100) { ShadowToast.getTextOfLatestToast() == "收藏成功" }
    }
}
