/*
 * Rows are built in code, one per SortType in declaration order, plus a trailing cancel row paired
 * with a null type. Every tap dismisses the sheet first, and only the type rows reach onSelect.
 */
package com.dalrarix.main.ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.setOnThrottledClick

/**
 * Bottom sheet that picks the order of a file list; [onSelect] gets the chosen [SortType] (the
 * current one, [current], is shown in bold).
 */
class SortDialog(
    context: Context,
    private val current: SortType,
    private val onSelect: (SortType) -> Unit,
) : BaseDialogBuilder.Builder<SortDialog>(context) {

    /** A list order: its label ("按…排序"), and the server's sort field and order. */
    enum class SortType(val label: String, val sortField: String, val sortOrder: String) {
        UPDATE_TIME("按更新时间排序", "updateTime", "desc"),
        CREATE_TIME("按创建时间排序", "createTime", "desc"),
        FILE_NAME_ASC("按文件名升序排序", "fileName", "asc"),
        FILE_NAME_DESC("按文件名降序排序", "fileName", "desc");

        /**
         * title, sortKey and the three functions return the constructor values under other names.
         * The label property and label() can both exist because the property's getter is compiled
         * as getLabel().
         */
        val title: String get() = label
        val sortKey: String get() = sortField
        fun label(): String = label
        fun sortField(): String = sortField
        fun sortOrder(): String = sortOrder
    }

    init {
        // Sizes are given in dp and turned into pixels. At density 2.0, 12 dp becomes 24 px and 14
        // dp becomes 28 px; toInt() truncates fractional results.
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding(0, (12 * density).toInt(), 0, (12 * density).toInt())
        }
        (SortType.values().map { it to it.label } + (null to "取消")).forEach { (type, text) ->
            list.addView(TextView(context).apply {
                this.text = text
                textSize = 16f
                gravity = Gravity.CENTER
                setPadding(0, (14 * density).toInt(), 0, (14 * density).toInt())
                // The cancel row's type is null and so never equals current, which keeps it plain.
                if (type == current) setTypeface(typeface, Typeface.BOLD)
                setOnThrottledClick {
                    // Because dismiss runs before onSelect, the sheet is already closing when the
                    // caller applies the new order.
                    dismiss()
                    type?.let(onSelect)
                }
            })
        }
        setContentView(list)
        setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
    }

    fun showDialog() = show()
}
