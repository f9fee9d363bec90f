/*
 * Builds a bottom sheet with two horizontal pickers: background colors, each paired with a light
 * flag, and three size labels. The caller's callbacks are attached to the adapters when the fields
 * are initialised, so selections go straight to the caller. The dialog itself only dismisses, from
 * the Cancel button. The starting selection is found by matching the current color string and size
 * label against the option lists.
 */
package com.dalrarix.main.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import decoration.ListSpacingDecoration as ColorSpacingDecoration
import decoration.ListSpacingDecoration
import com.dalrarix.framework.base.BaseDialog
import com.dalrarix.framework.base.BaseDialogBuilder
import com.dalrarix.framework.ext.dp
import com.dalrarix.framework.ext.setOnThrottledClick
import com.dalrarix.main.adapter.ColorPickerAdapter
import com.dalrarix.main.adapter.ReaderSizeAdapter
import com.dalrarix.main.databinding.DialogPdfReaderSettingBinding

class PdfReaderSettingDialog(
    activity: FragmentActivity,
    curColor: String,
    curSize: String,
    onColorSelect: (color: String, isForced: Boolean) -> Unit,
    onSizeSelect: (sizeTitle: String) -> Unit
) : BaseDialogBuilder.Builder<PdfReaderSettingDialog>(activity) {

    private val binding: DialogPdfReaderSettingBinding =
        DialogPdfReaderSettingBinding.inflate(LayoutInflater.from(activity))

    // 适配器初始化时直接注册回调
    private val colorAdapter = ColorPickerAdapter().apply {
        // The caller's callback is handed to the adapter unchanged, so this dialog never sees a
        // chosen color itself.
        onColorSelected = onColorSelect
    }

    private val sizeAdapter = ReaderSizeAdapter().apply {
        onSizeSelected = onSizeSelect
    }

    //backgroundColor,isLight
    private val colorOptions = listOf(
        "#FFFFFF" to true,
        "#E7E7E7" to true,
        "#E8E3CE" to true,
        "#E4F0D8" to true,
        "#D8E4F0" to true,
        "#696865" to false,
    )

    /**
     * curSize is matched against these labels by exact text, so callers must pass one of these
     * same strings.
     */
    private val sizeOptions = listOf("小", "中", "大")

    init {
        // 对话框基础配置
        setContentView(binding.root)
        setWidth(MATCH_PARENT)
        setHeight(WRAP_CONTENT)
        setGravity(Gravity.BOTTOM)
        setThemeRes(BaseDialog.AnimStyle.defaultStyle())

        // 初始化RecyclerViews
        binding.rvColor.apply {
            adapter = colorAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            //颜色选择处间距调整
            post { addColorSpacing(this) }
        }

        binding.rvSize.apply {
            adapter = sizeAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            addItemDecoration(ListSpacingDecoration(30.dp, 0))
        }

        // 底部取消按钮
        binding.tvCancel.setOnThrottledClick {
            dismiss()
        }

        // 设置当前选中状态（颜色/尺寸）
        colorAdapter.selectedIndex = colorOptions.indexOfFirst { it.first == curColor }
        // A size label that is not in sizeOptions yields -1.
        sizeAdapter.selectedSize = sizeOptions.indexOf(curSize)

        // 提交数据到适配器
        colorAdapter.setData(colorOptions)
        sizeAdapter.setData(sizeOptions)

    }

    /**
     * Runs from a message posted to the color list, so this decoration is added after init has
     * finished rather than during construction; the size list gets its decoration directly.
     */
    private fun addColorSpacing(recyclerView: RecyclerView) {
        recyclerView.addItemDecoration(ColorSpacingDecoration(36.dp)) // 每个颜色之间间距 36dp
    }

}
