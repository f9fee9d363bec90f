package com.dalrarix.main.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.network.params.TopicSubscribeSettingReq
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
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

/** J33: Alipay chosen on a paid topic's page (SubscribeChargeableTopicCoroutine → PaymentManager) is not paid, so the reader stays unsubscribed. */
@RunWith(RobolectricTestRunner::class)
class TopicPaySubscribeTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Test
    fun alipayOnThePaidTopicPageIsNotPaid() {
        val topicId = TopicTestKit.newTopic("考研英语")
        runBlocking { ApiClient.getService().updateTopicSubscriptionSetting(topicId, TopicSubscribeSettingReq(chargeable = true, price = "9.9")) }
        val intent = Intent(RuntimeEnvironment.getApplication(), TopicChatActivity::class.java).putExtra("id", topicId)
        val page = Robolectric.buildActivity(TopicChatActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.showPayDialog()   // the paid subscribe button's action
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.findViewById<TextView>(R.id.tvContent)!!.text.contains("有效期"))   // the topic's pay sheet
        sheet.findViewById<View>(R.id.tvAliPay)!!.performClick()
        assertEquals("支付取消", TopicTestKit.waitFor { ShadowToast.getTextOfLatestToast() })   // the Alipay stand-in: payment not made
        assertEquals("APP_AI_SEARCH", server.store.rows("orders").single().get("trade_type").asString)
        assertTrue(server.store.rows("subscribers").isEmpty())
    }
}
