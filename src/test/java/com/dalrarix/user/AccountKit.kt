package com.dalrarix.user

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dalrarix.main.R
import com.dalrarix.main.ui.MainNewActivity
import com.dalrarix.main.viewmodel.TopicTestKit.pause
import com.dalrarix.main.viewmodel.TopicTestKit.waitFor
import com.dalrarix.user.setting.SettingFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.AppServer

/** The "Me" tab and the screens it opens, as the account tests reach them. */
object AccountKit {
    /** Taps the home screen's "Me" tab; the page it shows (SettingFragment). */
    fun me(home: MainNewActivity): View {
        home.findViewById<View>(R.id.llUser)!!.performClick(); pause()
        return home.supportFragmentManager.fragments.filterIsInstance<SettingFragment>().first().requireView()
    }

    /** Taps [id] on [page] (of [from]) and builds the activity of type [T] that it starts (from the activity or the app). */
    inline fun <reified T : Activity> open(from: Activity, page: View, id: Int): T {
        page.findViewById<View>(id)!!.performClick(); pause()
        return Robolectric.buildActivity(T::class.java, started(from)).setup().get().also { pause() }
    }

    /** What [from] started last, by itself or through the app (routes without a context). */
    fun started(from: Activity): Intent? = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The rows the list [id] of [page] shows, laid out at a phone's size. */
    fun rows(page: View, id: Int): List<View> {
        val list = page.findViewById<RecyclerView>(id)!!
        list.requestLayout()   // a list in a dialog may keep a stale measure
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        if (list.childCount > 0) return (0 until list.childCount).map(list::getChildAt)
        // a dialog's list is not laid out on this host: its rows as the adapter makes and binds them
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i -> adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView }
    }

    /** Types [text] into the field [id] of [page]. */
    fun type(page: View, id: Int, text: String) = page.findViewById<EditText>(id)!!.setText(text)

    /** Drags the slider of the captcha dialog on screen to the gap the server drew; the code is then sent. */
    fun slide(server: AppServer) {
        val dialog = ShadowDialog.getLatestDialog()
        val gap = waitFor { server.store.rows("captchas").lastOrNull()?.get("x")?.asDouble }
        waitFor { dialog.findViewById<android.widget.ImageView>(R.id.imgBg)!!.drawable }; pause()   // the puzzle reaches the dialog
        val track = dialog.context.resources.getDimension(R.dimen.sliderTrackWidth)
        val block = dialog.findViewById<View>(R.id.imgMoveBlock)!!
        val x = (gap * track / 310).toFloat()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to x, MotionEvent.ACTION_UP to x).forEach { (a, at) ->
            block.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, at, 5f, 0)); pause()
        }
    }
}
