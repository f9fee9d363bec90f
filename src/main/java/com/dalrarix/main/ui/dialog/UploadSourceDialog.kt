/*
 * The sheet's three centred rows are built in code. Each row dismisses the sheet and then runs its
 * action; the cancel row's action does nothing.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick

/** Where files to upload come from: a WeChat chat ([onWechatClick]) or this phone ([onLocalClick]). */
class UploadSourceDialog(
    activity: FragmentActivity,
    onWechatClick: () -> Unit,
    onLocalClick: () -> Unit,
) : BaseDialogBuilder.Builder<UploadSourceDialog>(activity) {

    init {
        val pad = (16 * activity.resources.displayMetrics.density).toInt()
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            // The label-to-action pairs fix the row order. Adding a pair adds a row with the same
            // dismiss-then-act behaviour.
            listOf("从微信聊天选择" to onWechatClick, "从手机选择" to onLocalClick, "取消" to {}).forEach { (label, action) ->
                addView(TextView(activity).apply {
                    text = label
                    textSize = 16f
                    gravity = Gravity.CENTER
                    setPadding(0, pad, 0, pad)
                    setOnThrottledClick {
                        // Because dismiss comes first, the sheet is already closing when an action
                        // such as opening a picker starts.
                        dismiss()
                        action()
                    }
                })
            }
        }
        setContentView(root)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
    }

    fun showDialog() = show()
}
