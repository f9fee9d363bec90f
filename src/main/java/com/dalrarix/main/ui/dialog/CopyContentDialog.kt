/*
 * Builds a bottom sheet in code, full width and 70% of the screen tall, that holds the content in
 * a scrolling, selectable text view above a copy-all button. The button puts the whole content on
 * the clipboard, reports a CopyContent-copyAll event with the scene name, message id and extra,
 * shows a toast and closes the sheet.
 */
package com.dalrarix.main.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.network.event.trackEvent
import toast.ToastUtils

/**
 * Shows an answer's text ([content]) to select from, with a button that copies all of it. [scene]
 * says where it was opened, for the report; [messageId] and [extra] name the message copied.
 */
class CopyContentDialog(
    context: Context,
    private val scene: Scene,
    private val content: String,
    private val messageId: String,
    private val extra: String,
) : BaseDialogBuilder.Builder<CopyContentDialog>(context) {

    enum class Scene { SEARCH_RESULT, CHAT, TOPIC }

    init {
        // 16 dp in pixels; e.g. at density 3 the padding is 48 px.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(pad, pad, pad, pad)
            addView(ScrollView(context).apply {
                addView(TextView(context).apply {
                    text = content
                    textSize = 15f
                    setTextIsSelectable(true)
                })
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(TextView(context).apply {
                text = "复制全部"
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, pad, 0, 0)
                setOnThrottledClick { copyAll() }
            })
        }
        setContentView(root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        // e.g. a screen 2400 px tall gives a sheet 1680 px tall.
        setHeight((context.resources.displayMetrics.heightPixels * 0.7f).toInt())
        setGravity(Gravity.BOTTOM)
    }

    private fun copyAll() {
        val clipboard = getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("content", content))
        trackEvent("CopyContent-copyAll", mapOf("scene" to scene.name, "messageId" to messageId, "extra" to extra))
        ToastUtils.show("已复制")
        dismiss()
    }

    /**
     * Another name for show.
     */
    fun showDialog() = show()
}
