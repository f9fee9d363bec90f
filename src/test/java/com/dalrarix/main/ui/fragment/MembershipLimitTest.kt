package com.dalrarix.main.ui.fragment

import android.widget.TextView
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.AccountKit
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer
import java.time.LocalDate

/** A signed-in user's search with the day's points used up opens the upgrade prompt; it leads to the membership page, or for a member to buying points. */
@RunWith(RobolectricTestRunner::class)
class MembershipLimitTest {
    private val server = AppServer()
    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    private val phone = "13900001234"
    private fun uid() = server.store.users[phone]!!.get("uid").asString

    /** The day's searches the user has made already (each costs a point of 20). */
    private fun searched(n: Int) = repeat(n) { server.store.put("sessions", JsonObject().apply { addProperty("id", "s$it"); addProperty("question", "旧问题$it"); addProperty("uid", uid()) }) }

    /** A search from home; the upgrade prompt it opened tapped: the page that opens. */
    private fun upgradeFrom(question: String): String {
        val page = TopicTestKit.searchFromHome(question)
        val prompt = waitFor { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.tvApplyReturn) != null } }
        val label = prompt.findViewById<TextView>(R.id.tvApplyReturn)!!.text.toString()
        prompt.findViewById<TextView>(R.id.tvApplyReturn)!!.performClick(); TopicTestKit.pause()
        return label + "|" + AccountKit.started(page)!!.getStringExtra("url")!!.substringAfter("&tab=")
    }

    @Test
    fun searchWithoutPointsOpensTheUpgradePrompt() {
        TopicTestKit.signIn(phone)
        searched(19)
        val page = TopicTestKit.searchFromHome("量子计算是什么")   // the last point: answered, no prompt
        waitFor("answered") { page.pages.single().searchViewModel.answerFinished.value == true }
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tvApplyReturn) != null })

        assertEquals("升级会员|membership", upgradeFrom("光合作用的原理"))   // none left, membership expired: upgrade
        server.store.users[phone]!!.addProperty("expiryDate", LocalDate.now().plusDays(30).toString())   // a member (the test pays)
        TopicTestKit.signIn(phone)
        assertEquals("购买积分|points&disableTab=membership", upgradeFrom("光合作用的原理"))
    }
}
