package com.dalrarix.main.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import api.ApiClient
import com.dalrarix.main.R
import com.alipay.sdk.app.PayTask
import com.dalrarix.main.ui.service.AudioRecordingService
import com.dalrarix.main.viewmodel.TopicTestKit
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.info.UserInfoActivity
import com.dalrarix.network.params.InterviewCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import com.dalrarix.main.viewmodel.ServerTest

/** Mock interviews on the voice-answer page: with no analysis left the pay sheet comes and the order stays unpaid; a mock interview runs from its dialog, and its analysis shows once a test marks its order paid. */
@RunWith(RobolectricTestRunner::class)
class MockInterviewScreenTest : ServerTest() {
    /** The device online, and the microphone granted: a new recording page records at once. */
    private fun onlineWithMicrophone() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
    }

    @Test
    fun outOfQuotaOrderStaysUnpaid() {
        onlineWithMicrophone()
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("products") { page.mViewModel.productionFlow.value != null }

        val before = server.store.rows("orders").size
        page.mBinding.viewToPay.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAliPay) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAliPay)!!.performClick()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("order") { server.store.rows("orders").size > before }
        val order = server.store.rows("orders").last()
        assertEquals("meta_ai_search_deep_analysis_report_interview", page.mViewModel.productionFlow.value!![0]!!.items.first { it._id == order.get("product_id").asString }.name)
        assertEquals("unpaid", order.get("status").asString)
        assertFalse(page.hasInterviewReport)
    }

    /**
     * A mock interview from its start: the dialog offers the draft back and keeps the new job; the interview page
     * opens with its id, the interviewer asks over the interview socket and hears the answer; finishing shows its
     * summary and offers the analysis. Alipay here reports the payment made (a test shadow), yet the order stays
     * unpaid until the test marks it paid: then the report is requested and shows on the interview tab.
     */
    @Test
    @Config(shadows = [AlipayPaid::class], instrumentedPackages = ["com.alipay.sdk"])
    fun interviewRunsAndItsPaidAnalysisShows() {
        val app = RuntimeEnvironment.getApplication()
        onlineWithMicrophone()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(31 * 60_000, 0) }   // a 31-minute interview: long enough for its analysis
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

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
        val started = shadowOf(page).nextStartedActivity
        val id = started.getStringExtra("interViewId")!!
        assertEquals(job, server.store.row("drafts", id)!!.get("jobName").asString)

        // the system binds the recording service the interview page starts
        val service = Robolectric.buildService(AudioRecordingService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, AudioRecordingService::class.java), service.onBind(null))
        val interview = Robolectric.buildActivity(VoiceAnswerActivity::class.java, started).setup().get()
        waitFor("interviewer asks") { interview.mViewModel.voiceText.contains(job) }
        waitFor("answer heard") { interview.mViewModel.voiceText.contains("第1段回答") }
        interview.mBinding.ivVoiceFinish.performClick()
        waitFor("summary shown", 500) { interview.mViewModel.summaryParts.isNotEmpty() }
        waitFor("analysis offered", 500) { interview.mBinding.llInterviewAnalyze.visibility == View.VISIBLE }

        interview.mBinding.viewToPay.performClick()
        waitFor("pay sheet") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvAliPay) != null }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAliPay)!!.performClick()
        waitFor("order") { server.store.rows("orders").any { it.get("status").asString == "unpaid" } }
        val order = server.store.rows("orders").last()
        TopicTestKit.pause()
        assertEquals("unpaid", order.get("status").asString)   // Alipay's word is not enough: the order is asked for
        assertFalse(interview.hasInterviewReport)
        order.addProperty("status", "paid")   // paid, in this test alone
        waitFor("report shown", 500) { interview.hasInterviewReport }
        assertTrue(interview.mBinding.markdownViewInterview.markdown.contains(job))
        assertEquals(View.VISIBLE, interview.mBinding.markdownViewInterview.visibility)
    }

    /** A member's JD upload that fails (the picked file is gone) clears the JD's row only: the pasted resume stays. */
    @Test
    fun failedJdUploadLeavesTheResume() {
        val app = RuntimeEnvironment.getApplication()
        onlineWithMicrophone()
        TopicTestKit.signIn()
        server.store.users["13900001234"]!!.addProperty("expiryDate", LocalDate.now().plusDays(30).toString())   // a member: uploads are offered
        TopicTestKit.signIn()
        runBlocking { ApiClient.get().saveVttDraftConfig(InterviewCache(jobName = "产品经理", resumeTextContent = "五年产品经验")) }
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.mBinding.tvOffer.performClick()
        waitFor("resume shown") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.clFileInfo)?.visibility == View.VISIBLE }
        val dialog = ShadowDialog.getLatestDialog()
        TopicTestKit.pause(); dialog.findViewById<View>(R.id.tvJd)!!.performClick()
        TopicTestKit.pause(); TopicTestKit.tapTarget(ShadowDialog.getLatestDialog().window!!.decorView, "从手机选择")!!.performClick()
        val picker = shadowOf(page).nextStartedActivityForResult
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(app.cacheDir, "岗位说明.pdf"))))
        TopicTestKit.pause()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.clFileInfo)!!.visibility)
    }

    /** A mock-interview dialog closed with 取消 no longer answers signing out: only the one open offers the upgrade. */
    @Test
    fun closedDialogNoLongerOffersTheUpgrade() {
        onlineWithMicrophone()
        TopicTestKit.signIn()
        val page = Robolectric.buildActivity(VoiceAnswerActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        page.mBinding.tvOffer.performClick()
        val first = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.findViewById<View>(R.id.etText) != null } }
        first.findViewById<View>(R.id.tvCancel)!!.performClick()   // closed
        TopicTestKit.pause(); page.mBinding.tvOffer.performClick()   // and opened again
        waitFor("dialog again") { ShadowDialog.getLatestDialog().let { it !== first && it.isShowing } }
        val account = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        account.findViewById<View>(R.id.tvLogout)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDialogMessageConfirm)!!.performClick()
        fun upgrades() = ShadowDialog.getShownDialogs().distinct().count { it.isShowing && it.findViewById<View>(R.id.tvApplyReturn) != null }
        waitFor("upgrade offered") { upgrades() > 0 }
        TopicTestKit.pause()
        assertEquals(1, upgrades())
    }

    /** Alipay reporting the payment made (resultStatus 9000); the app still waits for the server's order. */
    @Implements(PayTask::class)
    class AlipayPaid {
        @Implementation fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> = hashMapOf("resultStatus" to "9000", "memo" to "", "result" to "")
    }
}
