/*
 * Checks under Robolectric, against the server that ServerTest provides, that the transcript
 * screen lists an uploaded episode turn by turn. The test stores a three-turn text file as the
 * episode and launches ManuscriptActivity with its id. It then polls until the list holds three
 * rows, lays the list out by hand and reads every TextView under it.
 */
package com.dalrarix.main.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import com.dalrarix.main.viewmodel.ServerTest

/** A podcast reference's "文稿" opens the episode transcript, one line per turn with its time. */
@RunWith(RobolectricTestRunner::class)
class ManuscriptTest : ServerTest() {
    /**
     * Collects the text of every TextView under a view, depth first; leaves that are not TextViews
     * add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun episodeTranscriptIsListedBySpeaker() {
        // Each line of the stored content is one turn, with the speaker before the full-width
        // colon; the returned row's id is what the screen is given.
        val ep = server.store.saveFile("第12期.mp3", "audio/mpeg", "主持人：欢迎收听本期节目，今天聊黑洞。\n嘉宾：黑洞是引力极强的天体。\n主持人：谢谢。".toByteArray())
        val intent = Intent(RuntimeEnvironment.getApplication(), ManuscriptActivity::class.java)
            .putExtra("title", "第12期").putExtra("id", ep.get("id").asString).putExtra("url", "https://podcast.example/ep12").putExtra("sessionId", "s1")
        val activity = Robolectric.buildActivity(ManuscriptActivity::class.java, intent).setup().get()
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.dalrarix.main.R.id.rvSpeakers)!!
        val deadline = System.currentTimeMillis() + 10_000
        // Sleeps and drains the main looper until three items arrive or ten seconds pass; on
        // timeout the count assertion below fails.
        while ((list.adapter?.itemCount ?: 0) < 3 && System.currentTimeMillis() < deadline) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        // The explicit measure and layout give the RecyclerView a size in which to bind its rows,
        // so texts can find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        val shown = texts(list)
        assertEquals(3, list.adapter!!.itemCount)
        listOf("欢迎收听本期节目，今天聊黑洞。", "黑洞是引力极强的天体。", "谢谢。").forEach { assert(it in shown) { "$it not in $shown" } }
        assert("00:03" in shown) { "second turn's start time missing from $shown" }   // 15 characters × 0.25 s = 3.75 s, shown as 00:03
    }
}
