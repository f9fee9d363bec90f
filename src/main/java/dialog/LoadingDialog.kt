/*
 * Builds a dialog whose whole content is a centred spinner above a text label, and sends any
 * setTitle text to that label instead of the window title.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A small spinner with a line of text under it; the text is the dialog's title. */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    private val label = TextView(context).apply { gravity = Gravity.CENTER }

    init {
        // 16 dp converted to px, used on every side; at density 2.0 this is 32 px.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            addView(ProgressBar(context))
            addView(label)
        })
    }

    override fun setTitle(title: CharSequence?) {
        label.text = title
    }
}
