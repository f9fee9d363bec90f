package com.dalrarix.main.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.AppServer

/** J32/J33: the creator shares the topic from its chat page and sets its price; a reader's order for it stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class TopicShareScreenTest {
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    private fun dialogWith(id: Int) = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }

    @Test
    fun shareLinkPriceAndAReadersUnpaidOrder() {
        val page = TopicTestKit.openTopicFromHome("考研英语", "历年真题")
        waitFor("topic loaded") { page.mBinding.titleBar.ivShare.isClickable }
        TopicTestKit.pause()
        page.mBinding.titleBar.ivShare.performClick()
        val share = dialogWith(R.id.llShareCopy)
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.clAddCooperator)!!.visibility)   // co-editors: the owner may add them
        share.findViewById<View>(R.id.llShareCopy)!!.performClick()
        waitFor("link copied") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        val key = Regex("/s/([^\\s「]+)").find(clip)!!.groupValues[1].trim()
        assertEquals(page.topicViewModel.getTopicId(), server.store.row("shares", key)!!.get("target").asString)   // the link opens this topic

        TopicTestKit.pause()
        share.findViewById<View>(R.id.tvPermissionSetting)!!.performClick()
        val permission = dialogWith(R.id.llPayment)
        TopicTestKit.pause()
        permission.findViewById<View>(R.id.llPayment)!!.performClick()
        val priceIntent = shadowOf(page).nextStartedActivity
        assertEquals(TopicPaymentActivity::class.java.name, priceIntent.component!!.className)
        val price = Robolectric.buildActivity(TopicPaymentActivity::class.java, priceIntent).setup().get()
        price.findViewById<EditText>(R.id.etFreeTimes)!!.setText("3")
        price.findViewById<EditText>(R.id.etPrice)!!.setText("5")
        TopicTestKit.pause()
        price.findViewById<View>(R.id.tvConfirm)!!.performClick()
        assertEquals("加入价格不得低于9.9", ShadowToast.getTextOfLatestToast())   // too cheap: refused
        price.findViewById<EditText>(R.id.etPrice)!!.setText("19.9")
        TopicTestKit.pause()
        price.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor("price saved") { price.isFinishing }
        val topicId = page.topicViewModel.getTopicId()
        assertEquals("19.9", server.store.row("subs", topicId)!!.get("price").asString)

        // a reader finds it among the paid topics and orders it: the order stays unpaid
        TopicTestKit.signIn("13900005678")
        val reader = TopicTestKit.openTopic(TopicTestKit.topicTab(), "考研英语")
        val buy = reader.mBinding.clBottom.llPaidSubscribe
        waitFor("paid subscribe shown") { buy.visibility == View.VISIBLE }
        waitFor("no cover button for a reader") { reader.findViewById<View>(R.id.ll_add_cover)!!.visibility == View.GONE }
        assertTrue(reader.mBinding.clBottom.tvPaidSubscribe.text.contains("19.9"))
        TopicTestKit.pause()
        buy.performClick()
        val sheet = dialogWith(R.id.tvAliPay)
        assertTrue(sheet.findViewById<TextView>(R.id.tvContent)!!.text.contains("有效期"))   // the topic's pay sheet
        sheet.findViewById<TextView>(R.id.tvAliPay)!!.performClick()
        assertEquals("支付取消", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "支付取消" } })
        assertEquals("APP_AI_SEARCH", server.store.rows("orders").single().get("trade_type").asString)
        assertTrue(server.store.rows("subscribers").isEmpty())
    }

    /** J33: an order the membership page asks the app to pay with Alipay comes back unpaid, and the page is told. */
    @Test
    fun aPagesAlipayOrderStaysUnpaid() {
        TopicTestKit.signIn("13900007777")
        val intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://search.example/h5-membership?client=android", "")
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        page.JsBridge().postMessage("""{"type":"nativeAction","action":"aliPay","callbackId":"c1","params":{"orderInfo":"alipay_sdk=stub&out_trade_no=o1","orderNo":"o1"}}""")
        assertEquals("支付取消", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("支付") } })
    }
}
