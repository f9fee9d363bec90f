package com.dalrarix.main.ui.dialog

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick
import toast.ToastUtils

/**
 * Asks for a page to go to: [currentPage] and the answer are 1-based, between 1 and [pageCount];
 * [onJump] gets the page chosen.
 */
class PageJumpDialog(
    context: Context,
    currentPage: Int,
    private val pageCount: Int,
    private val onJump: (Int) -> Unit,
) : BaseDialogBuilder.Builder<PageJumpDialog>(context) {

    init {
        val pad = (20 * context.resources.displayMetrics.density).toInt()
        val input = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "1 - $pageCount"
            setText(currentPage.toString())
            setSelectAllOnFocus(true)
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply { text = "跳转到页码（共 $pageCount 页）"; textSize = 16f })
            addView(input)
            addView(LinearLayout(context).apply {
                gravity = Gravity.END
                addView(TextView(context).apply {
                    text = "取消"; setPadding(pad, pad / 2, pad, pad / 2)
                    setOnThrottledClick { dismiss() }
                })
                addView(TextView(context).apply {
                    text = "跳转"; setPadding(pad, pad / 2, 0, pad / 2)
                    setOnThrottledClick {
                        val page = input.text?.toString()?.trim()?.toIntOrNull()
                        if (page == null || page < 1 || page > pageCount) {
                            ToastUtils.show("请输入 1 到 $pageCount 之间的页码")
                        } else {
                            dismiss()
                            onJump(page)
                        }
                    }
                })
            })
        }
        setContentView(root)
        setWidth((context.resources.displayMetrics.widthPixels * 0.8f).toInt())
        setGravity(Gravity.CENTER)
    }

    fun showDialog() = show()
}
