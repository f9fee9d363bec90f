package com.dalrarix.main.ui.dialog

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.TopicTestKit
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.dalrarix.main.R
import com.dalrarix.main.viewmodel.SearchResultViewModel
import com.dalrarix.network.params.ReWriteQuestionReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.AppServer
import java.util.concurrent.TimeUnit

/** J5: a deep-research question brings a questionnaire; the picked answer rewrites the question that is then researched. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class DeepThinkSurveyTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun pickedAnswerRewritesTheQuestion() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity).get(SearchResultViewModel::class.java)
        var survey: ReWriteQuestionReq? = null
        var research: Pair<String, String>? = null
        CoroutineScope(Dispatchers.Unconfined).launch { vm.rewriteQuestionFlow.collect { survey = it } }
        CoroutineScope(Dispatchers.Unconfined).launch { vm.questionFlow.collect { research = it } }

        vm.requestThinkResearch("新能源汽车电池技术")
        waitFor("no questionnaire") { survey != null }
        DeepThinkSurveyDialog(activity, survey!!).show()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // taps within 0.5 s of boot are throttled
        val dialog = ShadowDialog.getLatestDialog()
        val box = views(dialog.window!!.decorView).filterIsInstance<CheckBox>().first { it.text == "汽车" }
        box.isChecked = true
        dialog.window!!.decorView.findViewById<View>(R.id.tvApply)!!.performClick()
        waitFor("no research question") { research != null }

        assertEquals("新能源汽车电池技术", research!!.second)
        assertTrue(research!!.first, research!!.first.startsWith("新能源汽车电池技术") && research!!.first.indexOf("汽车", 9) > 0 && research!!.first != research!!.second)
    }
}
