package com.dalrarix.main.ui.activity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.network.params.InterviewCache
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** J16 on the voice-answer page: with no analysis left the pay sheet comes and the order stays unpaid; the mock-interview dialog offers the draft back, keeps the new job in it and its saved interview reopens the page in interview mode. */
@RunWith(RobolectricTestRunner::class)
class MockInterviewScreenTest {
    companion object {
        private val server = AppServer()
        private val url by lazy { server.start() }
        @BeforeClass @JvmStatic fun startServer() { System.setProperty("dalrarix.server", url) }
        @AfterClass @JvmStatic fun stopServer() = server.shutdown()
    }

    @Before fun base() { ApiClient.baseUrl = url }

    @Test
    fun outOfQuotaPaysAndConfiguredInterviewStarts() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!   // the device is online
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO)   // a new recording page records at once
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("products") { page.mViewModel.productionFlow.value != null }

        page.mBinding.viewToPay.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAliPay) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAliPay)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("order") { server.store.rows("orders").isNotEmpty() }
        val order = server.store.rows("orders").single()
        assertEquals("meta_ai_search_deep_analysis_report_interview", page.mViewModel.productionFlow.value!![0]!!.items.first { it._id == order.get("product_id").asString }.name)
        assertEquals("unpaid", order.get("status").asString)
        assertFalse(page.hasInterviewReport)

        val job = "Android 开发工程师"
        runBlocking { ApiClient.get().saveVttDraftConfig(InterviewCache(jobName = "产品经理")) }   // an earlier draft
        page.mBinding.tvOffer.performClick()
        waitFor("draft shown") { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.etText)?.text.toString() == "产品经理" }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etText)!!.setText(job)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("draft saved") { server.store.row("drafts", "guest")?.get("jobName")?.asString == job }
        dialog.findViewById<TextView>(R.id.tvSave)!!.performClick()
        waitFor("interview opened") { page.isFinishing }
        val id = shadowOf(page).nextStartedActivity.getStringExtra("interViewId")!!
        assertEquals(job, server.store.row("drafts", id)!!.get("jobName").asString)
    }
}
