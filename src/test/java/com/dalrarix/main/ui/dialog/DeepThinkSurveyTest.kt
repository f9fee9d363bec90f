package com.dalrarix.main.ui.dialog

import android.app.Application
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.main.viewmodel.TopicTestKit
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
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

/** A deep-research question brings a questionnaire; the picked answer rewrites the question that is then researched. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)   // the app's own start-up is not under test here
class DeepThinkSurveyTest {
    private val server = AppServer()

    @Before fun setUp() = TopicTestKit.start(server)
    @After fun tearDown() = server.shutdown()

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Asks a deep-research question and opens the questionnaire it brings: the dialog, and the research question once it is sent. */
    private fun openSurvey(): Pair<android.app.Dialog, () -> Pair<String, String>?> {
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
        return ShadowDialog.getLatestDialog() to { research }
    }

    @Test
    fun pickedAnswerRewritesTheQuestion() {
        val (dialog, research) = openSurvey()
        val box = views(dialog.window!!.decorView).filterIsInstance<CheckBox>().first { it.text == "汽车" }
        box.isChecked = true
        dialog.window!!.decorView.findViewById<View>(R.id.tvApply)!!.performClick()
        waitFor("no research question") { research() != null }

        assertEquals("新能源汽车电池技术", research()!!.second)
        assertTrue(research()!!.first, research()!!.first.startsWith("新能源汽车电池技术") && research()!!.first.indexOf("汽车", 9) > 0 && research()!!.first != research()!!.second)
    }

    /** Picks made before the question's row is bound again (scrolled away and back) are kept and sent with a later pick. */
    @Test
    fun picksSurviveARebindOfTheRow() {
        val (dialog, research) = openSurvey()
        val list = dialog.window!!.decorView.findViewById<RecyclerView>(R.id.recyclerView)!!
        val boxes = { views(list).filterIsInstance<CheckBox>().filter { it.isAttachedToWindow } }
        val first = boxes().first()
        val firstText = first.text.toString()
        first.isChecked = true
        list.adapter!!.notifyItemChanged(0)   // the row is bound again, as when it scrolls out and back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue("the earlier pick is no longer shown", boxes().first { it.text == firstText }.isChecked)
        val second = boxes().first { it.text != firstText && it.text != "其他" }
        val secondText = second.text.toString()
        second.isChecked = true
        dialog.window!!.decorView.findViewById<View>(R.id.tvApply)!!.performClick()
        waitFor("no research question") { research() != null }

        assertTrue(research()!!.first, research()!!.first.endsWith("（侧重：$firstText、$secondText）"))
    }
}
