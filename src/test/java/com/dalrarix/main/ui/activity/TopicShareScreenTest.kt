/*
 * Runs four tests against one class-wide stub server, checking both the app's pages and the rows
 * stored on the server. The first test has the owner share a topic from its chat page: copy its
 * link, make Moments and WeChat cards, add and remove a co-editor and set a price. It then signs
 * in as a reader whose Alipay order stays unpaid. The second creates a topic in the topic tab's
 * other version and guards its link with a password, which a second user must enter. The third
 * sends an Alipay request through a web page's JS bridge, and the fourth pages through twelve
 * co-editors ten at a time. Rows left by one test stay in the store for the next, so lookups
 * filter by name or target.
 */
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
import org.junit.Assert.assertFalse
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

/** The creator shares the topic from its chat page and sets its price; a reader's order for it stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class TopicShareScreenTest {
    /**
     * One AppServer is started before the first test and shut down after the last; every test here
     * reads and writes its `store`.
     */
    companion object {
        private val server = AppServer()
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", server.start()); ApiClient.baseUrl = server.baseUrl }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    /**
     * Searches every shown dialog, newest first, for one that is showing and contains view `id`.
     * This finds a sheet even when a newer dialog was opened over it.
     */
    private fun dialogWith(id: Int) = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null } }

    @Test
    fun shareLinkPriceAndAReadersUnpaidOrder() {
        val page = TopicTestKit.openTopicFromHome("考研英语", "历年真题")
        TopicTestKit.pause()
        page.mBinding.titleBar.ivShare.performClick()
        val share = dialogWith(R.id.llShareCopy)
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.clAddCooperator)!!.visibility)   // co-editors: the owner may add them
        share.findViewById<View>(R.id.llShareCopy)!!.performClick()
        // The toast 复制成功 marks the point at which the link is on the clipboard.
        waitFor("link copied") { ShadowToast.getTextOfLatestToast() == "复制成功" }
        val clip = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Captures the key after "/s/" up to the first whitespace or 「, so text around the link in
        // the copied message is dropped.
        val key = Regex("/s/([^\\s「]+)").find(clip)!!.groupValues[1].trim()
        assertEquals(page.topicViewModel.getTopicId(), server.store.row("shares", key)!!.get("target").asString)   // the link opens this topic
        TopicTestKit.pause()
        share.findViewById<View>(R.id.llSharePyq)!!.performClick()   // the card for Moments carries the link's QR code
        // The toast 微信未安装 marks that the card was made and handed on.
        waitFor("card made, handed to WeChat") { ShadowToast.getTextOfLatestToast() == "微信未安装" }
        // Exactly one share image has been requested so far, and it asks for the QR code.
        assertTrue(server.store.rows("shareImages").single().get("showQRCode").asBoolean)
        // the picture handed on is the server's PNG as the app decoded it: its QR code reads as a link to this topic
        val kept = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "share")
        // The `share` folder in the cache must hold exactly one file, the Moments card.
        val picture = android.graphics.BitmapFactory.decodeFile(kept.listFiles()!!.single().path)
        // Copies the bitmap into an ARGB array, the form `RGBLuminanceSource` reads.
        val pixels = IntArray(picture.width * picture.height).also { picture.getPixels(it, 0, picture.width, 0, 0, picture.width, picture.height) }
        // ZXing binarizes the picture and decodes it; if no QR code is found, `decode` throws and
        // the test fails.
        val qr = com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(com.google.zxing.RGBLuminanceSource(picture.width, picture.height, pixels))))
        // `substringAfter` returns the whole text if the prefix is missing, so a link of another
        // form finds no share row and the `!!` fails.
        assertEquals(page.topicViewModel.getTopicId(), server.store.row("shares", qr.text.substringAfter("https://share.example/s/"))!!.get("target").asString)
        // The latest toast already reads 微信未安装, so the wait below also requires the toast count to
        // grow past this number.
        val toasts = ShadowToast.shownToastCount()
        TopicTestKit.pause()
        share.findViewById<View>(R.id.llShareWx)!!.performClick()   // the WeChat card goes without QR code: no picture kept for it
        waitFor("card made, handed to WeChat") { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == "微信未安装" }
        // The newest share image row, the WeChat card's, does not ask for the QR code.
        assertFalse(server.store.rows("shareImages").last().get("showQRCode").asBoolean)
        // Still one file: the WeChat card left nothing in the folder.
        assertEquals(1, kept.listFiles()!!.size)

        // co-editors: invited by an 11-digit phone number, listed, removed
        server.store.users["13800000002"] = com.google.gson.JsonObject().apply { addProperty("uid", "u2"); addProperty("phone", "13800000002"); addProperty("userName", "小李") }
        TopicTestKit.pause()
        share.findViewById<View>(R.id.clAddCooperator)!!.performClick()
        val co = dialogWith(R.id.etPhone)
        val phone = co.findViewById<EditText>(R.id.etPhone)!!
        val invite = co.findViewById<View>(R.id.flCheck)!!
        phone.setText("1380000000")
        // Ten digits are one short of a phone number, so the invite button is not clickable.
        assertFalse(invite.isClickable)   // ten digits: not offered
        phone.setText("13800000002")
        TopicTestKit.pause()
        invite.performClick()
        val listed = co.findViewById<android.view.ViewGroup>(R.id.rvCooperator)!!
        waitFor { TopicTestKit.viewWithText(listed, "小李") }
        // One cooperator row exists, and it is tied to this topic.
        assertEquals(page.topicViewModel.getTopicId(), server.store.rows("cooperators").single().get("topicId").asString)
        TopicTestKit.pause()
        listed.findViewById<View>(R.id.ivDelete)!!.performClick()
        // Removal is checked both on the server and in the list shown.
        waitFor("co-editor removed") { server.store.rows("cooperators").isEmpty() && TopicTestKit.viewWithText(listed, "小李") == null }
        // Closes the co-editor dialog so the share sheet below it is reached again.
        co.findViewById<View>(R.id.ivBack)!!.performClick()

        TopicTestKit.pause()
        share.findViewById<View>(R.id.tvPermissionSetting)!!.performClick()
        val permission = dialogWith(R.id.llPayment)
        TopicTestKit.pause()
        permission.findViewById<View>(R.id.llPayment)!!.performClick()
        val priceIntent = shadowOf(page).nextStartedActivity
        // Checks the started page's class before building it from the Intent.
        assertEquals(TopicPaymentActivity::class.java.name, priceIntent.component!!.className)
        val price = Robolectric.buildActivity(TopicPaymentActivity::class.java, priceIntent).setup().get()
        price.findViewById<EditText>(R.id.etFreeTimes)!!.setText("3")
        price.findViewById<EditText>(R.id.etPrice)!!.setText("5")
        TopicTestKit.pause()
        price.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // A price of 5 is under the 9.9 floor, so a toast is shown and the page stays open.
        assertEquals("加入价格不得低于9.9", ShadowToast.getTextOfLatestToast())   // too cheap: refused
        price.findViewById<EditText>(R.id.etPrice)!!.setText("19.9")
        TopicTestKit.pause()
        price.findViewById<View>(R.id.tvConfirm)!!.performClick()
        waitFor("price saved") { price.isFinishing }
        val topicId = page.topicViewModel.getTopicId()
        // The price is kept on the topic's `subs` row as the string "19.9".
        assertEquals("19.9", server.store.row("subs", topicId)!!.get("price").asString)

        // a reader finds it among the paid topics and orders it: the order stays unpaid
        TopicTestKit.signIn("13900005678")
        val reader = TopicTestKit.openTopic(TopicTestKit.topicTab(), "考研英语")
        val buy = reader.mBinding.clBottom.llPaidSubscribe
        waitFor("paid subscribe shown") { buy.visibility == View.VISIBLE }
        // A reader gets the paid subscribe bar and no cover button.
        waitFor("no cover button for a reader") { reader.findViewById<View>(R.id.ll_add_cover)!!.visibility == View.GONE }
        assertTrue(reader.mBinding.clBottom.tvPaidSubscribe.text.contains("19.9"))
        TopicTestKit.pause()
        buy.performClick()
        val sheet = dialogWith(R.id.tvAliPay)
        assertTrue(sheet.findViewById<TextView>(R.id.tvContent)!!.text.contains("有效期"))   // the topic's pay sheet
        sheet.findViewById<TextView>(R.id.tvAliPay)!!.performClick()
        // The stub Alipay result is a cancel, shown as 支付取消.
        assertEquals("支付取消", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == "支付取消" } })
        val order = server.store.rows("orders").single()
        // `payable` is in cents: 19.9 × 100 = 1990.
        assertEquals("APP_AI_SEARCH" to 1990, order.get("trade_type").asString to order.get("payable").asInt)   // the price set above
        // The cancelled order adds no subscriber.
        assertTrue(server.store.rows("subscribers").isEmpty())
    }

    /** From the topic tab's other version, the creator turns a topic's link on and guards it with a password of 4-16 letters or digits; a reader must give it. */
    @Test
    fun linkGuardedByAPassword() {
        TopicTestKit.signIn("13900002222")
        val home = TopicTestKit.topicTab()
        TopicTestKit.pause()
        // Switches the topic tab to its other version, where `tvCreate` is found.
        waitFor { home.findViewById<View>(R.id.llVersionSwitch)?.takeIf { it.isShown } }.performClick()
        TopicTestKit.pause()
        waitFor { home.findViewById<View>(R.id.tvCreate) }.performClick()
        TopicTestKit.pause()
        ShadowDialog.getLatestDialog().run { findViewById<EditText>(R.id.etName)!!.setText("量子力学"); findViewById<View>(R.id.tvConfirm)!!.performClick() }
        // Picks the newest topic row with this name, since rows from earlier tests share the
        // store.
        val topicId = waitFor { server.store.rows("topics").lastOrNull { it.get("name").asString == "量子力学" } }.get("id").asString
        TopicTestKit.pause()
        // `tapTarget` finds the row showing 量子力学; its own share button is tapped.
        waitFor { TopicTestKit.tapTarget(home.window.decorView, "量子力学") }.findViewById<View>(R.id.ivShare)!!.performClick()
        val share = dialogWith(R.id.scActive)
        share.findViewById<android.widget.CompoundButton>(R.id.scActive)!!.isChecked = true   // the link on
        TopicTestKit.pause()
        share.findViewById<View>(R.id.flSetting)!!.performClick()
        val extra = dialogWith(R.id.scPassword)
        extra.findViewById<android.widget.CompoundButton>(R.id.scPassword)!!.isChecked = true
        TopicTestKit.pause()
        extra.findViewById<View>(R.id.tvModify)!!.performClick()
        val password = extra.findViewById<EditText>(R.id.etPassword)!!
        val confirm = extra.findViewById<View>(R.id.tvConfirm)!!
        // "ab" has 2 characters, under the minimum of 4, so confirm is disabled and the hint is
        // shown.
        password.setText("ab")
        assertFalse(confirm.isEnabled)   // too short
        assertEquals("请设置4-16位密码", extra.findViewById<TextView>(R.id.tvErrorHint)!!.text.toString())
        // "qm2026" has 6 letters and digits, which is within 4-16.
        password.setText("qm2026")
        TopicTestKit.pause()
        confirm.performClick()
        TopicTestKit.pause()
        extra.findViewById<View>(R.id.tvComplete)!!.performClick()
        // The topic's single share row, picked by its target.
        val link = server.store.rows("shares").single { it.get("target").asString == topicId }
        waitFor("password kept") { link.get("needVerifyPassword")?.asBoolean == true && link.get("password")?.asString == "qm2026" }
        // Turning on `scActive` stores `shareActive` on the topic row.
        assertEquals(true, server.store.row("topics", topicId)!!.get("shareActive").asBoolean)
        TopicTestKit.pause()
        home.findViewById<View>(R.id.llVersionSwitch)!!.performClick()   // back to the usual version
        waitFor { home.findViewById<View>(R.id.clCreateTopic) }

        // a reader opening the topic is asked the link's password: a wrong one is refused, the right one lets them in
        TopicTestKit.signIn("13900003333")
        val other = TopicTestKit.topicTab()
        TopicTestKit.pause()
        // The reader also switches versions to reach the topic's row.
        waitFor { other.findViewById<View>(R.id.llVersionSwitch)?.takeIf { it.isShown } }.performClick()
        TopicTestKit.pause()
        waitFor { TopicTestKit.tapTarget(other.window.decorView, "量子力学") }.performClick()
        val info = Robolectric.buildActivity(TopicInfoActivity::class.java, shadowOf(other).nextStartedActivity).setup().get()
        waitFor("asked for the password") { info.mBinding.etPassword.isShown && !info.mBinding.ivShare.isShown }
        assertEquals(null, info.currentSubject)   // nothing of the topic shown yet
        // Differs from the set password by one digit.
        info.mBinding.etPassword.setText("qm2025")
        TopicTestKit.pause()
        info.mBinding.tvConfirm.performClick()
        waitFor("wrong password refused") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        info.mBinding.etPassword.setText("qm2026")
        TopicTestKit.pause()
        info.mBinding.tvConfirm.performClick()
        // The password box is hidden and the topic is loaded once the right password is given.
        waitFor("let in") { !info.mBinding.etPassword.isShown && info.currentSubject?.name == "量子力学" }
    }

    /** An order the membership page asks the app to pay with Alipay comes back unpaid, and the page is told. */
    @Test
    fun aPagesAlipayOrderStaysUnpaid() {
        TopicTestKit.signIn("13900007777")
        val intent = CommonWebViewActivity.createIntent(RuntimeEnvironment.getApplication(), "https://search.example/h5-membership?client=android", "")
        val page = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent).setup().get()
        // Sends the bridge a JSON message in the page's form: a `nativeAction` of `aliPay` with a
        // callback id and order parameters.
        page.JsBridge().postMessage("""{"type":"nativeAction","action":"aliPay","callbackId":"c1","params":{"orderInfo":"alipay_sdk=stub&out_trade_no=o1","orderNo":"o1"}}""")
        // Waits for any toast starting with 支付 and then requires 支付取消, so a different payment
        // toast fails the assert instead of stalling the wait.
        assertEquals("支付取消", waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it.startsWith("支付") } })
    }

    @Test
    fun coEditorsListedPageByPage() {
        val page = TopicTestKit.openTopicFromHome("考研数学", "高等数学")
        val topicId = page.topicViewModel.getTopicId()
        (1..12).forEach { i -> server.store.put("cooperators", com.google.gson.JsonObject().apply { addProperty("topicId", topicId); addProperty("uid", "c$i"); addProperty("userName", "编者$i"); addProperty("headImgUrl", "") }) }
        TopicTestKit.pause()
        page.mBinding.titleBar.ivShare.performClick()
        TopicTestKit.pause()
        dialogWith(R.id.clAddCooperator).findViewById<View>(R.id.clAddCooperator)!!.performClick()
        val co = dialogWith(R.id.etPhone)
        val count = co.findViewById<TextView>(R.id.tvCooperatorCount)!!
        // The first page shows 10 of the 12 co-editors; the count uses full-width brackets.
        waitFor("first page: 10 of 12") { count.text.toString() == "（10）" }
        TopicTestKit.pause()
        val more = co.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.srlContainer)!!   // the user pulls up for more: its load-more listener runs
        (com.scwang.smart.refresh.layout.SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }.get(more) as com.scwang.smart.refresh.layout.listener.OnLoadMoreListener).onLoadMore(more)
        waitFor("second page", 100) { count.text.toString() != "（10）" }
        // 10 from the first page plus the remaining 2 gives 12.
        assertEquals("（12）", count.text.toString())   // the two left, not page one again
    }
}
