package com.dalrarix.main.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import api.ApiClient
import com.dalrarix.network.params.TopicSubscribeSettingReq
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.AppServer

/** J33: the creator makes a topic paid; a reader's Alipay order stays unpaid, so the reader is not subscribed, and subscribing without paying is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class TopicSubscriptionTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    @Test
    fun paidTopicStaysLockedWhileUnpaid() {
        val topicId = TopicTestKit.newTopic("考研数学")
        val api = ApiClient.getService()
        runBlocking {   // TopicPaymentActivity: the creator's price
            assertTrue(api.updateTopicSubscriptionSetting(topicId, TopicSubscribeSettingReq(chargeable = true, price = "9.9")).isSuc())
        }

        val vm = TopicViewModel().apply { setTopicId(topicId) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        runBlocking { vm.payForSubscription(host, "alipay", 0) }   // TopicChatActivity.showPayDialog, channel Alipay
        val order = server.store.rows("orders").single()
        assertEquals(990, order.get("payable").asInt)
        assertEquals("alipay", order.get("pay_type").asString)
        val status = TopicTestKit.waitFor { vm.getSubscriptionStatusFlow().replayCache.lastOrNull() }
        assertTrue(status.chargeable)
        assertFalse(status.subscribed)
        runBlocking {
            assertEquals("UNPAID", api.getSubscriptionOrder(topicId, order.get("order_no").asString).data.status)   // PaymentManager's poll
            assertNotEquals(0, api.subscribeKnowledge(topicId).errCode)
        }
        assertTrue(server.store.rows("subscribers").isEmpty())
    }
}
