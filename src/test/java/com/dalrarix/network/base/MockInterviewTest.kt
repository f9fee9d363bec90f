/*
 * Runs against the class-wide server and URL set up by ServerTest, not a per-test server. The test
 * saves an interview draft and reads it back. It then polls the process-wide AppViewModel until
 * its interview config offers the drafted job. Next it opens an InterviewVoiceStream and waits for
 * the first assistant turn to mention that job. Finally it checks that report usage has nothing
 * left.
 */
package com.dalrarix.network.base

import api.ApiClient
import com.dalrarix.common.viewmodel.AppViewModel
import com.dalrarix.network.bean.AnswerQaVoiceStreamReq
import com.dalrarix.network.params.InterviewCache
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.Collections
import com.dalrarix.main.viewmodel.ServerTest

/** The interview draft (job, JD) is kept and offered, the live interviewer asks about that job, and an unpaid user has no report left. */
@RunWith(RobolectricTestRunner::class)
class MockInterviewTest : ServerTest() {
    @Test
    fun interviewerAsksAboutTheDraftedJob() {
        val job = "Android 开发工程师"
        runBlocking {
            // errCode 0 marks the save as accepted.
            assertEquals(0, ApiClient.get().saveVttDraftConfig(InterviewCache(jobName = job, lang = "中文", jdTextContent = "熟悉 Kotlin 协程与 Jetpack Compose")).errCode)
            assertEquals(job, ApiClient.get().getVttDraftConfig().data!!.jobName)
        }
        val app = com.dalrarix.framework.utils.ViewModelLocator.getViewModel(AppViewModel::class.java)   // the process-wide one MockInterviewDialog reads
        app.queryInterviewConfig()
        // One 15-second deadline covers both polling loops below, not each loop on its own.
        val deadline = System.currentTimeMillis() + 15_000
        // Polls every 50 ms and idles the main looper, so the query's result can reach
        // interviewConfigFlow.
        while (app.interviewConfigFlow.value.interviewJob.orEmpty().none { it.value == job }) { assertTrue("job not offered", System.currentTimeMillis() < deadline); Thread.sleep(50); ShadowLooper.idleMainLooper() }

        // Synchronized because the stream's callbacks add to the list from another thread while
        // this thread reads it.
        val said = Collections.synchronizedList(ArrayList<AnswerQaVoiceStreamReq.ChatResponse>())
        // nanoTime gives each run a distinct session id; both message callbacks feed the same
        // list.
        val stream = InterviewVoiceStream(RuntimeEnvironment.getApplication(), "iv" + System.nanoTime(), { said += it }, { said += it }, {}, {})
        while (said.none { it.role == "assistant" }) { assertTrue("no question", System.currentTimeMillis() < deadline); Thread.sleep(50) }
        // Released before the check, so a failing assertion does not leave the stream open.
        stream.release()
        assertTrue(said.first { it.role == "assistant" }.text!!.contains(job))

        assertEquals(0, runBlocking { ApiClient.service().getInterviewReportUsage() }.data!!.rest)
    }
}
